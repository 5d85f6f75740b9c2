/*
 * Stand-in for BluetoothKit (not served).
 */
package com.inuker.bluetooth.library.connect.response;

public interface BleUnnotifyResponse extends BleResponse {
}
