/*
 * Stand-in for hyperlandmark's camera screen (not served; the camera is a device this machine
 * lacks). Instead of camera preview frames it supplies, twice a second, an NV21 frame of a stated
 * test picture - a light oval face (luma 200) with two dark eyes (luma 40) on a mid-grey background
 * (luma 90), 320 x 240, neutral colour - and reports the one face that picture holds.
 */
package com.hyq.hm.hyperlandmark;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Size;
import android.view.SurfaceView;

public abstract class OpenCVActivity extends AppCompatActivity {
    public static final int WIDTH = 320;
    public static final int HEIGHT = 240;
    private static final long FRAME_INTERVAL_MS = 500;

    protected byte[] mNv21Data;
    protected Size mPreviewSize = new Size(WIDTH, HEIGHT);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    public abstract int getLayoutId();

    public abstract SurfaceView getSurfaceView();

    /** Called with the number of faces found in the newest frame. */
    public void faceCountCallback(int faceCount) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        running = true;
        handler.post(this::nextFrame);
    }

    private void nextFrame() {
        if (!running) {
            return;
        }
        mNv21Data = testPicture();
        faceCountCallback(1);
        handler.postDelayed(this::nextFrame, FRAME_INTERVAL_MS);
    }

    /** Stops the frames. */
    public void close() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        close();
        super.onDestroy();
    }

    static byte[] testPicture() {
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        double cx = WIDTH / 2.0, cy = HEIGHT / 2.0, rx = 70, ry = 90;
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                double fx = (x - cx) / rx, fy = (y - cy) / ry;
                int luma = fx * fx + fy * fy <= 1 ? 200 : 90;
                if (isEye(x, y, cx - 28, cy - 25) || isEye(x, y, cx + 28, cy - 25)) {
                    luma = 40;
                }
                nv21[y * WIDTH + x] = (byte) luma;
            }
        }
        for (int i = WIDTH * HEIGHT; i < nv21.length; i++) {
            nv21[i] = (byte) 128;
        }
        return nv21;
    }

    private static boolean isEye(int x, int y, double ex, double ey) {
        return (x - ex) * (x - ex) + (y - ey) * (y - ey) <= 100;
    }
}
