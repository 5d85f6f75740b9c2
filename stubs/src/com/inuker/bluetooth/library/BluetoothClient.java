/*
 * Stand-in for BluetoothKit (not served). The phone's Bluetooth and the watch are devices this
 * machine lacks, so the client talks to one SimulatedWatch; every answer is delivered on the main
 * thread, as the library does.
 */
package com.inuker.bluetooth.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.UUID;

public class BluetoothClient {
    public static final int STATUS_DEVICE_CONNECTED = 2;
    public static final int STATUS_DEVICE_DISCONNECTED = 0;
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean searching;

    public BluetoothClient(Context context) {
    }

    private SimulatedWatch watch(String mac) {
        SimulatedWatch watch = SimulatedWatch.get();
        return watch.address.equalsIgnoreCase(mac) ? watch : null;
    }

    public void search(SearchRequest request, SearchResponse response) {
        searching = true;
        main.post(() -> {
            response.onSearchStarted();
            SimulatedWatch watch = SimulatedWatch.get();
            if (searching) {
                response.onDeviceFounded(watch.searchResult());
            }
        });
        main.postDelayed(() -> {
            if (searching) {
                searching = false;
                response.onSearchStopped();
            }
        }, Math.max(request.bleDuration, 1000));
    }

    public void stopSearch() {
        searching = false;
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        SimulatedWatch watch = watch(mac);
        main.post(() -> {
            if (watch == null) {
                response.onResponse(REQUEST_FAILED, null);
            } else {
                watch.connect();
                response.onResponse(REQUEST_SUCCESS, watch.profile());
            }
        });
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        SimulatedWatch watch = watch(mac);
        if (watch != null) {
            watch.statusListener = (address, status) -> main.post(() -> listener.onConnectStatusChanged(address, status));
            main.post(() -> listener.onConnectStatusChanged(mac, watch.isConnected() ? 16 : 32));
        }
    }

    public int getConnectStatus(String mac) {
        SimulatedWatch watch = watch(mac);
        return watch != null && watch.isConnected() ? STATUS_DEVICE_CONNECTED : STATUS_DEVICE_DISCONNECTED;
    }

    public void disconnect(String mac) {
        SimulatedWatch watch = watch(mac);
        if (watch != null) {
            watch.disconnect();
        }
    }

    public void refreshCache(String mac) {
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        SimulatedWatch watch = watch(mac);
        boolean ok = watch != null && watch.subscribe(character, data -> main.post(() -> response.onNotify(service, character, data)));
        main.post(() -> response.onResponse(ok ? REQUEST_SUCCESS : REQUEST_FAILED));
    }

    public void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
        SimulatedWatch watch = watch(mac);
        boolean ok = watch != null && watch.unsubscribe(character);
        main.post(() -> response.onResponse(ok ? REQUEST_SUCCESS : REQUEST_FAILED));
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        SimulatedWatch watch = watch(mac);
        boolean ok = watch != null && watch.write(character, value);
        main.post(() -> response.onResponse(ok ? REQUEST_SUCCESS : REQUEST_FAILED));
    }

    public void read(String mac, UUID service, UUID character, BleReadResponse response) {
        SimulatedWatch watch = watch(mac);
        byte[] value = watch == null ? null : watch.read(character);
        main.post(() -> response.onResponse(value == null ? REQUEST_FAILED : REQUEST_SUCCESS, value == null ? new byte[0] : value));
    }
}
