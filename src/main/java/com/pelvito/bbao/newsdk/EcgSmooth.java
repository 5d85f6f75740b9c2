/*
 * Plain EcgEvent carrying one int value, zero until assigned.
 */
package com.pelvito.bbao.newsdk;

public class EcgSmooth extends EcgEvent{
    public int value;
}
