/*
 * Stand-in for the Geetest captcha SDK (not served). It plays the captcha service's part with the
 * app's own server: step one fetches a challenge from the captcha URL and hands it to
 * gt3FirstResult; the user is taken to have solved the puzzle, so the validate code is asked of the
 * validate URL for that challenge and gt3GetDialogResult receives the three result fields.
 */
package com.geetest.sdk.Bind;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class GT3GeetestUtilsBind {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public GT3GeetestUtilsBind(Activity activity) {
    }

    public void setDialogTouch(boolean touch) {
    }

    public void getGeetest(Context context, String captchaUrl, String validateUrl, String language,
                           GT3GeetestBindListener listener) {
        cancelled = false;
        new Thread(() -> {
            try {
                JSONObject api1 = new JSONObject(request(captchaUrl, null));
                post(() -> listener.gt3FirstResult(api1));
                JSONObject data = api1.getJSONObject("data");
                String body = "uuid=" + data.getString("uuid") + "&challenge=" + data.getString("challenge");
                JSONObject api2 = new JSONObject(request(validateUrl, body)).getJSONObject("data");
                JSONObject result = new JSONObject();
                result.put("geetest_challenge", data.getString("challenge"));
                result.put("geetest_validate", api2.getString("validate"));
                result.put("geetest_seccode", api2.getString("validate") + "|jordan");
                post(() -> listener.gt3GetDialogResult(true, result.toString()));
            } catch (Exception e) {
                post(() -> listener.gt3DialogOnError(e.getMessage()));
            }
        }).start();
    }

    public void gt3Dismiss() {
    }

    public void cancelUtils() {
        cancelled = true;
    }

    private void post(Runnable runnable) {
        mainHandler.post(() -> {
            if (!cancelled) {
                runnable.run();
            }
        });
    }

    private static String request(String url, String formBody) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (formBody != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(formBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
