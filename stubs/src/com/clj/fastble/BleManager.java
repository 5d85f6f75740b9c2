/*
 * Stand-in for FastBle's BleManager (FastBle is not served). The phone's Bluetooth and the watch are
 * devices this machine lacks, so it hands every operation on to the BluetoothKit stand-in, which
 * talks to the one SimulatedWatch: a scan finds the watch, a connection connects it, notifications
 * deliver what it sends and writes send it commands; answers come on the main thread.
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
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    private BluetoothClient client;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private BleScanCallback scanCallback;
    private final List<BleDevice> found = new ArrayList<>();
    private final Map<String, BleGattCallback> connected = new ConcurrentHashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        client = new BluetoothClient(application);
    }

    /**
     * This setter and the next four ignore their arguments and only return the manager, unlike
     * FastBle, where they set logging, reconnect attempts, write split size and the connect and
     * operation time-outs.
     */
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
        scanRule = config;
    }

    /** Searches for the scan rule's time-out; cancelScan ends it sooner. */
    public void scan(BleScanCallback callback) {
        scanCallback = callback;
        found.clear();
        client.search(new SearchRequest.Builder().searchBluetoothLeDevice((int) scanRule.getScanTimeOut(), 1).build(), new SearchResponse() {
            @Override
            public void onSearchStarted() {
                callback.onScanStarted(true);
            }

            @Override
            public void onDeviceFounded(SearchResult result) {
                if (scanCallback != callback) return;
                BleDevice device = new BleDevice(result.getName(), result.getAddress());
                found.add(device);
                callback.onScanning(device);
            }

            @Override
            public void onSearchStopped() {
                finishScan(callback);
            }

            @Override
            public void onSearchCanceled() {
                finishScan(callback);
            }
        });
    }

    private void finishScan(BleScanCallback callback) {
        if (scanCallback != callback) return;
        scanCallback = null;
        callback.onScanFinished(new ArrayList<>(found));
    }

    public void cancelScan() {
        client.stopSearch();
        BleScanCallback callback = scanCallback;
        if (callback != null) finishScan(callback);
    }

    public void connect(String mac, BleGattCallback callback) {
        callback.onStartConnect();
        client.connect(mac, null, (code, profile) -> {
            if (code == BluetoothClient.REQUEST_SUCCESS) {
                connected.put(mac, callback);
                callback.onConnectSuccess(new BleDevice(null, mac));
            } else {
                callback.onConnectFail(new BleDevice(null, mac), new BleException("没有可连接的蓝牙设备"));
            }
        });
    }

    public boolean isBleConnected(BleDevice device) {
        return device != null && client.getConnectStatus(device.getMac()) == BluetoothClient.STATUS_DEVICE_CONNECTED;
    }

    public void disconnectAllDevice() {
        for (Map.Entry<String, BleGattCallback> device : connected.entrySet()) {
            client.disconnect(device.getKey());
            device.getValue().onDisConnected(new BleDevice(null, device.getKey()));
        }
        connected.clear();
    }

    public void notify(BleDevice device, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        client.notify(device.getMac(), UUID.fromString(serviceUuid), UUID.fromString(notifyUuid), new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                callback.onCharacteristicChanged(value);
            }

            @Override
            public void onResponse(int code) {
                if (code == BluetoothClient.REQUEST_SUCCESS) callback.onNotifySuccess();
                else callback.onNotifyFailure(new BleException("蓝牙设备未连接"));
            }
        });
    }

    public boolean stopNotify(BleDevice device, String serviceUuid, String notifyUuid) {
        client.unnotify(device.getMac(), UUID.fromString(serviceUuid), UUID.fromString(notifyUuid), code -> { });
        return true;
    }

    public void write(BleDevice device, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        client.write(device.getMac(), UUID.fromString(serviceUuid), UUID.fromString(writeUuid), data, code -> {
            // The write is always reported as packet one of one, even for long data, whereas
            // FastBle splits long writes into packets and reports each packet's number and the
            // total.
            if (code == BluetoothClient.REQUEST_SUCCESS) callback.onWriteSuccess(1, 1, data);
            else callback.onWriteFailure(new BleException("写入失败"));
        });
    }
}
