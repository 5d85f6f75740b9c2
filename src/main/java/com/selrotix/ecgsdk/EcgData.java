/*
 * Mutable, logic-free holder for one snapshot of ECG results: a touch flag, integer indices such
 * as heart rate and stress, and float heart-rate-variability figures.
 */
package com.selrotix.ecgsdk;

public class EcgData {
    
    public boolean isTouched = false;
    
    public int ecg;
    public int r2r;
    public int hr;
    public int robustHr;
    public int mood;
    public int stress;
    public int heartage;
    
    public int rdetected;
    public int hrv;
    
    public int resp;
    public int heartbeat;
    public int afib;
    
    public float lf;
    public float hf;
    public float lfhf;
    public float rrtranratio;
    public float hflf;
    public float sdnn;
    public float nn50;
    public float pnn50;
    public float rmssd;
    
}
