/*
 * Tests the follow list: adding a second registered account as a follow with an SMS code, opening
 * and deleting it, and refusing a missing or unregistered mobile. openFollowList registers both
 * accounts, signs in as MOBILE and opens the list from the main page. openAddFollow opens the add
 * screen from that list and fills in the name and mobile. firstRow lays the list out and returns
 * its first row. The SMS code is read from the codes the test server records.
 */
package com.pelvito.bbao.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelvito.bbao.R;
import com.pelvito.bbao.ServerTestSupport;
import com.pelvito.bbao.com.pelvito.bbao.fan.FollowFieldKt;
import com.pelvito.bbao.fan.follow.AddFollowActivity;
import com.pelvito.bbao.fan.follow.MyFollowListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FollowsTest extends ServerTestSupport {
    private static final String MOBILE = "13800000000";
    /**
     * Registered only so that MOBILE has a real account to follow; this test never signs in as
     * FRIEND.
     */
    private static final String FRIEND = "13800000001";

    /**
     * Both accounts must exist before the sign-in, because the add flow checks the followed mobile
     * against the server.
     */
    private MyFollowListActivity openFollowList() throws Exception {
        registerAccount(MOBILE, "secret");
        registerAccount(FRIEND, "secret");
        MainV2Activity main = signInToMainScreen(MOBILE, "secret");
        click(main, R.id.mMainV2MyFollowView);
        return Robolectric.buildActivity(MyFollowListActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
    }

    /**
     * Lays the list out at a fixed size on every call, because a RecyclerView has child views only
     * after layout. It returns null while the list is empty, and the test uses that both to wait
     * for a row to appear and to wait for it to go.
     */
    private static View firstRow(MyFollowListActivity list) {
        RecyclerView recycler = list.findViewById(R.id.mMyFollowListRecyclerView);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 2000);
        return recycler.getChildAt(0);
    }

    /**
     * Fills in both fields but sends nothing, leaving each test to choose between requesting a
     * code and committing.
     */
    private AddFollowActivity openAddFollow(MyFollowListActivity list, String name, String mobile) {
        click(list, R.id.mAddFollowView);
        AddFollowActivity add = Robolectric.buildActivity(AddFollowActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        type(add, R.id.mUserNameAddFollowEditText, name);
        type(add, R.id.mMobileAddFollowEditText, mobile);
        return add;
    }

    @Test
    public void aFollowAddedWithTheSmsCodeIsListedOpenedAndDeleted() throws Exception {
        MyFollowListActivity list = openFollowList();
        AddFollowActivity add = openAddFollow(list, "老王", FRIEND);
        click(add, R.id.mGetCodeAddFollowBtn);
        // Waits for the server to record a code for FRIEND and then types that same code, so the
        // commit is checked against the code the server really sent.
        waitUntil(() -> server.lastSmsCode(3, FRIEND) != null);
        type(add, R.id.mCodeAddFollowTitleText, server.lastSmsCode(3, FRIEND));
        // Keeps more than a second between the code tap and the commit tap on the same screen.
        Thread.sleep(1100);
        click(add, R.id.mAddFollowCommitView);
        // The add screen finishing marks a successful commit; the list is then expected to refresh
        // and show the new follow's name in its first row.
        waitUntil(add::isFinishing);
        waitUntil(() -> firstRow(list) != null);
        assertEquals("老王", ((TextView) firstRow(list).findViewById(R.id.mFollowNameItemView)).getText().toString());

        firstRow(list).performClick();
        // Opening a follow starts the health data screen and also sets the shared follow flag that
        // FollowFieldKt exposes.
        assertTrue(startedNext(list, HealthDataV2Activity.class));
        assertTrue(FollowFieldKt.isFollow());

        // A long press asks for confirmation and names the follow. Idling the main looper after
        // the positive button runs the posted delete, and the server's follow list is then
        // expected to be empty.
        firstRow(list).performLongClick();
        assertEquals("确定要停止关注老王吗？", alertMessage());
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> firstRow(list) == null);
        assertEquals(0, postSignedIn("api/follow/list", "").getAsJsonArray("data").size());
    }

    @Test
    public void aMissingOrUnknownMobileIsRefused() throws Exception {
        MyFollowListActivity list = openFollowList();
        // With the mobile left empty, asking for a code stops at a toast before anything else
        // happens.
        AddFollowActivity add = openAddFollow(list, "老王", "");
        click(add, R.id.mGetCodeAddFollowBtn);
        assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());

        // No code is typed here: an unregistered mobile is refused with an alert as soon as the
        // commit is tapped.
        type(add, R.id.mMobileAddFollowEditText, "13899999999");
        Thread.sleep(1100);
        click(add, R.id.mAddFollowCommitView);
        assertEquals("该手机号尚未注册", alertMessage());
    }
}
