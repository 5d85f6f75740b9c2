/*
 * Drives CVFaceRecognizeActivity against the test server, with a fresh account for each test.
 * Every wait calls drawScreen, which moves the main looper clock and draws the window, since the
 * ring moves as it is drawn. Faces are registered through api/face/register with the picture
 * testFace builds, and some tests also call faceCountCallback or matchFace on the activity
 * directly. Each test is judged by the next activity started or by the alert shown.
 */
package com.hyq.hm.hyperlandmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.LinearLayout;

import com.altetor.widget.BitmapUtil;
import com.pelvito.bbao.GlobalFuncKt;
import com.pelvito.bbao.R;
import com.pelvito.bbao.ServerTestSupport;
import com.pelvito.bbao.com.pelvito.bbao.CVFaceRecognizeActivity;
import com.pelvito.bbao.com.pelvito.bbao.CVFaceRecognizeActivityKt;
import com.pelvito.bbao.fan.FaceMatchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.time.Duration;

/** The phone-camera face check: the camera stand-in's frames are matched against the registered face. */
@RunWith(RobolectricTestRunner.class)
public class FaceCheckTest extends ServerTestSupport {
    /** Draws the laid-out window, as a screen does: the ring moves only where it has a size. */
    private static void drawScreen(android.app.Activity activity, int times) {
        android.view.View window = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so the window must already be laid
        // out with a size.
        android.graphics.Canvas screen = new android.graphics.Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < times; i++) {
            // Each pass moves the clock 10 ms, so ten passes cover 100 ms of posted work and
            // animation.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            window.draw(screen);
        }
    }

    private static void addFrontCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        // Adds a front camera to the shadow camera list; the no-face test adds none.
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
    }

    /** The registered test picture, as the camera check sends it. */
    private static String testFace() {
        Bitmap frame = BitmapUtil.parseYUVToBitmap(OpenCVActivity.testPicture(), OpenCVActivity.WIDTH, OpenCVActivity.HEIGHT, 0, true, true);
        return GlobalFuncKt.toBase64Str(CVFaceRecognizeActivityKt.scaleTo300(frame));
    }

    @Test
    public void theCameraFrameIsMatchedAndTheResultListsTheUser() throws Exception {
        registerAccount("13600000009", "secret");
        signInToMainScreen("13600000009", "secret");
        addFrontCamera();
        // URL-encoded because Base64 contains +, / and =, which form decoding would change;
        // registered before the activity starts, so the first match can find it.
        postSignedIn("api/face/register", "platform=1&partnerId=0&imageData=" + URLEncoder.encode(testFace(), "UTF-8"));

        CVFaceRecognizeActivity check = Robolectric.buildActivity(CVFaceRecognizeActivity.class).setup().visible().get();
        // The progress ring moves as it is drawn, as on a screen.
        waitUntil(() -> {
            drawScreen(check, 10);
            return startedNext(check, FaceMatchResultActivity.class);
        });
        // Robolectric does not launch the started activity, so the result screen is built
        // separately.
        FaceMatchResultActivity result = Robolectric.buildActivity(FaceMatchResultActivity.class).setup().get();
        LinearLayout items = result.findViewById(R.id.mFaceMatchResultItemLayout);
        // The matched user, then the button on to measuring.
        assertEquals(2, items.getChildCount());
        assertTrue(items.getChildAt(0) instanceof com.pelvito.bbao.fan.customview.FaceMatchResultItemView);
        assertTrue(com.pelvito.bbao.data.FaceDataCache.INSTANCE.getFaceData().get(0).getScore() >= 80);
        // Clicking the button must start BleConnectionDescActivity.
        items.getChildAt(1).performClick();
        assertTrue(startedNext(result, com.pelvito.bbao.fan.BleConnectionDescActivity.class));
    }

    @Test
    public void withNoFaceTheRingPausesAtHalfWayWithItsAlert() throws Exception {
        registerAccount("13600000008", "secret");
        signInToMainScreen("13600000008", "secret");
        CVFaceRecognizeActivity check = Robolectric.buildActivity(CVFaceRecognizeActivity.class).setup().visible().get();
        // No camera is added here; the zero face count is fed straight to the activity.
        check.close();
        check.faceCountCallback(0);
        waitUntil(() -> {
            drawScreen(check, 10);
            // The ring waits at half way while the alert shows.
            android.support.v7.app.AlertDialog alert = latestAlert();
            // The alert text must match exactly: no face detected, please scan again.
            return alert != null && ((android.widget.TextView) alert.findViewById(android.R.id.message)).getText().toString().equals("未检测到人脸，请重新扫脸");
        });
        // A further 100 draws, a second of clock, must leave the label at 50 %.
        drawScreen(check, 100);
        assertEquals("50 %\n扫描中...", ((android.widget.TextView) check.findViewById(R.id.mOpenCVProgressTextView)).getText().toString());
    }

    @Test
    public void aMatchAnswerAfterTheRingIsNearlyFullStillOpensTheResult() throws Exception {
        registerAccount("13600000007", "secret");
        signInToMainScreen("13600000007", "secret");
        addFrontCamera();
        CVFaceRecognizeActivity check = Robolectric.buildActivity(CVFaceRecognizeActivity.class).setup().visible().get();
        check.close();
        // A face on camera but no answer yet: the ring waits at 99 % behind the progress dialog.
        waitUntil(() -> {
            drawScreen(check, 10);
            // The label begins with the percentage, so the prefix check tracks the ring.
            return ((android.widget.TextView) check.findViewById(R.id.mOpenCVProgressTextView)).getText().toString().startsWith("99 %");
        });
        // Fifty more draws hold the ring at 99 % while no answer exists yet.
        drawScreen(check, 50);
        // The face is registered only now, so the match can succeed only after the long wait.
        postSignedIn("api/face/register", "platform=1&partnerId=0&imageData=" + URLEncoder.encode(testFace(), "UTF-8"));
        // matchFace is called directly with the test face instead of a camera frame.
        check.matchFace(testFace());
        waitUntil(() -> {
            drawScreen(check, 10);
            return startedNext(check, FaceMatchResultActivity.class);
        });
    }

    @Test
    public void aFaceNotOnRecordEndsTheCheckWithTheServersAnswer() throws Exception {
        registerAccount("13600000006", "secret");
        signInToMainScreen("13600000006", "secret");
        addFrontCamera();
        CVFaceRecognizeActivity check = Robolectric.buildActivity(CVFaceRecognizeActivity.class).setup().visible().get();
        // No face is registered for this account, so the check ends in an alert.
        waitUntil(() -> {
            drawScreen(check, 10);
            return latestAlert() != null;
        });
        // The text must be the server's answer: no registered face information recognised.
        assertEquals("未识别到已注册的脸部信息", alertMessage());
        latestAlert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the alert must finish the check activity.
        waitUntil(check::isFinishing);
    }
}
