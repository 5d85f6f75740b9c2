/*
 * Tests both main page layouts: the classic MainActivity, chosen by writing "OLD" to
 * latestMainPageType in the "bbao" preferences, and MainV2Activity. It also covers the start-up
 * checks for a new app version and a bound watch, taps that open other screens, whether
 * WebActivity attaches the token for each host, and the back key. The whole class runs in native
 * graphics mode so screens can be written to PNG files.
 */
package com.pelvito.bbao.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvito.bbao.R;
import com.pelvito.bbao.ServerTestSupport;
import com.pelvito.bbao.fan.dialog.VersionUpdateDialog;
import com.pelvito.bbao.fan.shared.SharedPrefsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest extends ServerTestSupport {
    private static final String MOBILE = "13400000000";

    /** An account with two measurements on one day; returns the health index the server gave the second. */
    private String accountWithMeasurement() throws Exception {
        // Two uploads with different values must get different indexes from the server, so
        // matching the second proves the page shows the newest record. The value is returned as
        // String.valueOf of a double, for example "90.0" for 90, which is the form the score view
        // is compared against.
        registerAccount(MOBILE, "secret");
        String token = post("api/login", "mobile=" + MOBILE + "&password=secret").getAsJsonObject("data").get("token").getAsString();
        uploadMeasurement(token, 80, 2);
        uploadMeasurement(token, 70, 1);
        assertNotEquals(records(token).get(0).getAsJsonObject().get("healthIndex"), records(token).get(1).getAsJsonObject().get("healthIndex"));
        return String.valueOf(records(token).get(1).getAsJsonObject().get("healthIndex").getAsDouble());
    }

    private static void chooseMainPage(String type) {
        // commit() writes synchronously, so the choice is stored before the sign-in reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("bbao", Context.MODE_PRIVATE).edit()
                .putString("latestMainPageType", type).commit();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theClassicMainPageShowsTheNewestRecord() throws Exception {
        String healthIndex = accountWithMeasurement();
        chooseMainPage("OLD");
        MainActivity main = signInTo(MainActivity.class, MOBILE, "secret");

        waitUntil(() -> main.findViewById(R.id.mHealthDataLayout).getVisibility() == View.VISIBLE);
        assertEquals(healthIndex, text(main.getWindow().getDecorView(), R.id.mScoreView));
        // When a record exists, the button that asks the user to start measuring is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.mStartMeasureView).getVisibility());
        assertTrue(text(main.getWindow().getDecorView(), R.id.mAppVersionTextView).contains("2.0.2"));
        writePng(main, new File("target/main-classic.png"));
    }

    @Test
    public void theNewMainPageAsksToMeasureWithoutData() throws Exception {
        registerAccount(MOBILE, "secret");
        MainV2Activity main = signInToMainScreen(MOBILE, "secret");

        // Stored BLE info marks the end of the main page's start-up load, so the score text is
        // read only after that.
        waitUntil(() -> SharedPrefsKt.getBLEInfoData() != null);
        assertEquals("开始测量", text(main.getWindow().getDecorView(), R.id.mMainV2ScoreView));
        writePng(main, new File("target/main-new.png"));
    }

    @Test
    public void theStartUpChecksShowTheNewVersionAndTheWatch() throws Exception {
        registerAccount(MOBILE, "secret");
        String token = post("api/login", "mobile=" + MOBILE + "&password=secret").getAsJsonObject("data").get("token").getAsString();
        bindWatch(token);
        // A newer version is published on the server, and the once-per-run update flag on the
        // companion is set back to null so this sign-in checks for updates again.
        server.publishAppVersion("新版本 2.1.0", "修复了已知问题");
        BaseMainActivity.Companion.setOnceUpdateCheck(null);
        MainV2Activity main = signInToMainScreen(MOBILE, "secret");

        waitUntil(() -> shown(VersionUpdateDialog.class) != null);
        assertEquals("新版本 2.1.0", text(shown(VersionUpdateDialog.class).getWindow().getDecorView(), R.id.mVersionTitleView));
        waitUntil(() -> text(main.getWindow().getDecorView(), R.id.blueStatus).startsWith("已连接蓝牙设备"));
    }

    @Test
    public void tapsOpenTheirScreens() throws Exception {
        accountWithMeasurement();
        chooseMainPage("OLD");
        MainActivity main = signInTo(MainActivity.class, MOBILE, "secret");
        waitUntil(() -> main.findViewById(R.id.mHealthDataLayout).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.mMentalityView).performClick();
        assertTrue(startedNext(main, HealthDataV2Activity.class));
        // Keeps more than a second between the two taps on the main page.
        Thread.sleep(1100);
        click(main, R.id.mTiaoLiTabView);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The food page's URL is built from the test server's base URL.
        assertEquals(server.url() + "web/food", web.getStringExtra("url"));

        // The token goes to the app's own server, in the address and the header, and to no other host.
        org.robolectric.shadows.ShadowWebView food = shadowOf((android.webkit.WebView) org.robolectric.Robolectric
                .buildActivity(WebActivity.class, web.putExtra("withHeaderToken", true)).setup().get().findViewById(R.id.mWebView));
        // For the app's own server the token appears both as an Authorization query value and as
        // an Authorization header.
        assertTrue(food.getLastLoadedUrl().contains("Authorization="));
        assertTrue(food.getLastAdditionalHttpHeaders().containsKey("Authorization"));
        // The same intent is reused, so withHeaderToken is still true; only the URL changes. The
        // foreign host must get its URL unchanged and no extra headers.
        org.robolectric.shadows.ShadowWebView other = shadowOf((android.webkit.WebView) org.robolectric.Robolectric
                .buildActivity(WebActivity.class, web.putExtra("url", "http://example.org/food")).setup().get().findViewById(R.id.mWebView));
        assertEquals("http://example.org/food", other.getLastLoadedUrl());
        assertTrue(other.getLastAdditionalHttpHeaders().isEmpty());
    }

    @Test
    public void backLeavesThroughThePageManager() throws Exception {
        registerAccount(MOBILE, "secret");
        MainV2Activity main = signInToMainScreen(MOBILE, "secret");
        // Back on the new main page must finish the activity rather than move to another screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
