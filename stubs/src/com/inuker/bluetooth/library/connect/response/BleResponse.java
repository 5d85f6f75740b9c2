/*
 * Stand-in for BluetoothKit (not served): the plain status callback.
 */
package com.inuker.bluetooth.library.connect.response;

public interface BleResponse {
    void onResponse(int code);
}
