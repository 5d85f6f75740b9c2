/*
 * Plain EcgEvent with one int value field, zero by default.
 */
package com.pelvito.bbao.newsdk;

public class Touch extends EcgEvent{
    public int value;
}
