/*
 * Robolectric tests of sign-in. A login stores a token and reaches the main screen, and a wrong
 * password shows the server's alert. A reset through the forgotten-password screen replaces the
 * old password. A token the server rejects is cleared, and the main screen goes back to login.
 */
package com.pelvito.bbao.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.pelvito.bbao.R;
import com.pelvito.bbao.ServerTestSupport;
import com.pelvito.bbao.fan.shared.SharedPrefsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ServerTestSupport {
    private static final String MOBILE = "13800000000";

    @Test
    public void loginOpensTheMainScreen() throws Exception {
        registerAccount(MOBILE, "secret");
        signInToMainScreen(MOBILE, "secret");
        assertTrue(!SharedPrefsKt.getToken().isEmpty());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        registerAccount(MOBILE, "secret");
        login(MOBILE, "wrong");
        assertEquals("手机号或密码错误", alertMessage());
    }

    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        registerAccount(MOBILE, "secret");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.mForgetPwdBtn);
        RegisterActivity reset = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // The reset flow sends its code with 2, and the code is read back from the server under
        // the same 2.
        sendCode(reset, MOBILE, 2);
        fillCodeAndPassword(reset, server.lastSmsCode(2, MOBILE), "newSecret");
        click(reset, R.id.mRegisterView);

        waitUntil(() -> startedNext(reset, LoginActivity.class));
        assertEquals(200, post("api/login", "mobile=" + MOBILE + "&password=newSecret").get("code").getAsInt());
        // The new password logs in with code 200, and the old one now gets 400.
        assertEquals(400, post("api/login", "mobile=" + MOBILE + "&password=secret").get("code").getAsInt());
    }

    @Test
    public void aStaleTokenLogsOutToTheLoginScreen() throws Exception {
        registerAccount(MOBILE, "secret");
        MainV2Activity main = signInToMainScreen(MOBILE, "secret");
        // getBleInfo makes its request with the replaced token, and the reply must empty the
        // token, start LoginActivity and finish the main screen.
        SharedPrefsKt.updateToken("stale");

        main.getBleInfo();
        waitUntil(() -> SharedPrefsKt.getToken().isEmpty());
        assertTrue(startedNext(main, LoginActivity.class));
        assertTrue(main.isFinishing());
    }
}
