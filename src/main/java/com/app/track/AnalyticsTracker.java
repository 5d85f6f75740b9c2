package com.app.track;

import android.os.RemoteException;

import com.app.track.client.event.EventData;
import com.app.track.client.event.EventInfo;
import com.app.track.core.log.TrackLog;
import com.app.track.core.model.TrackKey;

import java.util.HashMap;
import java.util.Map;

/**代理类*/
public class AnalyticsTracker {
	
	/**
	 * Each queued task reads this map when it runs, not when it is posted, so entries added later
	 * also reach events still waiting. It starts with only the app key.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	
	protected AnalyticsTracker(String appKey) {
		params.put(TrackKey.APPKEY.toString(), appKey);
	}
	
	/**
	 * The gate is checked on the calling thread, and a disabled tracker drops the event instead of
	 * queuing it. The call returns before the event is sent.
	 */
	public void trackEvent(final String category, final String action) {
		if (!TrackGate.isEnabled()) {
			return;
		}
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				// Catching Throwable keeps any failure of the service call inside this task, so it
				// is logged instead of escaping onto the worker thread.
				try {
					TrackGate.service.track(category, action, params);
				} catch (Throwable e) {
					TrackLog.log("APTrack", null, e);
				}
			}
		};
		TrackGate.worker.post(runnable);
	}
	
	public void trackEventValue(final String category, final String action, final double value) {
		if (!TrackGate.isEnabled()) {
			return;
		}
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				// Only RemoteException is caught here; any other exception leaves run() on the
				// worker thread.
				try {
					TrackGate.service.track(category, action, value, params);
				} catch (RemoteException e) {
					TrackLog.log("APTrack", null, e);
				}
			}
		};
		TrackGate.worker.post(runnable);
	}
	
	public void trackEventWithData(final String category, final String action, final EventData eventData, final double value) {
		if (!TrackGate.isEnabled()) {
			return;
		} 
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				// A RemoteException here is dropped without being logged.
				try {
					TrackGate.service.track(category, action, eventData, value, params);
				} catch (RemoteException e) {
				}
			} 
		};
		TrackGate.worker.post(runnable);
	}
	
	public void trackEventWithInfo(final String category, final String action, final EventData eventData, final EventInfo eventInfo) {
		if (!TrackGate.isEnabled()) {
			return;
		}
		Runnable runnable = new Runnable() {
			
			@Override
		 	public void run() {
				try {
					TrackGate.service.track(category, action, eventData, eventInfo, params);
				} catch (RemoteException e) {
				}
			}
		};
		TrackGate.worker.post(runnable);
	}
	
	
	public void trackEventWithLabel(final String category, final String action, final String label) {
		if (!TrackGate.isEnabled()) {
			return;
		}
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				try {
					TrackGate.service.track(category, action, label, params);
				} catch (Throwable e) {
					TrackLog.log("APTrack", null, e);
				}
			}
		};
		TrackGate.worker.post(runnable);
	}
	
	public void trackEventWithLabelValue(final String category, final String action, final String label, final double value) {
		if (!TrackGate.isEnabled()) {
			return;
		}
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				try {
					TrackGate.service.track(category, action, label, value, params);
				} catch (Throwable e) {
					TrackLog.log("APTrack", null, e);
				}
			}
		};
		TrackGate.worker.post(runnable);
	}
	
	public void trackEventWithLabelExtra(final String category, final String action, final String label, final String extra) {
		if (!TrackGate.isEnabled()) {
			return;
		}
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				try {
					TrackGate.service.track(category, action, label, extra, params);
				} catch (Throwable e) {
					TrackLog.log("APTrack", null, e);
				}
			}
		};
		TrackGate.worker.post(runnable);
	}
	
	public void trackEventFull(final String category, final String action, final String label, final String extra, final String extraDetail) {
		if (!TrackGate.isEnabled()) {
			return;
		}
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				try {
					TrackGate.service.track(category, action, label, extra, extraDetail, params);
				} catch (Throwable e) {
					TrackLog.log("APTrack", null, e);
				}
			}
		};
		TrackGate.worker.post(runnable);
	}
}
