/*
 * Stand-in for BluetoothKit (not served): how long to search for BLE devices (the simulated watch is
 * one, so repeats and a classic search add nothing).
 */
package com.inuker.bluetooth.library.search;

public class SearchRequest {
    public final int bleDuration;

    private SearchRequest(Builder builder) {
        bleDuration = builder.bleDuration;
    }

    public static class Builder {
        private int bleDuration;

        public Builder searchBluetoothLeDevice(int duration, int times) {
            bleDuration = duration;
            return this;
        }

        public Builder searchBluetoothClassicDevice(int duration) {
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(this);
        }
    }
}
