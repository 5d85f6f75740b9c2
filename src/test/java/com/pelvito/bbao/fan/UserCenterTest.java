/*
 * Robolectric tests of the user centre opened from the main screen: saving a changed height,
 * logging out with the watch connected, and the prompt for a missing recommender. openUserCenter
 * clicks the main screen's entry, builds UserCenterActivity from the started intent and returns
 * once the mobile text is filled in. confirmLatestAlert presses the newest alert's positive button
 * and idles the main looper, so the alert's action completes before the caller's assertions.
 */
package com.pelvito.bbao.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvito.bbao.R;
import com.pelvito.bbao.ServerTestSupport;
import com.pelvito.bbao.fan.shared.SharedPrefsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends ServerTestSupport {
    private static final String MOBILE = "13600000000";

    private UserCenterActivity openUserCenter(MainV2Activity main) throws Exception {
        click(main, R.id.mMainV2UserCenterView);
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitUntil(() -> !((TextView) center.findViewById(R.id.mMobileValueTextView)).getText().toString().isEmpty());
        return center;
    }

    private static void confirmLatestAlert() {
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aChangedHeightIsSavedAndShownAfterReopening() throws Exception {
        registerAccount(MOBILE, "secret");
        MainV2Activity main = signInToMainScreen(MOBILE, "secret");
        UserCenterActivity center = openUserCenter(main);
        click(center, R.id.mUserCenterHeightChangeView);
        ((com.altetor.widget.ruler.RulerWheel) ShadowDialog.getLatestDialog().findViewById(R.id.mDialogRulerView)).setValue(172);
        ShadowDialog.getLatestDialog().findViewById(R.id.mRulerDialogConfirmView).performClick();
        click(center, R.id.mUserCenterSaveView);
        // The save view leaving view marks that the save has finished.
        waitUntil(() -> center.findViewById(R.id.mUserCenterSaveView).getVisibility() != android.view.View.VISIBLE);

        // Reopened from the same main screen, the user centre loads the height back from the
        // server.
        UserCenterActivity reopened = openUserCenter(main);
        assertEquals("172厘米", ((TextView) reopened.findViewById(R.id.mHeightValueTextView)).getText().toString());
    }

    @Test
    public void logoutAsksDisconnectsTheWatchAndReturnsToLogin() throws Exception {
        registerAccount(MOBILE, "secret");
        bindWatch(post("api/login", "mobile=" + MOBILE + "&password=secret").getAsJsonObject("data").get("token").getAsString());
        MainV2Activity main = signInToMainScreen(MOBILE, "secret");
        waitUntil(com.inuker.bluetooth.library.SimulatedWatch.get()::isConnected);
        UserCenterActivity center = openUserCenter(main);
        click(center, R.id.mUserCenterLogoutView);
        confirmLatestAlert();

        assertTrue(SharedPrefsKt.getToken().isEmpty());
        assertTrue(startedNext(center, LoginActivity.class));
        // The token is cleared and login starts at once, but the watch disconnect is only awaited.
        waitUntil(() -> !com.inuker.bluetooth.library.SimulatedWatch.get().isConnected());
    }

    @Test
    public void aMissingRecommenderIsAskedForAndSent() throws Exception {
        registerAccount(MOBILE, "secret");
        MainV2Activity first = signInToMainScreen(MOBILE, "secret");
        // The first main screen must store its BLE info before a second main screen is built, and
        // that second screen raises the recommender alert.
        waitUntil(() -> SharedPrefsKt.getBLEInfoData() != null);
        MainV2Activity main = Robolectric.buildActivity(MainV2Activity.class).setup().get();
        assertEquals("您未填写推荐人信息，请去填写", alertMessage());
        confirmLatestAlert();

        AddRecommendPeopleActivity add = Robolectric.buildActivity(AddRecommendPeopleActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The country view is clicked on every poll until a dialog is showing, so a click made
        // before the screen is ready is tried again.
        waitUntil(() -> {
            add.findViewById(R.id.mAddRecommendCountryValueView).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        ListView countries = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("options");
        countries.performItemClick(null, 0, 0);
        type(add, R.id.mAddRecommendMobileEditText, "13500000000");
        click(add, R.id.mAddRecommendCommitView);

        waitUntil(add::isFinishing);
        // The login reply's userInfo must now hold the typed recommender mobile as
        // introducerMobile.
        assertTrue(post("api/login", "mobile=" + MOBILE + "&password=secret").getAsJsonObject("data")
                .getAsJsonObject("userInfo").get("introducerMobile").getAsString().equals("13500000000"));
    }
}
