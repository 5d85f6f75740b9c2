/*
 * Checks how the watch's raw frames and the algorithm's callbacks turn into the EventBus events
 * the screens read. Before each test, the ECG SDK is initialised and BlueWatch.ecg() registers the
 * listeners on NskAlgoSdk. ECGAlgoIndex's shared state is then cleared and a collector subscribes.
 * Frames go in through EcgSDK.addRawData and results through the registered listeners, and each
 * test inspects what the collector received.
 */
package com.neurosky.AlgoSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.inuker.bluetooth.library.SimulatedWatch;
import com.pelvito.bbao.newsdk.BlueWatch;
import com.pelvito.bbao.newsdk.ECGAlgoIndex;
import com.pelvito.bbao.newsdk.EcgSmooth;
import com.pelvito.bbao.newsdk.HRVFDEvent;
import com.pelvito.bbao.newsdk.HRVTDEvent;
import com.pelvito.bbao.newsdk.Touch;
import com.selrotix.ecgsdk.EcgSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The algorithm is licensed and its stand-in refuses to start, so these tests begin behind that
 * check: they hand BlueWatch's registered listeners what the algorithm would give.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchAlgorithmTest {
    /**
     * Collects events of the five subscribed types in arrival order; under EventBus's default
     * posting thread mode each event arrives during the post, so tests can assert right after
     * feeding data.
     */
    public static class Events {
        final List<Object> received = new ArrayList<>();

        @Subscribe
        public void on(Touch e) { received.add(e); }

        @Subscribe
        public void on(EcgSmooth e) { received.add(e); }

        @Subscribe
        public void on(ECGAlgoIndex e) { received.add(e); }

        @Subscribe
        public void on(HRVFDEvent e) { received.add(e); }

        @Subscribe
        public void on(HRVTDEvent e) { received.add(e); }

        <T> List<T> of(Class<T> type) {
            List<T> list = new ArrayList<>();
            for (Object e : received) if (type.isInstance(e)) list.add(type.cast(e));
            return list;
        }
    }

    /**
     * JUnit makes a new instance per test, so each test starts with an empty collector.
     */
    private final Events events = new Events();

    @Before
    public void registerWatchListeners() {
        EcgSDK.init(RuntimeEnvironment.getApplication(), new com.selrotix.ecgsdk.Profile());
        new BlueWatch(RuntimeEnvironment.getApplication()).ecg();
        // Clears what earlier tests left in ECGAlgoIndex, so minimum, maximum and counters start
        // fresh.
        ECGAlgoIndex.clear();
        EventBus.getDefault().register(events);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(events);
    }

    /**
     * An 18-byte frame with 0xAA in byte 0, the frame type in byte 2 and one value in byte 4; all
     * other bytes are zero.
     */
    private static byte[] frame(int type, int fourth) {
        byte[] frame = new byte[18];
        frame[0] = (byte) 0xAA;
        frame[2] = (byte) type;
        frame[4] = (byte) fourth;
        return frame;
    }

    @Test
    public void touchFramesBecomeTouchStatesAndSampleFramesAreDecoded() {
        // A type-6 frame with 0xC8 in byte 4 becomes Touch 1; with 0 it becomes Touch 0.
        EcgSDK.addRawData(frame(0x06, 0xC8));
        EcgSDK.addRawData(frame(0x06, 0x00));
        byte[] samples = frame(0x01, 0);
        // Seven 16-bit samples, high byte first, fill bytes 4 to 17: sample 6 takes bytes 16 and
        // 17, the frame's last two.
        for (int i = 0; i < 7; i++) {
            short s = SimulatedWatch.sample(i);
            samples[4 + 2 * i] = (byte) (s >> 8);
            samples[5 + 2 * i] = (byte) s;
        }
        EcgSDK.addRawData(samples);

        // Only the last seven entries of the shared sample list, so entries left by earlier frames
        // don't matter.
        List<Short> streamed = NskAlgoSdk.samples.subList(NskAlgoSdk.samples.size() - 7, NskAlgoSdk.samples.size());
        for (int i = 0; i < 7; i++) assertEquals(SimulatedWatch.sample(i), (short) streamed.get(i));
        List<Touch> touches = events.of(Touch.class);

        assertEquals(2, touches.size());
        assertEquals(1, touches.get(0).value);
        assertEquals(0, touches.get(1).value);
    }

    @Test
    public void algorithmIndexesBecomeTheFieldsTheScreensRead() {
        EcgSDK.addRawData(frame(0x06, 0x00));
        NskAlgoSdk.algoIndexListener.onECGAlgoIndex(1, 72);
        NskAlgoSdk.algoIndexListener.onECGAlgoIndex(4, 250);
        // With readings of 250 and 2500, r2r keeps the latest, 2500, minimum and maximum become
        // 250 and 2500, and the r2r300 and r2r2000 counters each reach 1.
        NskAlgoSdk.algoIndexListener.onECGAlgoIndex(4, 2500);
        for (int i = 0; i < 12; i++) NskAlgoSdk.algoIndexListener.onECGAlgoIndex(9, 700);
        NskAlgoSdk.hrvfdListener.onECGHRVFDAlgoIndexListener(1f, 2f, 0.5f, 2f);
        NskAlgoSdk.hrvtdListener.onECGHRVTDAlgoIndexListener(0.1f, 30f, 40f, 5f, 3f);

        ECGAlgoIndex index = events.of(ECGAlgoIndex.class).get(0);
        assertEquals(72, (int) index.getHr());
        assertEquals(2500, (int) index.getR2r());
        assertEquals(1, (int) index.getR2r300());
        assertEquals(1, (int) index.getR2r2000());
        assertEquals(250, (int) index.getR2rMin());
        assertEquals(2500, (int) index.getR2rMax());
        assertEquals(1, events.of(EcgSmooth.class).size());
        assertEquals(100, events.of(EcgSmooth.class).get(0).value);
        // Arguments map in order: lf, hf and the LF/HF ratio come first; in the time-domain call
        // rmssd is the second, sdnn the third and nn50 the fifth.
        HRVFDEvent fd = events.of(HRVFDEvent.class).get(0);
        assertEquals(1f, fd.lf, 0f);
        assertEquals(2f, fd.hf, 0f);
        assertEquals(0.5f, fd.lfhf_ratio, 0f);
        HRVTDEvent td = events.of(HRVTDEvent.class).get(0);
        assertEquals(30f, td.rmssd, 0f);
        assertEquals(40f, td.sdnn, 0f);
        assertEquals(3f, td.nn50, 0f);
    }
}
