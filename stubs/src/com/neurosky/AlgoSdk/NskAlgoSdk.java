/*
 * Stand-in for NeuroSky's AlgoSdk (not served). The algorithm is licensed: NskAlgoInit checks the
 * licence key, and as this stand-in can validate no key it always refuses (NSK_ALGO_RET_LICENSE),
 * so the algorithm never starts and no index is computed. The profile store works as the SDK's, the
 * last second of streamed samples is buffered, and the listeners are kept where the algorithm would
 * call them.
 */
package com.neurosky.AlgoSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NskAlgoSdk {
    public static final int NSK_ALGO_RET_SUCCESS = 0;
    public static final int NSK_ALGO_RET_LICENSE = 5;

    private static final List<NskAlgoProfile> profiles = new ArrayList<>();
    private static final Map<String, byte[]> baselines = new HashMap<>();
    private static int activeProfile = -1;
    /** The latest raw ECG samples (type 6) streamed in, as the algorithm's input buffer holds them. */
    static final List<Short> samples = new ArrayList<>();
    static OnSignalQualityListener signalQualityListener;
    static OnECGAlgoIndexListener algoIndexListener;
    static OnECGHRVFDAlgoIndexListener hrvfdListener;
    static OnECGHRVTDAlgoIndexListener hrvtdListener;

    public interface OnSignalQualityListener {
        void onSignalQuality(int level);

        void onOverallSignalQuality(int value);
    }

    public interface OnECGAlgoIndexListener {
        void onECGAlgoIndex(int index, int value);
    }

    public interface OnECGHRVFDAlgoIndexListener {
        void onECGHRVFDAlgoIndexListener(float lf, float hf, float lfHf, float hfLf);
    }

    public interface OnECGHRVTDAlgoIndexListener {
        void onECGHRVTDAlgoIndexListener(float rrTranRatio, float rmssd, float sdnn, float pnn50, float nn50);
    }

    public static int NskAlgoInit(int algoTypes, String dataPath, String license) {
        return NSK_ALGO_RET_LICENSE;
    }

    public static int NskAlgoUninit() {
        return NSK_ALGO_RET_SUCCESS;
    }

    public void setBaudRate(int type, int rate) {
    }

    public static synchronized NskAlgoProfile[] NskAlgoProfiles() {
        return profiles.toArray(new NskAlgoProfile[0]);
    }

    public static synchronized boolean NskAlgoProfileDelete(int userId) {
        return profiles.removeIf(p -> p.userId == userId);
    }

    public static synchronized boolean NskAlgoProfileUpdate(NskAlgoProfile profile) {
        NskAlgoProfileDelete(profile.userId);
        return profiles.add(profile);
    }

    public static synchronized boolean NskAlgoProfileActive(int userId) {
        activeProfile = userId;
        return true;
    }

    public static synchronized byte[] NskAlgoProfileGetBaseline(int userId, int type) {
        return baselines.get(userId + "/" + type);
    }

    public static synchronized boolean NskAlgoProfileSetBaseline(int userId, int type, byte[] baseline) {
        baselines.put(userId + "/" + type, baseline);
        return true;
    }

    public static int NskAlgoStart(boolean bulkMode) {
        return NSK_ALGO_RET_LICENSE;
    }

    public static int NskAlgoStop() {
        return NSK_ALGO_RET_SUCCESS;
    }

    public static synchronized int NskAlgoDataStream(int type, short[] data, int length) {
        if (type == 6) {
            for (int i = 0; i < length; i++) samples.add(data[i]);
            while (samples.size() > 256) samples.remove(0);
        }
        return NSK_ALGO_RET_LICENSE;
    }

    public static int NskAlgoQueryOverallQuality(int type) {
        return NSK_ALGO_RET_LICENSE;
    }

    public void setOnSignalQualityListener(OnSignalQualityListener listener) {
        signalQualityListener = listener;
    }

    public void setOnECGAlgoIndexListener(OnECGAlgoIndexListener listener) {
        algoIndexListener = listener;
    }

    public void setOnECGHRVFDAlgoIndexListener(OnECGHRVFDAlgoIndexListener listener) {
        hrvfdListener = listener;
    }

    public void setOnECGHRVTDAlgoIndexListener(OnECGHRVTDAlgoIndexListener listener) {
        hrvtdListener = listener;
    }
}
