/*
 * Stand-in for Baidu's liveness capture screen (not served; the camera is a device this machine
 * lacks). Unlicensed, it captures nothing: it closes at once. A licensed SDK would post a
 * FaceInitEvent with the captured face as Base64 before closing.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.idl.face.platform.FaceSDKManager;

public class FaceLivenessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!FaceSDKManager.getInstance().isLicensed()) {
            finish();
        }
    }
}
