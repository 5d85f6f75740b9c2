package com.pelvito.bbao.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;


import com.pelvito.bbao.R;
import com.pelvito.bbao.ServerTestSupport;
import com.pelvito.bbao.fan.shared.SharedPrefsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends ServerTestSupport {
    private static final String MOBILE = "13900000000";

    @Test
    public void registerCreatesTheAccountAndOpensTheProfile() throws Exception {
        RegisterActivity register = openRegisterScreenAndSendCode(MOBILE);
        fillCodeAndPassword(register, server.lastSmsCode(1, MOBILE), "secret1");
        click(register, R.id.mRegisterView);

        waitUntil(() -> startedNext(register, WriteDetailInformationActivity.class));
        assertFalse(SharedPrefsKt.getToken().isEmpty());
        assertEquals(200, post("api/login", "mobile=" + MOBILE + "&password=secret1").get("code").getAsInt());
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() throws Exception {
        RegisterActivity register = openRegisterScreenAndSendCode(MOBILE);
        fillCodeAndPassword(register, "000000".equals(server.lastSmsCode(1, MOBILE)) ? "111111" : "000000", "secret1");
        click(register, R.id.mRegisterView);

        assertEquals("验证码错误", alertMessage());
        assertEquals(400, post("api/login", "mobile=" + MOBILE + "&password=secret1").get("code").getAsInt());
    }
}
