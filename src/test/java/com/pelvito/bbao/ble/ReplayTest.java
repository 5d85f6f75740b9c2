package com.pelvito.bbao.ble;

import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.pelvito.bbao.R;
import com.pelvito.bbao.ServerTestSupport;
import com.pelvito.bbao.fan.HealthDataV2Activity;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplayTest extends ServerTestSupport {
    private static final String MOBILE = "13300000000";

    /** Uploads an ECG record as the second detection screen does, with an RMSSD of 60 ms. */
    private void uploadEcg(String token) throws Exception {
        StringBuilder form = new StringBuilder("ecg=0,120,980,-150,30,0&partnerId=0");
        for (String name : new String[]{"hf", "lf", "hr", "robust_hr", "mood", "r2r", "r2r_2000", "r2r_1200", "r2r_max", "r2r_600",
                "r2r_300", "r2r_min", "hrv", "heartage", "rdetected", "stress", "heartbeat", "respiratory_rate", "systolic",
                "diastolic", "mean_ap", "pulse", "nn50", "pnn50", "sdnn", "rrtranratio"}) {
            form.append('&').append(name).append("=1");
        }
        form.append("&rmssd=60");
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "api/uploadEcgData").header("Authorization", token)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form.toString())).build()).execute().close();
    }

    @Test
    public void theEcgReportReplaysTheUploadedRecord() throws Exception {
        registerAccount(MOBILE, "secret");
        String token = post("api/login", "mobile=" + MOBILE + "&password=secret").getAsJsonObject("data").get("token").getAsString();
        uploadMeasurement(token, 72, 2);
        uploadEcg(token);
        signInToMainScreen(MOBILE, "secret");
        HealthDataV2Activity health = Robolectric.buildActivity(HealthDataV2Activity.class).setup().get();
        click(health, R.id.ecgReport);
        org.robolectric.android.controller.ActivityController<ReplayDetectionActivity> controller =
                Robolectric.buildActivity(ReplayDetectionActivity.class, shadowOf(health).getNextStartedActivity()).setup();
        ReplayDetectionActivity replay = controller.get();
        waitUntil(() -> ((TextView) replay.findViewById(R.id.immunity_comment1)).getText().toString().equals("您的此次检测免疫力状态好"));
        Thread.sleep(1000);
        controller.pause().stop().destroy();
    }
}
