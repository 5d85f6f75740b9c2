/*
 * Tests the launcher entry and the empty-field guard of the login screen against a bare
 * MockWebServer instead of ServerTestSupport. Before each test the server starts and its root URL
 * is stored in the system property bbao.server.url. After each test the property is cleared and
 * the server shut down, so no test sees another's address. Any request sent to that address adds
 * to the server's request count, which the second test expects to stay at zero.
 */
package com.pelvito.bbao.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.pelvito.bbao.R;
import com.pelvito.bbao.base.BaseApplication;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        server.start();
        System.setProperty("bbao.server.url", server.url("/").toString());
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("bbao.server.url");
        server.shutdown();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theLauncherOpensTheLoginScreen() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager and its class is loaded by name, so the
        // test follows the manifest's launcher entry instead of naming the activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<Activity> activityClass = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();

        assertEquals(LoginActivity.class, activity.getClass());
        assertNotNull(activity.findViewById(R.id.mUserNameEditText));
        assertNotNull(activity.findViewById(R.id.mPwdEditText));
        assertNotNull(activity.findViewById(R.id.mLoginView));
    }

    @Test
    public void loginWithAnEmptyFieldOnlyShowsAToast() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.mUserNameEditText)).setText("13800000000");

        // Only the user name is filled in, so the password is still empty when login is tapped.
        activity.findViewById(R.id.mLoginView).performClick();
        // Runs the work the click posted to the main looper, so the toast exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }
}
