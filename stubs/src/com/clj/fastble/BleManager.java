/*
 * Stand-in for FastBle's BleManager (FastBle is not served). There is no Bluetooth device here:
 * a scan finds nothing, a connection fails, and notify/write report that nothing is connected.
 * Only the members the app calls.
 */
package com.clj.fastble;

import android.app.Application;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.Collections;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    private BleScanCallback scanCallback;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
    }

    public BleManager enableLog(boolean enable) {
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        return this;
    }

    public BleManager setSplitWriteNum(int num) {
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
    }

    public void scan(BleScanCallback callback) {
        scanCallback = callback;
        callback.onScanStarted(true);
        cancelScan();
    }

    public void cancelScan() {
        BleScanCallback callback = scanCallback;
        scanCallback = null;
        if (callback != null) callback.onScanFinished(Collections.<BleDevice>emptyList());
    }

    public void connect(String mac, BleGattCallback callback) {
        callback.onStartConnect();
        callback.onConnectFail(new BleDevice(null, mac), new BleException("没有可连接的蓝牙设备"));
    }

    public boolean isBleConnected(BleDevice device) {
        return false;
    }

    public void disconnectAllDevice() {
    }

    public void notify(BleDevice device, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        callback.onNotifyFailure(new BleException("蓝牙设备未连接"));
    }

    public boolean stopNotify(BleDevice device, String serviceUuid, String notifyUuid) {
        return false;
    }

    public void write(BleDevice device, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        callback.onWriteFailure(new BleException("蓝牙设备未连接"));
    }
}
