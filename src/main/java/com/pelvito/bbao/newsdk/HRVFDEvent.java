/*
 * Plain EcgEvent holding four nullable Floats: lf, hf and their two ratios.
 */
package com.pelvito.bbao.newsdk;

public class HRVFDEvent extends EcgEvent {
    public Float lf;
    public Float hf;
    public Float hflf_ratio;
    public Float lfhf_ratio;
}
