package com.pelvito.bbao.com.pelvito.bbao.newsdk;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, k = 1, d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b3\b\u0016\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002R\u0014\u0010\u0003\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006R\u0014\u0010\t\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u0006R\u0014\u0010\u000b\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\u0006R\u0014\u0010\r\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\u0006R\u0014\u0010\u000f\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\u0010\u0010\u0006R\u0014\u0010\u0011\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\u0012\u0010\u0006R\u0014\u0010\u0013\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\u0014\u0010\u0006R\u0014\u0010\u0015\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\u0016\u0010\u0006R\u0014\u0010\u0017\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\u0018\u0010\u0006R\u0014\u0010\u0019\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\u001a\u0010\u0006R\u0014\u0010\u001b\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\u001c\u0010\u0006R\u0014\u0010\u001d\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\u001e\u0010\u0006R\u0014\u0010\u001f\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b \u0010\u0006R\u0014\u0010!\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\"\u0010\u0006R\u0014\u0010#\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b$\u0010\u0006R\u0014\u0010%\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b&\u0010\u0006R\u0014\u0010'\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b(\u0010\u0006R\u0014\u0010)\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b*\u0010\u0006R\u0014\u0010+\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b,\u0010\u0006R\u0014\u0010-\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b.\u0010\u0006R\u0014\u0010/\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b0\u0010\u0006R\u0014\u00101\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b2\u0010\u0006R\u0014\u00103\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b4\u0010\u0006R\u0014\u00105\u001a\u00020\u0004X\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b6\u0010\u0006\u00a8\u00067"}, d2 = {"Lcom/pelvito/bbao/com/pelvito/bbao/newsdk/Service;", "", "()V", "BatteryService_READ", "", "getBatteryService_READ", "()Ljava/lang/String;", "BatteryService_SERVICE", "getBatteryService_SERVICE", "BloodPressure_NOTIFY", "getBloodPressure_NOTIFY", "BloodPressure_SERVICE", "getBloodPressure_SERVICE", "ECG_NOTIFY", "getECG_NOTIFY", "ECG_SERVICE", "getECG_SERVICE", "ECG_WRITE_COMMAND_CRASH", "getECG_WRITE_COMMAND_CRASH", "ECG_WRITE_COMMAND_FINISH", "getECG_WRITE_COMMAND_FINISH", "ECG_WRITE_COMMAND_M0", "getECG_WRITE_COMMAND_M0", "ECG_WRITE_COMMAND_M16", "getECG_WRITE_COMMAND_M16", "ECG_WRITE_COMMAND_START", "getECG_WRITE_COMMAND_START", "ECG_WRITE_COMMAND_STOP", "getECG_WRITE_COMMAND_STOP", "ECG_WRITE_READ", "getECG_WRITE_READ", "ECG_WRITE_WRITE", "getECG_WRITE_WRITE", "UserDefineService_M0", "getUserDefineService_M0", "UserDefineService_M16", "getUserDefineService_M16", "UserDefineService_MASS", "getUserDefineService_MASS", "UserDefineService_NOTIFY_FF11", "getUserDefineService_NOTIFY_FF11", "UserDefineService_PAGE", "getUserDefineService_PAGE", "UserDefineService_SERVICE", "getUserDefineService_SERVICE", "UserDefineService_TIME", "getUserDefineService_TIME", "UserDefineService_TODAY_RECORD", "getUserDefineService_TODAY_RECORD", "UserDefineService_WRITE_COMMAND_FF12", "getUserDefineService_WRITE_COMMAND_FF12", "UserDefineService_WRITE_RecordEcg", "getUserDefineService_WRITE_RecordEcg", "UserDefineService_WRITE_RecordSleep", "getUserDefineService_WRITE_RecordSleep", "app_productRelease"})
public class Service {
    @NotNull
    private final java.lang.String BloodPressure_SERVICE = "00001810-0000-1000-8000-00805f9b34fb";
    @NotNull
    private final java.lang.String BloodPressure_NOTIFY = "00002A35-0000-1000-8000-00805f9b34fb";
    @NotNull
    private final java.lang.String BatteryService_SERVICE = "0000180F-0000-1000-8000-00805f9b34fb";
    @NotNull
    private final java.lang.String BatteryService_READ = "00002A19-0000-1000-8000-00805f9b34fb";
    @NotNull
    private final java.lang.String UserDefineService_SERVICE = "0000FFC0-0000-1000-8000-00805f9b34fb";
    @NotNull
    private final java.lang.String UserDefineService_NOTIFY_FF11 = "0000FF11-0000-1000-8000-00805f9b34fb";
    @NotNull
    private final java.lang.String UserDefineService_WRITE_COMMAND_FF12 = "0000FF12-0000-1000-8000-00805f9b34fb";
    @NotNull
    private final java.lang.String UserDefineService_WRITE_RecordSleep = "0102200000000000000000000000000000000000";
    @NotNull
    private final java.lang.String UserDefineService_WRITE_RecordEcg = "0102250000000000000000000000000000000000";
    @NotNull
    private final java.lang.String UserDefineService_TODAY_RECORD = "0000FF13-0000-1000-8000-00805f9b34fb";
    @NotNull
    private final java.lang.String UserDefineService_PAGE = "0000FF14-0000-1000-8000-00805f9b34fb";
    @NotNull
    private final java.lang.String UserDefineService_TIME = "0000FF15-0000-1000-8000-00805f9b34fb";
    @NotNull
    private final java.lang.String UserDefineService_M0 = "0000FF21-0000-1000-8000-00805f9b34fb";
    @NotNull
    private final java.lang.String UserDefineService_M16 = "0000FF21-0000-1000-8000-00805f9b34fb";
    @NotNull
    private final java.lang.String UserDefineService_MASS = "0000FF21-0000-1000-8000-00805f9b34fb";
    @NotNull
    private final java.lang.String ECG_SERVICE = "0000FFB0-0000-1000-8000-00805f9b34fb";
    @NotNull
    private final java.lang.String ECG_NOTIFY = "0000FFB1-0000-1000-8000-00805f9b34fb";
    @NotNull
    private final java.lang.String ECG_WRITE_WRITE = "0000FFB2-0000-1000-8000-00805f9b34fb";
    @NotNull
    private final java.lang.String ECG_WRITE_READ = "0000FFB2-0000-1000-8000-00805f9b34fb";
    @NotNull
    private final java.lang.String ECG_WRITE_COMMAND_START = "02010A";
    @NotNull
    private final java.lang.String ECG_WRITE_COMMAND_STOP = "02010B";
    @NotNull
    private final java.lang.String ECG_WRITE_COMMAND_FINISH = "02010C";
    @NotNull
    private final java.lang.String ECG_WRITE_COMMAND_CRASH = "02010D";
    @NotNull
    private final java.lang.String ECG_WRITE_COMMAND_M0 = "020180";
    @NotNull
    private final java.lang.String ECG_WRITE_COMMAND_M16 = "020186";
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getBloodPressure_SERVICE() {
        return BloodPressure_SERVICE;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getBloodPressure_NOTIFY() {
        return BloodPressure_NOTIFY;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getBatteryService_SERVICE() {
        return BatteryService_SERVICE;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getBatteryService_READ() {
        return BatteryService_READ;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getUserDefineService_SERVICE() {
        return UserDefineService_SERVICE;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getUserDefineService_NOTIFY_FF11() {
        return UserDefineService_NOTIFY_FF11;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getUserDefineService_WRITE_COMMAND_FF12() {
        return UserDefineService_WRITE_COMMAND_FF12;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getUserDefineService_WRITE_RecordSleep() {
        return UserDefineService_WRITE_RecordSleep;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getUserDefineService_WRITE_RecordEcg() {
        return UserDefineService_WRITE_RecordEcg;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getUserDefineService_TODAY_RECORD() {
        return UserDefineService_TODAY_RECORD;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getUserDefineService_PAGE() {
        return UserDefineService_PAGE;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getUserDefineService_TIME() {
        return UserDefineService_TIME;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getUserDefineService_M0() {
        return UserDefineService_M0;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getUserDefineService_M16() {
        return UserDefineService_M16;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getUserDefineService_MASS() {
        return UserDefineService_MASS;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getECG_SERVICE() {
        return ECG_SERVICE;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getECG_NOTIFY() {
        return ECG_NOTIFY;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getECG_WRITE_WRITE() {
        return ECG_WRITE_WRITE;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getECG_WRITE_READ() {
        return ECG_WRITE_READ;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getECG_WRITE_COMMAND_START() {
        return ECG_WRITE_COMMAND_START;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getECG_WRITE_COMMAND_STOP() {
        return ECG_WRITE_COMMAND_STOP;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getECG_WRITE_COMMAND_FINISH() {
        return ECG_WRITE_COMMAND_FINISH;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getECG_WRITE_COMMAND_CRASH() {
        return ECG_WRITE_COMMAND_CRASH;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getECG_WRITE_COMMAND_M0() {
        return ECG_WRITE_COMMAND_M0;
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getECG_WRITE_COMMAND_M16() {
        return ECG_WRITE_COMMAND_M16;
    }
    
    public Service() {
        super();
    }
}
