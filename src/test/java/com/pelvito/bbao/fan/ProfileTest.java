/*
 * Robolectric tests of the profile form that sign-up opens. Each test registers through the
 * screens with the SMS code the server recorded, then builds WriteDetailInformationActivity from
 * the intent the register screen started with request code 100. fillTheFields sets the birthday,
 * height, weight and sex through their dialogs. The tests check locking at the review step, the
 * recommender choice, the empty-field toast, the height ruler's drag and weight text under a
 * comma-decimal locale, on screen and through api/getUserInfo.
 */
package com.pelvito.bbao.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelvito.bbao.R;
import com.pelvito.bbao.ServerTestSupport;
import com.pelvito.bbao.fan.shared.SharedPrefsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTestSupport {
    private static final String MOBILE = "13700000000";

    /** Signs up through the screens and opens the profile screen the register screen starts. */
    private WriteDetailInformationActivity openProfileAfterRegister(RegisterActivity register) throws Exception {
        fillCodeAndPassword(register, server.lastSmsCode(1, MOBILE), "secret");
        click(register, R.id.mRegisterView);
        // Peeking leaves the started intent in place, so the getNextStartedActivityForResult call
        // below can still take it.
        waitUntil(() -> shadowOf(register).peekNextStartedActivityForResult() != null
                && shadowOf(register).peekNextStartedActivityForResult().requestCode == 100);
        return Robolectric.buildActivity(WriteDetailInformationActivity.class,
                shadowOf(register).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Clicks a view of the newest dialog: by id, or 0 for the picker's left button. */
    private static void clickDialogView(int id) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        (id == 0 ? dialog.getWindow().getDecorView().findViewWithTag("cancel") : dialog.findViewById(id)).performClick();
        // Idling the main looper applies the click's effects before the caller inspects the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a birthday, the ruler's height and weight, and 男. */
    private static void fillTheFields(WriteDetailInformationActivity profile) {
        click(profile, R.id.mBirthdayValueView);
        Button pickDate = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("confirm");
        // The date picker is confirmed with its preset date, and both rulers are confirmed with
        // their preset values; height then stays 150.
        pickDate.performClick();
        click(profile, R.id.mHeightValueView);
        clickDialogView(R.id.mRulerDialogConfirmView);
        click(profile, R.id.mWeightValueView);
        clickDialogView(R.id.mRulerDialogConfirmView);
        click(profile, R.id.mSexValueView);
        ListView sexes = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("options");
        // Position 1 of the sex options is picked, which the server reports back as sex 1.
        sexes.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theReviewStepLocksTheFieldsUntilRevised() throws Exception {
        WriteDetailInformationActivity profile = openProfileAfterRegister(openRegisterScreenAndSendCode(MOBILE));
        writePng(profile, new java.io.File("target/profile-screen.png"));
        // The revise bar stays hidden until the form has been committed once.
        assertEquals(View.GONE, profile.findViewById(R.id.mReviseLayout).getVisibility());
        fillTheFields(profile);
        tap(profile, R.id.mCommitView);
        // The number of dialogs shown is counted after the commit, so only dialogs opened later
        // change it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(profile, R.id.mHeightValueView);
        assertEquals("the locked height opens no ruler", dialogs, ShadowDialog.getShownDialogs().size());
        tap(profile, R.id.mReviseView);
        tap(profile, R.id.mHeightValueView);
        // After revise, the height field opens its ruler again: one dialog more than before.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theProfileIsSentAndTheSignUpEndsOnTheMainScreen() throws Exception {
        RegisterActivity register = openRegisterScreenAndSendCode(MOBILE);
        WriteDetailInformationActivity profile = openProfileAfterRegister(register);

        fillTheFields(profile);
        // The banner image must have a drawable once the screen is set up.
        assertTrue(((android.widget.ImageView) profile.findViewById(R.id.mBanBannerImageView)).getDrawable() != null);
        // A recommender mobile typed, then 不推荐: the mobile is cleared and the country locked.
        type(profile, R.id.mRecommendPhoneCodeValueView, "13711111111");
        click(profile, R.id.mRecommendCountryValueView);
        // 0 presses the picker's cancel-tagged button, which clears the typed mobile and sets the
        // country to the no-recommender choice.
        clickDialogView(0);
        assertEquals("", ((android.widget.EditText) profile.findViewById(R.id.mRecommendPhoneCodeValueView)).getText().toString());
        assertEquals("不推荐", ((com.pelvito.bbao.fan.customview.TableInputView) profile.findViewById(R.id.mRecommendCountryValueView)).getText());
        // The first commit only enters the locked review step; the second sends the form and
        // raises the alert about having no recommender.
        click(profile, R.id.mCommitView);
        click(profile, R.id.mCommitView);
        assertEquals("您没有提交任何推荐人", alertMessage());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(profile::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        JsonObject user = get("api/getUserInfo").getAsJsonObject("data");
        // 150 is the ruler's preset, confirmed unchanged.
        assertEquals("150", user.get("height").getAsString());
        assertEquals(1, user.get("sex").getAsInt());
        assertTrue("no recommender is stored", !user.has("introducerMobile") || user.get("introducerMobile").getAsString().isEmpty());

        // The profile screen was built on its own, so its RESULT_OK is handed to the register
        // screen by hand. The register screen then shows its success view and goes on to the main
        // screen.
        shadowOf(register).receiveResult(shadowOf(register).peekNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, register.findViewById(R.id.mRegisterSuccessView).getVisibility());
        waitUntil(() -> startedNext(register, MainV2Activity.class));
    }

    @Test
    public void anEmptyFieldShowsItsToastAndSendsNothing() throws Exception {
        RegisterActivity register = openRegisterScreenAndSendCode(MOBILE);
        WriteDetailInformationActivity profile = openProfileAfterRegister(register);
        click(profile, R.id.mCommitView);
        // Twice, as before: the review step, then the send attempt that is refused on the missing
        // birthday.
        click(profile, R.id.mCommitView);

        assertEquals("请选择您的生日", ShadowToast.getTextOfLatestToast());
        assertTrue(!profile.isFinishing());
        // Nothing was sent, so the server's birthday is still empty.
        assertEquals("", get("api/getUserInfo").getAsJsonObject("data").get("birthday").getAsString());
    }

    @Test
    public void draggingTheHeightRulerPicksTheHeightUnderItsCentreLine() throws Exception {
        WriteDetailInformationActivity profile = openProfileAfterRegister(openRegisterScreenAndSendCode(MOBILE));
        click(profile, R.id.mHeightValueView);
        com.altetor.widget.ruler.RulerWheel ruler = ShadowDialog.getLatestDialog().findViewById(R.id.mDialogRulerView);
        long t = android.os.SystemClock.uptimeMillis();
        // A drag from x = 400 in ten 20-pixel steps to x = 200 over 1.1 seconds moves the ruler
        // 200 pixels left.
        ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 400, 50, 0));
        for (int i = 1; i <= 10; i++) {
            ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 100, android.view.MotionEvent.ACTION_MOVE, 400 - i * 20, 50, 0));
        }
        ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1100, android.view.MotionEvent.ACTION_UP, 200, 50, 0));
        // Three seconds of looper time let any scroll after the release settle before the value is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        int picked = ruler.getValueInt();
        assertTrue("the ruler moved up from 150 to " + picked, picked > 150);
        clickDialogView(R.id.mRulerDialogConfirmView);
        // The confirmed value must appear in the height field as plain digits.
        assertEquals(String.valueOf(picked), ((com.pelvito.bbao.fan.customview.TableInputView) profile.findViewById(R.id.mHeightValueView)).getText());
    }

    @Test
    public void aWeightIsPickedAlsoWhereACommaMarksTheDecimals() throws Exception {
        WriteDetailInformationActivity profile = openProfileAfterRegister(openRegisterScreenAndSendCode(MOBILE));
        java.util.Locale locale = java.util.Locale.getDefault();
        // Germany's locale writes decimals with a comma. The confirm runs under it, and the
        // finally block restores the old default so later tests are unaffected.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            click(profile, R.id.mWeightValueView);
            clickDialogView(R.id.mRulerDialogConfirmView);
        } finally {
            java.util.Locale.setDefault(locale);
        }
        // The weight must still read 50.0, with a dot.
        assertEquals("50.0", ((com.pelvito.bbao.fan.customview.TableInputView) profile.findViewById(R.id.mWeightValueView)).getText());
    }
}
