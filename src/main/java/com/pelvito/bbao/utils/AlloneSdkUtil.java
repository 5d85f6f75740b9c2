/*
 * Wraps a native library and uses RNCryptorNative for encryption and decryption. get and set build
 * a derived key from the native MDN and HRV values plus the caller's key, store the caller's
 * callback, and pass the raw data and derived key to native code. onGetCallback decrypts and
 * onSetCallback encrypts asynchronously, and each passes a non-null result to the callback most
 * recently stored.
 */
package com.pelvito.bbao.utils;

import tgio.rncryptor.RNCryptorNative;

public final class AlloneSdkUtil {
    public static final Companion Companion = new Companion();

    /**
     * Only one pending get callback is kept, so a second get replaces the first callback, and
     * onGetCallback then reports to the newer one.
     */
    private OnGetDataCallback onGetDataCallback = null;

    private OnSetDataCallback onSetDataCallback = null;

    private native int getHrv();

    private native int getMdn();

    private native void initSdk();

    static {
        // The library loads when the class initializes, so it is available before the constructor
        // calls initSdk.
        System.loadLibrary("AlloneSdkWrapper");
    }

    public AlloneSdkUtil() {
        initSdk();
    }

    private native void setData(String raw, String key);

    private native void getData(String raw, String key);

    public final int getHRVFun() {
        return getHrv();
    }

    public final int getMDNFun() {
        return getMdn();
    }

    public final void get(String raw, String key, OnGetDataCallback callback) {
        // The key handed to the native SDK is prefixed with its MDN and HRV values
        StringBuilder sb = new StringBuilder();
        sb.append("");
        // Both integers are appended as decimal text with no separator: MDN 12, HRV 34 and key "k"
        // give "1234k".
        sb.append(getMDNFun());
        sb.append(getHRVFun());
        sb.append(key);
        String funStr = sb.toString();
        this.onGetDataCallback = callback;
        getData(raw, funStr);
    }

    public final void set(String raw, String key, OnSetDataCallback callback) {
        // The key handed to the native SDK is prefixed with its MDN and HRV values
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(getMDNFun());
        sb.append(getHRVFun());
        sb.append(key);
        String funStr = sb.toString();
        this.onSetDataCallback = callback;
        setData(raw, funStr);
    }

    public final void onGetCallback(String raw, String key) {
        RNCryptorNative.decryptAsync(raw, key, new RNCryptorNative.RNCryptorNativeCallback() {
            @Override
            public void done(String result, Exception e) {
                // A null result or an unset callback means nothing is reported, and the Exception
                // argument is not examined.
                if (result != null && onGetDataCallback != null) {
                    onGetDataCallback.callback(result);
                }
            }
        });
    }

    public final void onSetCallback(String raw, String key) {
        RNCryptorNative.encryptAsync(raw, key, new RNCryptorNative.RNCryptorNativeCallback() {
            @Override
            public void done(String result, Exception e) {
                if (result != null && onSetDataCallback != null) {
                    onSetDataCallback.callback(result);
                }
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public interface OnGetDataCallback {
        void callback(String data);
    }

    public interface OnSetDataCallback {
        void callback(String data);
    }
}
