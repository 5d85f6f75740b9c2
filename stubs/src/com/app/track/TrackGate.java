/*
 * Stand-in for the analytics service's client gate (the service is not served and not run here):
 * no service is bound, so the gate stays shut and trackers drop their events.
 */
package com.app.track;

import android.os.Handler;
import android.os.RemoteException;

import com.app.track.client.event.EventData;
import com.app.track.client.event.EventInfo;

import java.util.Map;

final class TrackGate {
    /** The bound service; none on this machine. */
    static Service service;
    /** Where events are sent from once a service is bound. */
    static Handler worker;

    private TrackGate() {
    }

    static boolean isEnabled() {
        return service != null && worker != null;
    }

    /** The calls a tracker makes on the service. */
    interface Service {
        void track(String category, String action, Map<String, String> params) throws RemoteException;

        void track(String category, String action, double value, Map<String, String> params) throws RemoteException;

        void track(String category, String action, EventData data, double value, Map<String, String> params) throws RemoteException;

        void track(String category, String action, EventData data, EventInfo info, Map<String, String> params) throws RemoteException;

        void track(String category, String action, String label, Map<String, String> params) throws RemoteException;

        void track(String category, String action, String label, double value, Map<String, String> params) throws RemoteException;

        void track(String category, String action, String label, String extra, Map<String, String> params) throws RemoteException;

        void track(String category, String action, String label, String extra, String extraDetail, Map<String, String> params) throws RemoteException;
    }
}
