/*
 * A Robolectric test that a wrong SMS code on the register screen is refused with the server's
 * message, and that login with that password then fails.
 */
package com.pelvito.bbao.fan;

import static org.junit.Assert.assertEquals;


import com.pelvito.bbao.R;
import com.pelvito.bbao.ServerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends ServerTestSupport {
    private static final String MOBILE = "13900000000";

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() throws Exception {
        RegisterActivity register = openRegisterScreenAndSendCode(MOBILE);
        // Whichever of 000000 and 111111 differs from the recorded code is typed, so the code is
        // always wrong.
        fillCodeAndPassword(register, "000000".equals(server.lastSmsCode(1, MOBILE)) ? "111111" : "000000", "secret1");
        click(register, R.id.mRegisterView);

        assertEquals("验证码错误", alertMessage());
        assertEquals(400, post("api/login", "mobile=" + MOBILE + "&password=secret1").get("code").getAsInt());
    }
}
