/*
 * Runs the whole watch flow in Robolectric in the order the SDK needs: permissions, init, filtered
 * scan, connect, notifications, measure, stop. Each step waits through waitUntil on the result of
 * the one before, and every BaseEvent posted on EventBus is collected for the checks. The @After
 * method disconnects the SDK and unregisters the test even when a step fails.
 */
package com.branolix.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.branolix.ble.event.BatteryChangedEvent;
import com.branolix.ble.event.BloodPressureChangedEvent;
import com.branolix.ble.event.M0ChangedEvent;
import com.branolix.ble.event.M16ChangedEvent;
import com.branolix.ble.func.EcgKt;
import com.branolix.ble.func.M0M16;
import com.branolix.ble.func.NotifyKt;
import com.clj.fastble.data.BleDevice;
import com.pelvito.bbao.ServerTestSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class BlueWatchSDKTest {
    /**
     * Copy-on-write lists let the waits iterate while callbacks append.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final List<BleDevice> found = new CopyOnWriteArrayList<>();
    private final List<BleDevice> connected = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(fan.zhang.system.event.BaseEvent event) {
        events.add(event);
    }

    /**
     * Returns the first event of the type, or null; the asserts dereference it directly.
     */
    private <T> T event(Class<T> type) {
        for (Object event : events) if (type.isInstance(event)) return type.cast(event);
        return null;
    }

    @After
    public void disconnect() {
        BlueWatchSDK.INSTANCE.disconnect();
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aCallerFindsConnectsAndMeasuresTheWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Registered before the SDK starts so no early event is missed.
        EventBus.getDefault().register(this);
        // The M0M16 singleton outlives single tests, so its values are cleared first.
        M0M16.INSTANCE.setM0(null);
        M0M16.INSTANCE.setM16(null);
        BlueWatchSDK sdk = BlueWatchSDK.INSTANCE;
        sdk.init(app);

        // The last lambda is the filter: devices that isEPFDevice accepts are recorded and
        // answered true, all others false.
        sdk.scan(() -> Unit.INSTANCE, list -> Unit.INSTANCE, () -> Unit.INSTANCE, device -> {
            if (!sdk.isEPFDevice(device)) return false;
            found.add(device);
            return true;
        });
        ServerTestSupport.waitUntil(() -> !found.isEmpty());
        // Connects to the first accepted device; the test goes on once its callback has run.
        sdk.connect(found.get(0), device -> {
            connected.add(device);
            return Unit.INSTANCE;
        }, () -> Unit.INSTANCE);
        ServerTestSupport.waitUntil(() -> !connected.isEmpty());
        assertTrue(sdk.isBleDeviceEnable());

        NotifyKt.registerAllNotify();
        // Only the M16 event is waited for, so the M0 and battery events must already be in the
        // list by then.
        ServerTestSupport.waitUntil(() -> event(M16ChangedEvent.class) != null);
        assertEquals(24, event(M0ChangedEvent.class).getM0().length());
        assertEquals(36, event(M16ChangedEvent.class).getM16().length());
        assertEquals(85, event(BatteryChangedEvent.class).getBattery());

        // Measuring starts only after the notifications are subscribed; the test then waits for
        // the blood pressure event.
        EcgKt.startMeasure(e -> Unit.INSTANCE, () -> Unit.INSTANCE);
        ServerTestSupport.waitUntil(() -> event(BloodPressureChangedEvent.class) != null);
        BloodPressureChangedEvent pressure = event(BloodPressureChangedEvent.class);
        assertEquals(120, pressure.getHigh());
        assertEquals(80, pressure.getLower());
        EcgKt.stopMeasure(e -> Unit.INSTANCE, () -> Unit.INSTANCE);
        sdk.unNotifyAll();
    }
}
