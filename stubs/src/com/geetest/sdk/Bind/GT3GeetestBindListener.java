/*
 * Stand-in for the Geetest captcha SDK (not served): the callbacks the app overrides.
 */
package com.geetest.sdk.Bind;

import org.json.JSONObject;

public abstract class GT3GeetestBindListener {
    public boolean gt3SetIsCustom() {
        return false;
    }

    public void gt3CloseDialog(int status) {
    }

    public void gt3DialogOnError(String error) {
    }

    public void gt3FirstResult(JSONObject result) {
    }

    public void gt3GetDialogResult(boolean status, String result) {
    }
}
