/*
 * Plain EcgEvent holding five nullable Floats: sdnn, rmssd, nn50, pnn50, rrtranratio.
 */
package com.pelvito.bbao.newsdk;

public class HRVTDEvent extends EcgEvent {
    public Float sdnn;
    public Float rmssd;
    public Float nn50;
    public Float pnn50;
    public Float rrtranratio;
}
