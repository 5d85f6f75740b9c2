package com.pelvito.bbao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvito.bbao.fan.LoginActivity;
import com.pelvito.bbao.fan.MainV2Activity;
import com.pelvito.bbao.fan.RegisterActivity;

import bbao.server.ReplacementServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Runs each test against its own replacement server on this machine.
 */
public abstract class ServerTestSupport {
    protected ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = ReplacementServer.start(0);
        System.setProperty("bbao.server.url", server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty("bbao.server.url");
        server.stop();
    }

    /** Signs up through the server's own endpoints, reading the SMS code as its console shows it. */
    protected void registerAccount(String mobile, String password) throws Exception {
        JsonObject captcha = post("api/captcha", "").getAsJsonObject("data");
        String uuid = captcha.get("uuid").getAsString();
        String challenge = captcha.get("challenge").getAsString();
        String validate = post("api/captcha/validate", "uuid=" + uuid + "&challenge=" + challenge)
                .getAsJsonObject("data").get("validate").getAsString();
        post("api/sendSms", "category=1&countryId=1&mobile=" + mobile + "&uuid=" + uuid + "&challenge=" + challenge
                + "&validate=" + validate + "&seccode=" + validate);
        post("api/register", "countryId=1&mobile=" + mobile + "&password=" + password + "&platform=1&smsCode="
                + server.lastSmsCode(1, mobile));
    }

    protected JsonObject post(String path, String form) throws Exception {
        return call(new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form)).build());
    }

    /** A POST with the token the app holds. */
    protected JsonObject postSignedIn(String path, String form) throws Exception {
        return call(new Request.Builder().url(server.url() + path)
                .header("Authorization", com.pelvito.bbao.fan.shared.SharedPrefsKt.getToken())
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form)).build());
    }

    /** A GET with the token the app holds. */
    protected JsonObject get(String path) throws Exception {
        return call(new Request.Builder().url(server.url() + path)
                .header("Authorization", com.pelvito.bbao.fan.shared.SharedPrefsKt.getToken()).build());
    }

    private static JsonObject call(Request request) throws Exception {
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /** Draws the activity's window into a PNG file (needs the native graphics mode). */
    public static void writePng(Activity activity, java.io.File png) throws java.io.IOException {
        android.view.View screen = activity.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Uploads one watch measurement for the account with this token, as the detection screen does. */
    protected void uploadMeasurement(String token, int hr, int stress) throws Exception {
        uploadMeasurement(token, hr, stress, 120);
    }

    protected void uploadMeasurement(String token, int hr, int stress, int systolic) throws Exception {
        call(new Request.Builder().url(server.url() + "api/fetchHealthData").header("Authorization", token)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                        "diastolic=80&heartage=30&hr=" + hr + "&hrv=60&lfhf=1.2&m00=AA&m16=BB&macAddress=C8FD19000001&mood=3"
                                + "&resp=16&robustHr=" + hr + "&stress=" + stress + "&systolicPressure=" + systolic + "&r2r2000=0&r2r1200=1"
                                + "&r2r600=1&r2r300=0&r2rMax=900&r2rMin=700&partnerId=0&platform=1")).build());
    }

    /** Binds the simulated watch to the account with this token, as the device list does. */
    protected void bindWatch(String token) throws Exception {
        call(new Request.Builder().url(server.url() + "api/bindWatch").header("Authorization", token)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                        "macAddress=" + com.inuker.bluetooth.library.SimulatedWatch.ADDRESS + "&name=" + com.inuker.bluetooth.library.SimulatedWatch.NAME + "&own=1&platform=1")).build());
    }

    /** Lets the main looper run until the condition holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    protected static LoginActivity login(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.mUserNameEditText, mobile);
        type(login, R.id.mPwdEditText, password);
        click(login, R.id.mLoginView);
        return login;
    }

    /** Signs in through the login screen and opens the main screen it starts. */
    protected static MainV2Activity signInToMainScreen(String mobile, String password) throws Exception {
        return signInTo(MainV2Activity.class, mobile, password);
    }

    protected static <T extends Activity> T signInTo(Class<T> mainPage, String mobile, String password) throws Exception {
        LoginActivity login = login(mobile, password);
        waitUntil(login::isFinishing);
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(mainPage.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(mainPage, started).setup().visible().get();
    }

    /** Login → register → privacy page → the register screen, with a code sent to the mobile. */
    protected RegisterActivity openRegisterScreenAndSendCode(String mobile) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.mRegisterBtn);
        PrivacyDetailActivity privacy = Robolectric.buildActivity(PrivacyDetailActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        click(privacy, R.id.mPrivacyAgreeView);
        Intent next = shadowOf(privacy).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        sendCode(register, mobile, 1);
        return register;
    }

    /** On the register screen: picks the first country, types the mobile and sends the code. */
    protected void sendCode(RegisterActivity register, String mobile, int category) throws Exception {
        waitUntil(() -> {
            register.findViewById(R.id.mCountryValueView).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        ListView list = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("options");
        list.performItemClick(null, 0, 0);
        type(register, R.id.mMobileEditText, mobile);
        click(register, R.id.mSendMsgView);
        waitUntil(() -> server.lastSmsCode(category, mobile) != null);
    }

    public static void fillCodeAndPassword(RegisterActivity register, String code, String password) {
        type(register, R.id.mVerifyCodeEditText, code);
        type(register, R.id.mPwdEditText, password);
        type(register, R.id.mConfirmPwdEditText, password);
    }

    /** The message of the alert on screen, once one shows. */
    public static String alertMessage() throws InterruptedException {
        waitUntil(() -> latestAlert() != null);
        return ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString();
    }

    /** The newest dialog of this class on screen, whatever dialogs opened after it. */
    public static android.app.Dialog shown(Class<? extends android.app.Dialog> type) {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** The health records the server holds for the account with this token. */
    protected com.google.gson.JsonArray records(String token) throws Exception {
        return call(new Request.Builder().url(server.url() + "api/getRecentHealthData").header("Authorization", token).build())
                .getAsJsonArray("data");
    }

    /** The newest alert on screen, whatever dialogs opened after it. */
    public static android.support.v7.app.AlertDialog latestAlert() {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof android.support.v7.app.AlertDialog && shown.get(i).isShowing()) {
                return (android.support.v7.app.AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** Whether the activities started since the last look include one of this class. */
    public static boolean startedNext(Activity from, Class<?> activity) {
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) return true;
        }
        return false;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view as a finger would: at its centre on the laid-out window, which needs the view to have a size. */
    public static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.findViewById(id);
        org.junit.Assert.assertTrue("a tappable size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
