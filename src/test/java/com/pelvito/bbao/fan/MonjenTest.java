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

    @Test
    public void theModeButtonsOpenWatchFaceAndFingertipMeasuring() throws Exception {
        registerAccount(MOBILE, "secret");
        bindWatch(post("api/login", "mobile=" + MOBILE + "&password=secret").getAsJsonObject("data").get("token").getAsString());
        MainV2Activity main = signInToMainScreen(MOBILE, "secret");
        waitUntil(SimulatedWatch.get()::isConnected);
        click(main, R.id.mMainV2BgView);
        Intent mode = null;
        for (Intent next = shadowOf(main).getNextStartedActivity(); next != null; next = shadowOf(main).getNextStartedActivity()) {
            if (MonjenActivity.class.getName().equals(next.getComponent().getClassName())) mode = next;
        }

        MonjenActivity watch = Robolectric.buildActivity(MonjenActivity.class, mode).setup().get();
        click(watch, R.id.greenbuttom);
        assertTrue(startedNext(watch, MonjenActivity1.class));

        MonjenActivity phone = Robolectric.buildActivity(MonjenActivity.class, mode).setup().get();
        click(phone, R.id.yellowbuttom);
        assertTrue(startedNext(phone, com.pelvito.bbao.com.pelvito.bbao.CVFaceRecognizeActivity.class));
        assertTrue(phone.isFinishing());

        MonjenActivity fingertip = Robolectric.buildActivity(MonjenActivity.class, mode).setup().get();
        click(fingertip, R.id.bluebuttom);
        assertTrue(startedNext(fingertip, com.pelvito.bbao.ble.Fingertipdetection_tip.class));
    }
}
