/*
 * Drives the watch screens under Robolectric against the ServerTestSupport test server, with
 * SimulatedWatch as the Bluetooth device. A test starts in one of three ways: with no bound watch,
 * with a watch bound through the server API before sign-in (signInWithBoundWatch), or by binding
 * one through the scan list and confirm screens. It then checks the main page's status and battery
 * views or the screen started next. State carries from step to step through the server's account
 * for MOBILE, the app's stored BLE info and the SimulatedWatch singleton.
 */
package com.pelvito.bbao.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.inuker.bluetooth.library.SimulatedWatch;
import com.pelvito.bbao.R;
import com.pelvito.bbao.ServerTestSupport;
import com.pelvito.bbao.fan.BleConnectionDescActivity;
import com.pelvito.bbao.fan.ConfirmDeviceInfoActivity;
import com.pelvito.bbao.fan.MainV2Activity;
import com.pelvito.bbao.fan.MonjenActivity;
import com.pelvito.bbao.fan.WriteDetailInformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchTest extends ServerTestSupport {
    private static final String MOBILE = "13900000000";

    /**
     * Reads the view again on every call, so the polling conditions below see each change to the
     * status text.
     */
    private static String status(MainV2Activity main) {
        return ((TextView) main.findViewById(R.id.blueStatus)).getText().toString();
    }

    /**
     * The watch is bound through the API, using a token from a direct login post, before the UI
     * sign-in, so the main page finds a bound watch when it starts. The wait means callers begin
     * from a page that already shows the connected status.
     */
    private MainV2Activity signInWithBoundWatch() throws Exception {
        registerAccount(MOBILE, "secret");
        bindWatch(post("api/login", "mobile=" + MOBILE + "&password=secret").getAsJsonObject("data").get("token").getAsString());
        MainV2Activity main = signInToMainScreen(MOBILE, "secret");
        waitUntil(() -> status(main).startsWith("已连接蓝牙设备"));
        return main;
    }

    @Test
    public void aWatchFoundInTheScanIsConnectedAndBound() throws Exception {
        registerAccount(MOBILE, "secret");
        MainV2Activity main = signInToMainScreen(MOBILE, "secret");
        // Tapping the background only after the stored BLE info exists ensures the main page has
        // finished its start-up load first.
        waitUntil(() -> com.pelvito.bbao.fan.shared.SharedPrefsKt.getBLEInfoData() != null);
        click(main, R.id.mMainV2BgView);
        // Robolectric records the result-start without launching it, so the list is built from
        // that intent; visible() attaches it to a window so its RecyclerView can be laid out.
        BleDeviceListActivity list = Robolectric.buildActivity(BleDeviceListActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().visible().get();
        RecyclerView devices = list.findViewById(R.id.mBleRecyclerView);
        // A RecyclerView creates row views only during layout, so the list is measured and laid
        // out at a fixed 480x2000 each time the condition runs; rows the scan adds later then show
        // up.
        waitUntil(() -> {
            devices.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            devices.layout(0, 0, 480, 2000);
            return devices.getChildCount() > 0;
        });
        View row = devices.getChildAt(0);
        assertEquals(SimulatedWatch.NAME, ((TextView) row.findViewById(R.id.mDeviceNameItemBleDevice)).getText().toString());
        row.findViewById(R.id.mConnectItemBleDevice).performClick();
        // Runs the work the connect click posted to the main looper, so the confirm screen's start
        // is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        ConfirmDeviceInfoActivity confirm = Robolectric.buildActivity(ConfirmDeviceInfoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Confirming the bind must reach the detail form, leave the watch's address on the server
        // and leave the simulated watch connected.
        click(confirm, R.id.mConfirmBindView);
        waitUntil(() -> startedNext(confirm, WriteDetailInformationActivity.class));
        assertEquals(SimulatedWatch.ADDRESS, get("api/getBleInfo").getAsJsonObject("data").get("macAddress").getAsString());
        assertTrue(SimulatedWatch.get().isConnected());
    }

    @Test
    public void theMainPageShowsTheBoundWatchAndItsBattery() throws Exception {
        MainV2Activity main = signInWithBoundWatch();
        // Waiting for the battery icon to appear makes sure the battery reading has arrived before
        // both texts are compared exactly.
        waitUntil(() -> main.findViewById(R.id.batteryicon).getVisibility() == View.VISIBLE);
        assertEquals("已连接蓝牙设备0001", status(main));
        assertEquals("85%", ((android.widget.TextView) main.findViewById(R.id.batterypower)).getText().toString());
    }

    @Test
    public void withoutABoundWatchTheMainPageSaysNotConnected() throws Exception {
        registerAccount(MOBILE, "secret");
        MainV2Activity main = signInToMainScreen(MOBILE, "secret");
        // With nothing bound, the status settles on the not-connected text and the battery icon
        // stays GONE rather than INVISIBLE.
        waitUntil(() -> status(main).equals("尚未连接任何蓝牙设备"));
        assertEquals(View.GONE, main.findViewById(R.id.batteryicon).getVisibility());
    }

    @Test
    public void theConnectionDescriptionLeadsOnToMeasuring() throws Exception {
        registerAccount(MOBILE, "secret");
        signInToMainScreen(MOBILE, "secret");
        // Built with an empty intent; the sign-in above provides the signed-in state. The start
        // button must open the measuring screen and finish this one.
        BleConnectionDescActivity desc = Robolectric.buildActivity(BleConnectionDescActivity.class).setup().get();
        click(desc, R.id.mBleDescStartView);
        assertTrue(startedNext(desc, MonjenActivity.class));
        assertTrue(desc.isFinishing());
    }
}
