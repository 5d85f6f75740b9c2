/*
 * Stand-in for BluetoothKit (not served): retries and timeouts of a connection, which the simulated
 * watch, always in reach, does not need.
 */
package com.inuker.bluetooth.library.connect.options;

public class BleConnectOptions {
    public static class Builder {
        public Builder setConnectRetry(int retry) { return this; }
        public Builder setConnectTimeout(int timeout) { return this; }
        public Builder setServiceDiscoverRetry(int retry) { return this; }
        public Builder setServiceDiscoverTimeout(int timeout) { return this; }
        public BleConnectOptions build() { return new BleConnectOptions(); }
    }
}
