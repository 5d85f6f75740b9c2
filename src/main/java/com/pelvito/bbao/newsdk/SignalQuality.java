/*
 * Plain EcgEvent with a single int value, left zero unless set.
 */
package com.pelvito.bbao.newsdk;

public class SignalQuality extends EcgEvent{
    public int value;
}
