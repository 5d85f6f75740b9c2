/*
 * Single-method callback interface that signals completion through done() and passes no data.
 */
package com.pelvito.bbao.utils;

public interface saveInitDataCallback {
    void done();
}
