/*
 * Stand-in for BluetoothKit (not served): how long to search for BLE and classic devices.
 */
package com.inuker.bluetooth.library.search;

public class SearchRequest {
    public final int bleDuration;
    public final int bleTimes;
    public final int classicDuration;

    private SearchRequest(Builder builder) {
        bleDuration = builder.bleDuration;
        bleTimes = builder.bleTimes;
        classicDuration = builder.classicDuration;
    }

    public static class Builder {
        private int bleDuration;
        private int bleTimes;
        private int classicDuration;

        public Builder searchBluetoothLeDevice(int duration, int times) {
            bleDuration = duration;
            bleTimes = times;
            return this;
        }

        public Builder searchBluetoothClassicDevice(int duration) {
            classicDuration = duration;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(this);
        }
    }
}
