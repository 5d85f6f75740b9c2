/*
 * Drives the app's detection screens end to end against the per-test server and the simulated
 * watch. Each test signs up and binds the watch through the server's API, signs in through the
 * login screen and opens a detection screen. Once that screen is running and has registered its
 * algorithm listener, measureToTheEnd passes the blood-pressure frame to its callback,
 * algorithmResults feeds the listeners, and the main looper's clock is advanced until the progress
 * bar reaches 100. The tests then check what the server stored and which screen opened next. They
 * also check that missing results lead to one more pass and a single failure dialog, and that
 * cancelling or stopping finishes the screens and unregisters them from EventBus.
 */
package com.neurosky.AlgoSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvito.bbao.R;
import com.pelvito.bbao.ServerTestSupport;
import com.pelvito.bbao.ble.BleDetectionActivity;
import com.pelvito.bbao.ble.BleDetectionActivityTwo;
import com.pelvito.bbao.fan.customview.EcgRollTextView;
import com.pelvito.bbao.ble.Fingertipdetection_tip;
import com.pelvito.bbao.ble.ReplayDetectionActivity;
import com.pelvito.bbao.fan.HealthDataV2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A measurement on the detection screen with the simulated watch. The licensed algorithm refuses
 * to start, so the test begins behind that check and hands the app's listeners its results.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasuringTest extends ServerTestSupport {
    /**
     * Account for the first test; every other test signs up its own number.
     */
    private static final String MOBILE = "13500000000";

    /**
     * Calls the listeners the app registered on NskAlgoSdk, so it must run only after they are
     * set, or the first call throws. Per WatchAlgorithmTest, index 1 becomes the heart rate, and
     * twelve index-9 readings of 700 yield one EcgSmooth of 100. The second HRV time-domain
     * argument, 30, is the RMSSD that the fingertip test reads back from the server.
     */
    private static void algorithmResults() {
        int[][] indexes = {{1, 72}, {2, 71}, {3, 2}, {4, 830}, {5, 60}, {6, 35}, {8, 1}, {10, 30}, {11, 72}, {12, 16}};
        for (int[] index : indexes) NskAlgoSdk.algoIndexListener.onECGAlgoIndex(index[0], index[1]);
        for (int i = 0; i < 12; i++) NskAlgoSdk.algoIndexListener.onECGAlgoIndex(9, 700);
        NskAlgoSdk.hrvfdListener.onECGHRVFDAlgoIndexListener(1f, 2f, 0.5f, 2f);
        NskAlgoSdk.hrvtdListener.onECGHRVTDAlgoIndexListener(0.1f, 30f, 40f, 5f, 3f);
    }

    /** Signs in an account whose watch is bound and connected; returns the account's token. */
    private String signInWithBoundWatch(String mobile) throws Exception {
        // The token comes from a direct API login and is what records(token) later queries; the
        // app gets its own token by signing in through the screens below.
        registerAccount(mobile, "secret");
        String token = post("api/login", "mobile=" + mobile + "&password=secret").getAsJsonObject("data").get("token").getAsString();
        bindWatch(token);
        signInToMainScreen(mobile, "secret");
        // Waits, up to ten seconds, until the simulated watch reports a connection, so the
        // detection screens start with a connected watch.
        waitUntil(com.inuker.bluetooth.library.SimulatedWatch.get()::isConnected);
        return token;
    }

    /** Once the finger touches, hands the algorithm's results over and lets the progress run to 100 %. */
    private static void measureToTheEnd(android.app.Activity detection, java.util.function.BooleanSupplier running) throws Exception {
        // Both must hold: the run flag shows the screen is measuring, and algorithmResults
        // dereferences the algorithm listener.
        waitUntil(() -> running.getAsBoolean() && NskAlgoSdk.algoIndexListener != null);
        // The watch's blood-pressure frame, handed over at once: the simulated clock runs ahead of
        // the watch's own 3 s delay, and results still missing at the second 95 % end the measuring.
        com.pelvito.bbao.newsdk.BlueWatchResponsesKt.getBloodPressureCallback().invoke(new byte[]{0x04, 120, 0, 80, 0, 93, 0, 72, 0});
        algorithmResults();
        ProgressBar progress = detection.findViewById(R.id.mDetectionProgressBar);
        // Each pass moves the main looper's clock 500 ms ahead, far faster than real time, while
        // waitUntil still bounds the loop to ten seconds of wall time; it stops once progress is
        // at least 100.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return progress.getProgress() >= 100;
        });
    }

    @Test
    public void aCompleteMeasurementIsUploadedAndOpensTheHealthData() throws Exception {
        String token = signInWithBoundWatch(MOBILE);
        BleDetectionActivity detection = Robolectric.buildActivity(BleDetectionActivity.class).setup().visible().get();
        measureToTheEnd(detection, detection::getRunFlag);
        // The first acupoint the screen derived from the fed results.
        assertEquals("百会", detection.getMAcupointList().get(0).getXuewei());
        // startedNext drains the started intents, so this holds as soon as the health data screen
        // is among them, whatever else was started.
        waitUntil(() -> startedNext(detection, HealthDataV2Activity.class));
        // The first health record the server holds for the account that measured.
        JsonObject record = records(token).get(0).getAsJsonObject();
        assertEquals(96, record.get("physicalHealth").getAsInt());
        assertEquals(100, record.get("fluidBalance").getAsInt());
        // The record was stored with the bound-watch flag set.
        assertEquals(1, record.get("ble_bind").getAsInt());
    }

    @Test
    public void theFingertipMeasurementUploadsItsEcgAndOpensTheReplay() throws Exception {
        String token = signInWithBoundWatch("13500000001");
        Fingertipdetection_tip tip = Robolectric.buildActivity(Fingertipdetection_tip.class).setup().get();
        // Starting from the tip screen yields the intent the second detection screen is built
        // from, so that screen gets what the tip screen passes.
        click(tip, R.id.mFingertipStartView);
        BleDetectionActivityTwo detection = Robolectric.buildActivity(BleDetectionActivityTwo.class,
                shadowOf(tip).getNextStartedActivity()).setup().visible().get();
        measureToTheEnd(detection, detection::getRunFlag);
        // One more heart-rate index after the progress ends; the test then waits for the roll view
        // to list an hr line and for the replay screen to start.
        NskAlgoSdk.algoIndexListener.onECGAlgoIndex(1, 75);
        TextView rolledParams = ((EcgRollTextView) detection.findViewById(R.id.mBleDetectionRollTextView)).getMAcupointTextView();
        waitUntil(() -> rolledParams.getText().toString().contains("\nhr"));
        waitUntil(() -> startedNext(detection, ReplayDetectionActivity.class));
        // postSignedIn sends the token the app saved when signing in, so this reads the ECG record
        // the screen uploaded; its rmssd of 30 is the second HRV time-domain argument from
        // algorithmResults.
        JsonObject ecg = postSignedIn("api/getEcgData", "").getAsJsonObject("data");
        assertEquals(30, ecg.get("rmssd").getAsInt());
        // Besides the ECG record, the fingertip measurement left exactly one health record.
        assertEquals(1, records(token).size());
    }

    /**
     * Counts the platform AlertDialogs Robolectric has recorded as shown whose message is the
     * failure text; support-library alerts, which latestAlert looks for, are not counted.
     */
    private static long failureDialogs() {
        return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof android.app.AlertDialog
                && "檢測失敗，請再試一次".contentEquals(shadowOf((android.app.AlertDialog) d).getMessage())).count();
    }

    @Test
    public void withoutResultsTheFingertipMeasurementRestartsOnceThenFailsOnce() throws Exception {
        signInWithBoundWatch("13500000003");
        org.robolectric.android.controller.ActivityController<BleDetectionActivityTwo> controller =
                Robolectric.buildActivity(BleDetectionActivityTwo.class).setup().visible();
        BleDetectionActivityTwo detection = controller.get();
        // No results are fed here: the screen is left to run until it fails.
        waitUntil(detection::getRunFlag);
        // Advances the clock 500 ms per pass until the first failure dialog appears.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return failureDialogs() > 0;
        });
        // The flag for a second pass through 95 % is set: the screen went round once more before
        // failing.
        assertTrue(detection.getAgain95());
        // Five more simulated seconds, to show that no second failure follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, failureDialogs());
        // Ends the screen's lifecycle as leaving it would.
        controller.pause().stop().destroy();
    }

    @Test
    public void cancelAndStopLeaveTheMeasuringScreensWhichThenIgnoreTheWatch() throws Exception {
        // Same steps as signInWithBoundWatch, except that the test doesn't wait for the watch to
        // connect before the first screen opens.
        registerAccount("13500000002", "secret");
        bindWatch(post("api/login", "mobile=13500000002&password=secret").getAsJsonObject("data").get("token").getAsString());
        signInToMainScreen("13500000002", "secret");
        org.robolectric.android.controller.ActivityController<BleDetectionActivity> first = Robolectric.buildActivity(BleDetectionActivity.class).setup();
        // Cancelling the prepare dialog finishes the first screen.
        first.get().getMBlePrepareDialog().findViewById(R.id.mBlePrepareCancelView).performClick();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();

        org.robolectric.android.controller.ActivityController<BleDetectionActivityTwo> second = Robolectric.buildActivity(BleDetectionActivityTwo.class).setup();
        // The second screen is stopped only after the watch is connected.
        waitUntil(() -> com.inuker.bluetooth.library.SimulatedWatch.get().isConnected());
        Thread.sleep(1100);
        click(second.get(), R.id.stop);
        assertTrue(second.get().isFinishing());
        second.pause().stop().destroy();
        // After destroy, neither screen is registered on the default EventBus, so watch events
        // posted later no longer reach them.
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(first.get()));
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(second.get()));
    }
}
