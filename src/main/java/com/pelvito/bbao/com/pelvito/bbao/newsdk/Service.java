package com.pelvito.bbao.com.pelvito.bbao.newsdk;


import org.jetbrains.annotations.NotNull;

public class Service {
    @NotNull
    public final String BloodPressure_SERVICE = "00001810-0000-1000-8000-00805f9b34fb";
    @NotNull
    public final String BloodPressure_NOTIFY = "00002A35-0000-1000-8000-00805f9b34fb";
    @NotNull
    public final String BatteryService_SERVICE = "0000180F-0000-1000-8000-00805f9b34fb";
    @NotNull
    public final String BatteryService_READ = "00002A19-0000-1000-8000-00805f9b34fb";
    @NotNull
    public final String UserDefineService_SERVICE = "0000FFC0-0000-1000-8000-00805f9b34fb";
    @NotNull
    public final String UserDefineService_NOTIFY_FF11 = "0000FF11-0000-1000-8000-00805f9b34fb";
    @NotNull
    public final String UserDefineService_WRITE_COMMAND_FF12 = "0000FF12-0000-1000-8000-00805f9b34fb";
    @NotNull
    public final String UserDefineService_WRITE_RecordSleep = "0102200000000000000000000000000000000000";
    @NotNull
    public final String UserDefineService_WRITE_RecordEcg = "0102250000000000000000000000000000000000";
    @NotNull
    public final String UserDefineService_TODAY_RECORD = "0000FF13-0000-1000-8000-00805f9b34fb";
    @NotNull
    public final String UserDefineService_PAGE = "0000FF14-0000-1000-8000-00805f9b34fb";
    @NotNull
    public final String UserDefineService_TIME = "0000FF15-0000-1000-8000-00805f9b34fb";
    @NotNull
    public final String UserDefineService_M0 = "0000FF21-0000-1000-8000-00805f9b34fb";
    @NotNull
    public final String UserDefineService_M16 = "0000FF21-0000-1000-8000-00805f9b34fb";
    @NotNull
    public final String UserDefineService_MASS = "0000FF21-0000-1000-8000-00805f9b34fb";
    @NotNull
    public final String ECG_SERVICE = "0000FFB0-0000-1000-8000-00805f9b34fb";
    @NotNull
    public final String ECG_NOTIFY = "0000FFB1-0000-1000-8000-00805f9b34fb";
    @NotNull
    public final String ECG_WRITE_WRITE = "0000FFB2-0000-1000-8000-00805f9b34fb";
    @NotNull
    public final String ECG_WRITE_READ = "0000FFB2-0000-1000-8000-00805f9b34fb";
    @NotNull
    public final String ECG_WRITE_COMMAND_START = "02010A";
    @NotNull
    public final String ECG_WRITE_COMMAND_STOP = "02010B";
    @NotNull
    public final String ECG_WRITE_COMMAND_FINISH = "02010C";
    @NotNull
    public final String ECG_WRITE_COMMAND_CRASH = "02010D";
    @NotNull
    public final String ECG_WRITE_COMMAND_M0 = "020180";
    @NotNull
    public final String ECG_WRITE_COMMAND_M16 = "020186";
    
    @NotNull
    public String getBloodPressure_SERVICE() {
        return BloodPressure_SERVICE;
    }
    
    @NotNull
    public String getBloodPressure_NOTIFY() {
        return BloodPressure_NOTIFY;
    }
    
    @NotNull
    public String getBatteryService_SERVICE() {
        return BatteryService_SERVICE;
    }
    
    @NotNull
    public String getBatteryService_READ() {
        return BatteryService_READ;
    }
    
    @NotNull
    public String getUserDefineService_SERVICE() {
        return UserDefineService_SERVICE;
    }
    
    @NotNull
    public String getUserDefineService_NOTIFY_FF11() {
        return UserDefineService_NOTIFY_FF11;
    }
    
    @NotNull
    public String getUserDefineService_WRITE_COMMAND_FF12() {
        return UserDefineService_WRITE_COMMAND_FF12;
    }
    
    @NotNull
    public String getUserDefineService_WRITE_RecordSleep() {
        return UserDefineService_WRITE_RecordSleep;
    }
    
    @NotNull
    public String getUserDefineService_WRITE_RecordEcg() {
        return UserDefineService_WRITE_RecordEcg;
    }
    
    @NotNull
    public String getUserDefineService_TODAY_RECORD() {
        return UserDefineService_TODAY_RECORD;
    }
    
    @NotNull
    public String getUserDefineService_PAGE() {
        return UserDefineService_PAGE;
    }
    
    @NotNull
    public String getUserDefineService_TIME() {
        return UserDefineService_TIME;
    }
    
    @NotNull
    public String getUserDefineService_M0() {
        return UserDefineService_M0;
    }
    
    @NotNull
    public String getUserDefineService_M16() {
        return UserDefineService_M16;
    }
    
    @NotNull
    public String getUserDefineService_MASS() {
        return UserDefineService_MASS;
    }
    
    @NotNull
    public String getECG_SERVICE() {
        return ECG_SERVICE;
    }
    
    @NotNull
    public String getECG_NOTIFY() {
        return ECG_NOTIFY;
    }
    
    @NotNull
    public String getECG_WRITE_WRITE() {
        return ECG_WRITE_WRITE;
    }
    
    @NotNull
    public String getECG_WRITE_READ() {
        return ECG_WRITE_READ;
    }
    
    @NotNull
    public String getECG_WRITE_COMMAND_START() {
        return ECG_WRITE_COMMAND_START;
    }
    
    @NotNull
    public String getECG_WRITE_COMMAND_STOP() {
        return ECG_WRITE_COMMAND_STOP;
    }
    
    @NotNull
    public String getECG_WRITE_COMMAND_FINISH() {
        return ECG_WRITE_COMMAND_FINISH;
    }
    
    @NotNull
    public String getECG_WRITE_COMMAND_CRASH() {
        return ECG_WRITE_COMMAND_CRASH;
    }
    
    @NotNull
    public String getECG_WRITE_COMMAND_M0() {
        return ECG_WRITE_COMMAND_M0;
    }
    
    @NotNull
    public String getECG_WRITE_COMMAND_M16() {
        return ECG_WRITE_COMMAND_M16;
    }
}
