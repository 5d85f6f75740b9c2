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
    @Test
    public void theCameraFrameIsMatchedAndTheResultListsTheUser() throws Exception {
        registerAccount("13600000009", "secret");
        signInToMainScreen("13600000009", "secret");
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        Bitmap frame = BitmapUtil.parseYUVToBitmap(OpenCVActivity.testPicture(), OpenCVActivity.WIDTH, OpenCVActivity.HEIGHT, 0, true, true);
        String face = GlobalFuncKt.toBase64Str(CVFaceRecognizeActivityKt.scaleTo300(frame));
        postSignedIn("api/face/register", "platform=1&partnerId=0&imageData=" + URLEncoder.encode(face, "UTF-8"));

        CVFaceRecognizeActivity check = Robolectric.buildActivity(CVFaceRecognizeActivity.class).setup().visible().get();
        // The progress ring moves as it is drawn, as on a screen.
        android.view.View ring = check.findViewById(R.id.mOpenCVProgressView);
        android.graphics.Canvas screen = new android.graphics.Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        waitUntil(() -> {
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                ring.draw(screen);
            }
            return startedNext(check, FaceMatchResultActivity.class);
        });
        FaceMatchResultActivity result = Robolectric.buildActivity(FaceMatchResultActivity.class).setup().get();
        LinearLayout items = result.findViewById(R.id.mFaceMatchResultItemLayout);
        // The matched user, then the button on to measuring.
        assertEquals(2, items.getChildCount());
        assertTrue(items.getChildAt(0) instanceof com.pelvito.bbao.fan.customview.FaceMatchResultItemView);
        assertTrue(com.pelvito.bbao.data.FaceDataCache.INSTANCE.getFaceData().get(0).getScore() >= 80);
        items.getChildAt(1).performClick();
        assertTrue(startedNext(result, com.pelvito.bbao.fan.BleConnectionDescActivity.class));
    }

    @Test
    public void withNoFaceTheRingPausesAtHalfWayWithItsAlert() throws Exception {
        registerAccount("13600000008", "secret");
        signInToMainScreen("13600000008", "secret");
        CVFaceRecognizeActivity check = Robolectric.buildActivity(CVFaceRecognizeActivity.class).setup().visible().get();
        check.close();
        check.faceCountCallback(0);
        android.view.View ring = check.findViewById(R.id.mOpenCVProgressView);
        android.graphics.Canvas screen = new android.graphics.Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        waitUntil(() -> {
            for (int i = 0; i < 10; i++) ring.draw(screen);
            // The ring waits at half way while the alert shows.
            android.support.v7.app.AlertDialog alert = latestAlert();
            return alert != null && ((android.widget.TextView) alert.findViewById(android.R.id.message)).getText().toString().equals("未检测到人脸，请重新扫脸");
        });
        assertEquals("50 %\n扫描中...", ((android.widget.TextView) check.findViewById(R.id.mOpenCVProgressTextView)).getText().toString());
    }
}
