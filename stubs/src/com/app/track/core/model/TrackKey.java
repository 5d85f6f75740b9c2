/*
 * Stand-in for the analytics client's parameter keys (the service is not served).
 */
package com.app.track.core.model;

public enum TrackKey {
    APPKEY
}
