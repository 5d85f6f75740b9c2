/*
 * Stand-in for BluetoothKit (not served): 16 connected, 32 disconnected.
 */
package com.inuker.bluetooth.library.connect.listener;

public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
