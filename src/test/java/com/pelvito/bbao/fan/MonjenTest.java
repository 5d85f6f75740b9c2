/*
 * Robolectric tests of the mode screen that the main screen opens. Each test registers an account,
 * binds a watch, signs in and waits for SimulatedWatch to connect, then presses MonjenActivity
 * buttons and checks which activity each one starts. Face registration and matching run without a
 * camera: postLivenessFace posts a FaceInitEvent holding a Base64 PNG on the default EventBus.
 * After the match, the score kept in FaceDataCache.INSTANCE is checked.
 */
package com.pelvito.bbao.fan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.inuker.bluetooth.library.SimulatedWatch;
import com.pelvito.bbao.R;
import com.pelvito.bbao.ServerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonjenTest extends ServerTestSupport {
    private static final String MOBILE = "13400000000";

    /**
     * Native graphics mode lets writePng render the mode screen into target/mode-screen.png.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theWatchAndFingertipButtonsOpenTheirMeasuring() throws Exception {
        registerAccount(MOBILE, "secret");
        // bindWatch takes its token from a direct api/login call, read from data.token of the
        // reply, and runs before the screens sign in.
        bindWatch(post("api/login", "mobile=" + MOBILE + "&password=secret").getAsJsonObject("data").get("token").getAsString());
        MainV2Activity main = signInToMainScreen(MOBILE, "secret");
        // The background view is clicked only after the simulated watch reports a connection.
        waitUntil(SimulatedWatch.get()::isConnected);
        click(main, R.id.mMainV2BgView);
        Intent mode = null;
        // Drains every activity the main screen started and keeps the last intent for
        // MonjenActivity; other intents are skipped, and mode stays null if none matches.
        for (Intent next = shadowOf(main).getNextStartedActivity(); next != null; next = shadowOf(main).getNextStartedActivity()) {
            if (MonjenActivity.class.getName().equals(next.getComponent().getClassName())) mode = next;
        }

        // The same intent builds two separate MonjenActivity instances, so each button is tapped
        // on a fresh screen.
        MonjenActivity watch = Robolectric.buildActivity(MonjenActivity.class, mode).setup().get();
        writePng(watch, new java.io.File("target/mode-screen.png"));
        tap(watch, R.id.greenbuttom);
        assertTrue(startedNext(watch, MonjenActivity1.class));

        MonjenActivity fingertip = Robolectric.buildActivity(MonjenActivity.class, mode).setup().get();
        tap(fingertip, R.id.bluebuttom);
        assertTrue(startedNext(fingertip, com.pelvito.bbao.ble.Fingertipdetection_tip.class));
    }

    /** The watch button's liveness face, posted as the face SDK's screen would post it behind its licence check. */
    private static MonjenActivity postLivenessFace(int colour) throws Exception {
        // This mode screen is built with no intent. Its green button must first start
        // MonjenActivity1, and only then is the face event posted.
        MonjenActivity watch = Robolectric.buildActivity(MonjenActivity.class).setup().get();
        click(watch, R.id.greenbuttom);
        assertTrue(startedNext(watch, MonjenActivity1.class));
        // A 210 by 210 bitmap is filled with the given colour, and a filled circle of radius 30 is
        // drawn at (70, 80) with a default Paint, so the image is not one flat colour.
        android.graphics.Bitmap face = android.graphics.Bitmap.createBitmap(210, 210, android.graphics.Bitmap.Config.ARGB_8888);
        face.eraseColor(colour);
        new android.graphics.Canvas(face).drawCircle(70, 80, 30, new android.graphics.Paint());
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // PNG ignores the quality argument. Base64.DEFAULT wraps the encoded text into lines, and
        // FaceInitEvent carries that string.
        face.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.baidu.idl.face.platform.ui.FaceInitEvent(
                android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.DEFAULT)));
        // The screen is returned so the caller can wait for FaceMatchResultActivity to start from
        // it.
        return watch;
    }

    @Test
    public void theWatchModeRegistersTheLivenessFaceThenMatchesIt() throws Exception {
        registerAccount("13400000001", "secret");
        bindWatch(post("api/login", "mobile=13400000001&password=secret").getAsJsonObject("data").get("token").getAsString());
        signInToMainScreen("13400000001", "secret");
        waitUntil(SimulatedWatch.get()::isConnected);
        // Camera and storage permissions are granted on the application before any face is posted.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The first face is registered, then matched at once.
        MonjenActivity first = postLivenessFace(0xFFE0B090);
        // The first face raises an alert, and its positive button must be pressed before
        // FaceMatchResultActivity starts from the first screen.
        waitUntil(() -> {
            android.support.v7.app.AlertDialog alert = latestAlert();
            return alert != null && alert.isShowing();
        });
        latestAlert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> startedNext(first, FaceMatchResultActivity.class));

        // No alert is handled for the second screen; the test waits only for the match result.
        MonjenActivity second = postLivenessFace(0xFFE0B090);
        waitUntil(() -> startedNext(second, FaceMatchResultActivity.class));
        // After the match, the first entry in the face cache must hold a score of at least 80.
        assertTrue(com.pelvito.bbao.data.FaceDataCache.INSTANCE.getFaceData().get(0).getScore() >= 80);

        // With a face on record the phone button goes straight to the camera check.
        MonjenActivity phone = Robolectric.buildActivity(MonjenActivity.class).setup().get();
        tap(phone, R.id.yellowbuttom);
        // Because a face is already on record, the yellow button starts CVFaceRecognizeActivity,
        // and the mode screen must also be finishing.
        assertTrue(startedNext(phone, com.pelvito.bbao.com.pelvito.bbao.CVFaceRecognizeActivity.class));
        assertTrue(phone.isFinishing());
    }
}
