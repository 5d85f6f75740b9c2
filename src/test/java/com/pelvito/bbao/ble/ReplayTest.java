/*
 * Checks the ECG report and replay screens on records the server already holds. Each test signs up
 * and uploads one watch measurement and one ECG record through the API, using the token from a
 * direct login. It then signs in through the screens and taps the ECG button on the health data
 * screen. From there the tests open the replay screen or, through the toolbar menu, the report and
 * its pulse dialogs, each screen built from the intent the previous one started.
 */
package com.pelvito.bbao.ble;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.pelvito.bbao.R;
import com.pelvito.bbao.ServerTestSupport;
import com.pelvito.bbao.fan.HealthDataV2Activity;
import com.pelvito.bbao.fan.NewReport;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReplayTest extends ServerTestSupport {
    private static final String MOBILE = "13300000000";

    /** Uploads an ECG record as the second detection screen does, every reading at this value and an RMSSD of 60 ms. */
    private void uploadEcg(String token, int value) throws Exception {
        // Six fixed ECG readings; every field in the list below then gets the same value, so 0
        // gives a record with no heartbeats.
        StringBuilder form = new StringBuilder("ecg=0,120,980,-150,30,0&partnerId=0");
        for (String name : new String[]{"hf", "lf", "hr", "robust_hr", "mood", "r2r", "r2r_2000", "r2r_1200", "r2r_max", "r2r_600",
                "r2r_300", "r2r_min", "hrv", "heartage", "rdetected", "stress", "heartbeat", "respiratory_rate", "systolic",
                "diastolic", "mean_ap", "pulse", "nn50", "pnn50", "sdnn", "rrtranratio"}) {
            form.append('&').append(name).append('=').append(value);
        }
        // rmssd is sent apart from the loop and stays 60 whatever the value.
        form.append("&rmssd=60");
        // The response is closed unread; only the record the server stores matters to the tests.
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "api/uploadEcgData").header("Authorization", token)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form.toString())).build()).execute().close();
    }

    /** Signs in with a measurement and an ECG record of this value, and taps the health data's ECG button. */
    private HealthDataV2Activity openTheEcgReport(int value) throws Exception {
        registerAccount(MOBILE, "secret");
        // The uploads are filed under this API token; the app gets its own by signing in below.
        String token = post("api/login", "mobile=" + MOBILE + "&password=secret").getAsJsonObject("data").get("token").getAsString();
        uploadMeasurement(token, 72, 2);
        uploadEcg(token, value);
        signInToMainScreen(MOBILE, "secret");
        // Opened directly, without an intent, once the app holds the signed-in account.
        HealthDataV2Activity health = Robolectric.buildActivity(HealthDataV2Activity.class).setup().get();
        // The ECG button starts the replay screen; the last test asserts that intent.
        click(health, R.id.ecgReport);
        return health;
    }

    @Test
    public void aRecordWithoutHeartbeatsStillShowsItsReplay() throws Exception {
        HealthDataV2Activity health = openTheEcgReport(0);
        ReplayDetectionActivity replay = Robolectric.buildActivity(ReplayDetectionActivity.class, shadowOf(health).getNextStartedActivity()).setup().get();
        // With every value at 0, the replay still fills in its arrhythmia rate, shown as 0 %.
        waitUntil(() -> ((TextView) replay.findViewById(R.id.arrhythmia_rate)).getText().toString().equals("：0%"));
    }

    @Test
    public void thePulseShapeOpensBeforeAnyRecording() throws Exception {
        HealthDataV2Activity health = openTheEcgReport(1);
        ((Toolbar) health.findViewById(R.id.reporttoolbar)).getMenu().performIdentifierAction(R.id.pulseReportMenu, 0);
        NewReport report = Robolectric.buildActivity(NewReport.class, shadowOf(health).getNextStartedActivity()).setup().get();
        waitUntil(() -> ((TextView) report.findViewById(R.id.mNewReportTitleView)).getText().toString().contains("20"));
        click(report, R.id.mNewReportMaiXingView);
        // No recording files exist yet, and the pulse-shape dialog with its play view still
        // appears.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.play) != null);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theEcgReportShowsTheUploadedRecordAndReplaysIt() throws Exception {
        HealthDataV2Activity health = openTheEcgReport(1);
        // Reading this intent consumes it, so the next getNextStartedActivity call returns the
        // report's intent.
        assertEquals(ReplayDetectionActivity.class.getName(), shadowOf(health).getNextStartedActivity().getComponent().getClassName());
        ((Toolbar) health.findViewById(R.id.reporttoolbar)).getMenu().performIdentifierAction(R.id.pulseReportMenu, 0);
        ActivityController<NewReport> reportController =
                Robolectric.buildActivity(NewReport.class, shadowOf(health).getNextStartedActivity()).setup();
        NewReport report = reportController.get();
        waitUntil(() -> ((TextView) report.findViewById(R.id.mNewReportTitleView)).getText().toString().contains("20"));
        // Two recordings named by their 14-digit start times: the pulse-shape dialog plays the newer one.
        File ecgDir = report.getExternalFilesDir("ecg");
        Files.write(new File(ecgDir, "20261201080000").toPath(), "1,2,3".getBytes());
        Files.write(new File(ecgDir, "20261202080000").toPath(), "4,5".getBytes());
        click(report, R.id.mNewReportMaiXingView);
        Thread.sleep(1100);
        click(report, R.id.mNewReportMaiShuView);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.heartbeat) != null);
        // With every uploaded value at 1, the heartbeat dialog shows one beat.
        assertEquals("1次", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.heartbeat)).getText().toString());
        Thread.sleep(1100);
        click(report, R.id.mNewReportMaiLuView);
        // For the same record, the rhythm dialog shows an arrhythmia rate of 400 %.
        assertEquals("400%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.arrhythmia_rate)).getText().toString());
        Thread.sleep(1100);
        click(report, R.id.mNewReportReplayView);
        ActivityController<ReplayDetectionActivity> controller =
                Robolectric.buildActivity(ReplayDetectionActivity.class, shadowOf(report).getNextStartedActivity()).setup();
        ReplayDetectionActivity replay = controller.get();
        // Waits until the immunity comment reads the expected text.
        waitUntil(() -> ((TextView) replay.findViewById(R.id.immunity_comment1)).getText().toString().equals("您的此次检测免疫力状态好"));
        Thread.sleep(1000);
        // The playback rows, scrolled into view as a user would, show their buttons.
        android.view.View rows = replay.findViewById(R.id.ecg_view);
        ((android.widget.ScrollView) replay.findViewById(R.id.mReplayBackView).getParent().getParent()).scrollTo(0, rows.getTop());
        // Drawing the window needs the native graphics mode this test runs in.
        writePng(replay, new File("target/replay-report.png"));
        // tap sends real down and up touch events at the button's centre rather than calling
        // performClick.
        tap(replay, R.id.stop2);
        // Stopping leaves the second player's status at 0.
        assertEquals(0, replay.getPlayStatus2());
        // The replay screen is torn down before the report is used again.
        controller.pause().stop().destroy();
        // The report's title bar leads back.
        report.findViewById(R.id.custom_title_back_view).performClick();
        // The report finishes once its title bar's back view is clicked.
        waitUntil(report::isFinishing);
        reportController.pause().stop().destroy();
    }
}
