/*
 * The watch this machine lacks, simulated for the BluetoothKit stand-in. It honours the watch's
 * contract:
 * - battery 0x180F/0x2A19 reads one byte, 85 (%), and a subscription to it gets that level at once;
 * - writing 02 01 80 (M0) or 02 01 86 (M16) to 0xFFB0/0xFFB2 sends one 0xFF21 notification with the
 *   watch's 12-byte key or 18-byte seed (derived from its address);
 * - writing 02 01 0A (start) streams 18-byte frames on 0xFFB1 until 02 01 0B/0C/0D, an unsubscribe or
 *   a disconnect: a touch frame ([2] = 0x06, [4] = 0xC8: finger on) every half second, and sample
 *   frames ([2] = 0x01, bytes 4..17 = seven big-endian 16-bit samples) at 256 samples a second;
 * - three seconds after the start a blood-pressure measurement goes out on 0x1810/0x2A35 in the
 *   standard layout (flags, systolic, diastolic, mean, pulse as SFLOAT little-endian): 120/80 mmHg,
 *   mean 93, pulse 72.
 * The samples are a synthetic ECG: at 72 beats a minute each beat is a sum of Gaussian P, Q, R, S
 * and T waves (amplitudes 150, -100, 1000, -200, 300 around 0, centred at 0.2, 0.35, 0.4, 0.45 and
 * 0.65 of the beat), so the R peaks come every 833 ms.
 */
package com.inuker.bluetooth.library;

import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchResult;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SimulatedWatch {
    public static final String NAME = "BBAO-EPF-ECG";
    public static final String ADDRESS = "C8:FD:19:00:00:01";
    public static final int SAMPLE_RATE = 256;
    static final UUID BATTERY = uuid("2A19");
    static final UUID COMMAND = uuid("FFB2");
    static final UUID ECG = uuid("FFB1");
    static final UUID MASS = uuid("FF21");
    static final UUID BLOOD_PRESSURE = uuid("2A35");

    private static final SimulatedWatch instance = new SimulatedWatch(NAME, ADDRESS);

    interface Sink {
        void send(byte[] data);
    }

    interface StatusListener {
        void onStatus(String address, int status);
    }

    final String name;
    final String address;
    volatile StatusListener statusListener;
    private final Map<UUID, Sink> subscriptions = new ConcurrentHashMap<>();
    private volatile boolean connected;
    private volatile Thread stream;

    private SimulatedWatch(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public static SimulatedWatch get() {
        return instance;
    }

    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    SearchResult searchResult() {
        return new SearchResult(name, address, -50);
    }

    BleGattProfile profile() {
        return new BleGattProfile(Arrays.asList(uuid("180F"), uuid("1810"), uuid("FFB0"), uuid("FFC0")));
    }

    public boolean isConnected() {
        return connected;
    }

    synchronized void connect() {
        connected = true;
        if (statusListener != null) {
            statusListener.onStatus(address, 16);
        }
    }

    synchronized void disconnect() {
        if (!connected) {
            return;
        }
        connected = false;
        stopStream();
        subscriptions.clear();
        if (statusListener != null) {
            statusListener.onStatus(address, 32);
        }
    }

    boolean subscribe(UUID character, Sink sink) {
        if (!connected) {
            return false;
        }
        subscriptions.put(character, sink);
        if (BATTERY.equals(character)) {
            sink.send(read(BATTERY));
        }
        return true;
    }

    boolean unsubscribe(UUID character) {
        if (ECG.equals(character)) {
            stopStream();
        }
        subscriptions.remove(character);
        return connected;
    }

    byte[] read(UUID character) {
        return connected && BATTERY.equals(character) ? new byte[]{85} : null;
    }

    boolean write(UUID character, byte[] value) {
        if (!connected || !COMMAND.equals(character) || value.length < 3 || value[0] != 0x02 || value[1] != 0x01) {
            return false;
        }
        switch (value[2] & 0xFF) {
            case 0x80:
                send(MASS, secret(12));
                return true;
            case 0x86:
                send(MASS, secret(18));
                return true;
            case 0x0A:
                startStream();
                return true;
            case 0x0B:
            case 0x0C:
            case 0x0D:
            case 0x0E:
                stopStream();
                return true;
            default:
                return false;
        }
    }

    private void send(UUID character, byte[] data) {
        Sink sink = subscriptions.get(character);
        if (sink != null) {
            sink.send(data);
        }
    }

    /** The watch's key (12 bytes) or seed (18 bytes), fixed for its address. */
    private byte[] secret(int length) {
        byte[] bytes = new byte[length];
        int seed = (address + length).hashCode();
        for (int i = 0; i < length; i++) {
            seed = seed * 1103515245 + 12345;
            bytes[i] = (byte) (seed >>> 16);
        }
        return bytes;
    }

    /** The synthetic ECG at sample n, in the watch's units. */
    public static short sample(long n) {
        double beat = 60.0 / 72.0;
        double t = (n / (double) SAMPLE_RATE) % beat / beat;
        double v = wave(t, 0.2, 0.025, 150) + wave(t, 0.35, 0.01, -100) + wave(t, 0.4, 0.012, 1000)
                + wave(t, 0.45, 0.01, -200) + wave(t, 0.65, 0.04, 300);
        return (short) Math.round(v);
    }

    private static double wave(double t, double centre, double width, double amplitude) {
        double d = (t - centre) / width;
        return amplitude * Math.exp(-d * d / 2);
    }

    private synchronized void startStream() {
        stopStream();
        Thread thread = new Thread(this::streamLoop, "simulated-watch");
        thread.setDaemon(true);
        stream = thread;
        thread.start();
    }

    private synchronized void stopStream() {
        Thread thread = stream;
        stream = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void streamLoop() {
        long sampleIndex = 0;
        int sequence = 0;
        long started = System.currentTimeMillis();
        boolean pressureSent = false;
        try {
            while (stream == Thread.currentThread() && connected) {
                long elapsed = System.currentTimeMillis() - started;
                if (sampleIndex % (SAMPLE_RATE / 2) < 7) {
                    byte[] touch = new byte[18];
                    touch[1] = (byte) sequence++;
                    touch[2] = 0x06;
                    touch[4] = (byte) 0xC8;
                    send(ECG, touch);
                }
                byte[] frame = new byte[18];
                frame[1] = (byte) sequence++;
                frame[2] = 0x01;
                for (int i = 0; i < 7; i++) {
                    short v = sample(sampleIndex++);
                    frame[4 + 2 * i] = (byte) (v >> 8);
                    frame[5 + 2 * i] = (byte) v;
                }
                send(ECG, frame);
                if (!pressureSent && elapsed >= 3000) {
                    pressureSent = true;
                    send(BLOOD_PRESSURE, new byte[]{0x04, 120, 0, 80, 0, 93, 0, 72, 0});
                }
                long due = started + sampleIndex * 1000 / SAMPLE_RATE;
                long wait = due - System.currentTimeMillis();
                if (wait > 0) {
                    Thread.sleep(wait);
                }
            }
        } catch (InterruptedException ignored) {
            // stopped
        }
    }
}
