/*
 * Plain EcgEvent holding nullable Integer systolic, diastolic, meanAp and pulse fields.
 */
package com.pelvito.bbao.newsdk;

public class BPEvent extends EcgEvent {
    public Integer systolic;
    public Integer diastolic;
    public Integer meanAp;
    public Integer pulse;
}
