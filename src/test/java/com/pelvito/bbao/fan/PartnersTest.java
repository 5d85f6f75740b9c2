/*
 * Robolectric tests of the partner list and the screens it opens: adding, editing and deleting
 * partners, opening a partner's report, face registration and matching, search, a stored deny list
 * and paging. openPartnerList signs in with a bound, connected watch and creates partners through
 * the server API. It then opens the list from the main screen's "check others" view and returns
 * once refreshing stops. names and row lay the RecyclerView out in a tall box before reading row
 * texts, and the main field keeps the main screen so a test can resume it later.
 */
package com.pelvito.bbao.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvito.bbao.R;
import com.pelvito.bbao.ServerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PartnersTest extends ServerTestSupport {
    private static final String MOBILE = "13700000000";
    /**
     * Set by openPartnerList; the report test calls onResume on it to clear the partner flag.
     */
    private MainV2Activity main;

    /** Signs in with the watch bound and connected, and taps "check others" on the main page. */
    private PartnerListActivity openPartnerList(String... partners) throws Exception {
        registerAccount(MOBILE, "secret");
        String token = post("api/login", "mobile=" + MOBILE + "&password=secret").getAsJsonObject("data").get("token").getAsString();
        bindWatch(token);
        main = signInToMainScreen(MOBILE, "secret");
        for (String name : partners) {
            // Every partner gets the same birthday, height 160, sex 2 and weight 50, and differs
            // only in nickname; the edit test expects the 160.
            postSignedIn("api/partner/add", "birthday=1990-1-2&height=160&nickname=" + name + "&sex=2&weight=50");
        }
        // The main screen is clicked only after its Bluetooth status text starts with the
        // connected prefix.
        waitUntil(() -> ((TextView) main.findViewById(R.id.blueStatus)).getText().toString().startsWith("已连接蓝牙设备"));
        click(main, R.id.mMainV2CheckOthersView);
        Intent started = null;
        // Drains every intent the main screen started and keeps the last one aimed at
        // PartnerListActivity.
        for (Intent next = shadowOf(main).getNextStartedActivity(); next != null; next = shadowOf(main).getNextStartedActivity()) {
            if (PartnerListActivity.class.getName().equals(next.getComponent().getClassName())) started = next;
        }
        // visible() attaches the list to a window. The wait below ends only when the first load
        // has stopped refreshing.
        PartnerListActivity list = Robolectric.buildActivity(PartnerListActivity.class, started).setup().visible().get();
        waitUntil(() -> !((android.support.v4.widget.SwipeRefreshLayout) list.findViewById(R.id.mPartnerListRefreshLayout)).isRefreshing());
        return list;
    }

    /**
     * Measures and lays the RecyclerView out at exactly 480 by 20000 pixels, so rows are bound
     * over a tall area. It then reads the name text of each child, skipping children without a
     * name view. This also overrides any smaller size a test set earlier.
     */
    private static List<String> names(PartnerListActivity list) {
        RecyclerView recycler = list.findViewById(R.id.mPartnerListRecyclerView);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 20000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView name = recycler.getChildAt(i).findViewById(R.id.mPartnerNameItemView);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /**
     * Calls names only for its layout, then returns the first child whose name text equals partner
     * exactly. Throws AssertionError when no row matches.
     */
    private static View row(PartnerListActivity list, String partner) {
        names(list);
        RecyclerView recycler = list.findViewById(R.id.mPartnerListRecyclerView);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView name = recycler.getChildAt(i).findViewById(R.id.mPartnerNameItemView);
            if (name != null && name.getText().toString().equals(partner)) return recycler.getChildAt(i);
        }
        throw new AssertionError("no row " + partner);
    }

    /**
     * Puts 1.1 seconds before each later click on the add form; the first commit click in that
     * test is made without it.
     */
    private static void waitAndClick(Activity activity, int id) throws InterruptedException {
        Thread.sleep(1100);
        click(activity, id);
    }

    @Test
    public void aPartnerFilledInTheFormAppearsInTheList() throws Exception {
        PartnerListActivity list = openPartnerList();
        click(list, R.id.mAddFriendView);
        AddPartnerActivity add = Robolectric.buildActivity(AddPartnerActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        // Committing the empty form must only raise the toast asking for a name.
        click(add, R.id.mAddPartnerCommitView);
        assertEquals("请输入姓名或代号", ShadowToast.getTextOfLatestToast());

        type(add, R.id.mUserNameAddPartnerEditText, "小明");
        waitAndClick(add, R.id.mAddPartnerCommitView);
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        waitAndClick(add, R.id.mSexAddPartnerLayout);
        ((ListView) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("options")).performItemClick(null, 0, 0);
        waitAndClick(add, R.id.mBirthdayAddPartnerLayout);
        ((Button) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("confirm")).performClick();
        waitAndClick(add, R.id.mHeightAddPartnerLayout);
        ShadowDialog.getLatestDialog().findViewById(R.id.mRulerDialogConfirmView).performClick();
        waitAndClick(add, R.id.mWeightAddPartnerLayout);
        ShadowDialog.getLatestDialog().findViewById(R.id.mRulerDialogConfirmView).performClick();
        waitAndClick(add, R.id.mAddPartnerCommitView);
        waitUntil(add::isFinishing);

        // The add screen was built on its own, so the list is told by hand that AddPartnerActivity
        // returned RESULT_OK. The list must then show the new name.
        shadowOf(list).receiveResult(new Intent(list, AddPartnerActivity.class), Activity.RESULT_OK, null);
        waitUntil(() -> names(list).contains("小明"));
        // The partner's sex on the server is 1, the value stored for option 0.
        assertEquals(1, postSignedIn("api/partner/list", "nickname=&page=1&pageSize=8").getAsJsonArray("data")
                .get(0).getAsJsonObject().get("sex").getAsInt());
    }

    @Test
    public void tappingAPartnerOpensItsReportUntilTheMainPageReturns() throws Exception {
        PartnerListActivity list = openPartnerList("小明");
        row(list, "小明").performClick();
        assertTrue(startedNext(list, HealthDataV2Activity.class));
        // Opening the report sets the partner flag, and resuming the main screen clears it again.
        assertTrue(PartnerFieldKt.isPartner());

        main.onResume();
        assertFalse(PartnerFieldKt.isPartner());
    }

    @Test
    public void detectingAPartnerRegistersItsFaceThenMatchesAndSelectsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PartnerListActivity list = openPartnerList("小明", "小红");
        // Both partners' faces are registered in one visit of the list.
        for (String partner : new String[]{"小红", "小明"}) {
            // Each pass waits for the list to stop refreshing before it looks up the partner's
            // row.
            waitUntil(() -> !((android.support.v4.widget.SwipeRefreshLayout) list.findViewById(R.id.mPartnerListRefreshLayout)).isRefreshing());
            row(list, partner).findViewById(R.id.mPartnerDetectItemView).performClick();
            // Idling the main looper runs the work posted by the detect click before the started
            // activity is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(startedNext(list, com.baidu.idl.face.platform.ui.FaceLivenessActivity.class));
            assertTrue(PartnerFieldKt.isPartner());
            // Both partners get the same flat-coloured image.
            postLivenessFace();
            waitForAlert("建立 Face ID 成功.");
            // Dismissing every shown dialog keeps the first pass's success alert from still
            // showing during the second pass.
            for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) shown.dismiss();
        }
        // Every partner on page 1 must have a non-null fiDate once its face is registered.
        for (com.google.gson.JsonElement partner : postSignedIn("api/partner/list", "nickname=&page=1&pageSize=8").getAsJsonArray("data")) {
            assertFalse(partner.getAsJsonObject().get("fiDate").isJsonNull());
        }

        // Detected again, the partner's face is matched and the partner selected.
        PartnerListActivity again = Robolectric.buildActivity(PartnerListActivity.class).setup().visible().get();
        // A new list instance is built without an intent, and the test waits until its rows
        // include the partner.
        waitUntil(() -> names(again).contains("小明"));
        row(again, "小明").findViewById(R.id.mPartnerDetectItemView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(startedNext(again, com.baidu.idl.face.platform.ui.FaceLivenessActivity.class));
        postLivenessFace();
        // Matching shows an alert naming the matched partner and sets the partner flag.
        waitForAlert("识别成功：小明");
        assertTrue(PartnerFieldKt.isPartner());
    }

    /** Behind the face SDK's licence check: the liveness screen would post the captured face. */
    private static void postLivenessFace() {
        // A 220 by 220 image of one colour with nothing drawn on it, sent as a Base64 PNG in a
        // FaceInitEvent on the default EventBus.
        android.graphics.Bitmap face = android.graphics.Bitmap.createBitmap(220, 220, android.graphics.Bitmap.Config.ARGB_8888);
        face.eraseColor(0xFFE0B090);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        face.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.baidu.idl.face.platform.ui.FaceInitEvent(
                android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.DEFAULT)));
    }

    /**
     * Polls until a dialog that is still showing has an android.R.id.message view whose text
     * equals the given text exactly; dismissed dialogs are ignored.
     */
    private static void waitForAlert(String text) throws InterruptedException {
        waitUntil(() -> {
            for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
                TextView message = shown.isShowing() ? shown.findViewById(android.R.id.message) : null;
                if (message != null && message.getText().toString().equals(text)) return true;
            }
            return false;
        });
    }

    @Test
    public void aPartnerIsEditedAndDeletedFromItsRow() throws Exception {
        PartnerListActivity list = openPartnerList("小明");
        row(list, "小明").findViewById(R.id.mPartnerModifyItemView).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        ModifyPartnerActivity modify = Robolectric.buildActivity(ModifyPartnerActivity.class, edit).setup().get();
        // The edit screen is filled from the partner, whose height was posted as 160.
        assertEquals("160", ((TextView) modify.findViewById(R.id.mHeightModifyPartnerEditText)).getText().toString());
        type(modify, R.id.mUserNameModifyPartnerEditText, "小红");
        click(modify, R.id.mModifyPartnerCommitView);
        waitUntil(modify::isFinishing);
        // After the edit screen finishes, the list must show the new nickname.
        waitUntil(() -> names(list).contains("小红"));

        row(list, "小红").findViewById(R.id.mPartnerDeleteItemView).performClick();
        // Deleting the only partner empties both the list and the server's page 1.
        waitUntil(() -> names(list).isEmpty());
        assertEquals(0, postSignedIn("api/partner/list", "nickname=&page=1&pageSize=8").getAsJsonArray("data").size());
    }

    @Test
    public void searchAndTheDenyListNarrowTheListWhilePagingGoesOn() throws Exception {
        String[] partners = new String[9];
        // Nine nicknames are built by adding i to 'A': i = 0 gives 伙伴A and i = 8 gives 伙伴I.
        for (int i = 0; i < partners.length; i++) partners[i] = "伙伴" + (char) ('A' + i);
        // Partner id 1 is denied before the list opens; 伙伴A, added first, must be the one hidden.
        registerDeny(1);
        PartnerListActivity list = openPartnerList(partners);
        assertFalse(names(list).contains("伙伴A"));
        // Seven names show at first, and eight once 伙伴I arrives: nine partners less the denied
        // one.
        assertEquals(7, names(list).size());

        RecyclerView recycler = list.findViewById(R.id.mPartnerListRecyclerView);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // Shrinking the list to 300 pixels high lets scrollBy reach its end.
        recycler.layout(0, 0, 480, 300);
        recycler.scrollBy(0, 20000);
        // Reaching the end a second time before page 2 arrives asks for it once.
        recycler.scrollBy(0, -50);
        recycler.scrollBy(0, 20000);
        waitUntil(() -> names(list).contains("伙伴I"));
        // The half-second sleep and looper idle let any second page request land; the count must
        // still be eight, with no rows repeated.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(8, names(list).size());

        type(list, R.id.searchPartner, "伙伴C");
        // Typing the exact name narrows the list to that single row, and clearing the field
        // restores all eight.
        assertEquals(java.util.Collections.singletonList("伙伴C"), names(list));
        type(list, R.id.searchPartner, "");
        assertEquals(8, names(list).size());
    }

    /** The stored deny list, as the app keeps it, hides partner ids from the list. */
    private static void registerDeny(int partnerId) {
        // Writes the deny list as the JSON array text "[1]" under key partnerDeny in the "bbao"
        // preferences. commit() writes synchronously, so the value is stored before the list
        // opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("bbao", Context.MODE_PRIVATE).edit()
                .putString("partnerDeny", "[" + partnerId + "]").commit();
    }
}
