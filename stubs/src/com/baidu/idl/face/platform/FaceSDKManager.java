/*
 * Stand-in for Baidu's face SDK (not served). The SDK is licensed: initialize() looks for the
 * licence file among the app's assets and, as this stand-in can validate no licence, it always
 * refuses it, so isLicensed() stays false and the liveness screen captures nothing.
 */
package com.baidu.idl.face.platform;

import android.content.Context;

public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();
    private FaceConfig faceConfig = new FaceConfig();
    private boolean licensed;

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        faceConfig = config;
    }

    public void initialize(Context context, String licenseId, String licenseFileName) {
        licensed = false;
    }

    public boolean isLicensed() {
        return licensed;
    }
}
