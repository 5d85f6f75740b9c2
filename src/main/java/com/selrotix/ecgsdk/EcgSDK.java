/*
 * Static wrapper around one NskAlgoSdk instance that must be set up by init before anything else.
 * init reads a license key from the assets file license.txt, initialises the engine, replaces the
 * stored profiles with one built from the given Profile, activates it, and reloads a baseline
 * saved in the default SharedPreferences. Callers then register listeners, which wrap engine
 * callbacks, call start, feed device packets through addRawData, and finish with stop and unInit.
 * The ECG index listener writes the baseline that init reads back. The listener setters and
 * addRawData dereference nskAlgoSdk, which is null before init and after unInit.
 */
package com.selrotix.ecgsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;

import com.neurosky.AlgoSdk.NskAlgoProfile;
import com.neurosky.AlgoSdk.NskAlgoSdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EcgSDK {
    /**
     * Context kept from init so the index listener can reach SharedPreferences later.
     */
    private static Context mCtx;
	@SuppressWarnings("unused")
	private static boolean isSampleRateSeted = false;
	public static final int ALGO_ECG_TYPE_UNKNOWN = 0xff;
	public static final int ALGO_ECG_VALUE_TYPE_HR = 1;
	public static final int ALGO_ECG_VALUE_TYPE_ROBUST_HR = 2;
	public static final int ALGO_ECG_VALUE_TYPE_MOOD = 3;
	public static final int ALGO_ECG_VALUE_TYPE_R2R = 4;
	public static final int ALGO_ECG_VALUE_TYPE_HRV = 5;
	public static final int ALGO_ECG_VALUE_TYPE_HEARTAGE = 6;
	public static final int ALGO_ECG_VALUE_TYPE_AFIB = 7;
	public static final int ALGO_ECG_VALUE_TYPE_RDETECTED = 8;
	public static final int ALGO_ECG_VALUE_TYPE_SMOOTH = 9;
	public static final int ALGO_ECG_VALUE_TYPE_STRESS = 10;
	public static final int ALGO_ECG_VALUE_TYPE_HEARTBEAT = 11;
	public static final int ALGO_ECG_VALUE_TYPE_RESPIRATORY_RATE = 12;
	/**
	 * Set only when NskAlgoInit returns 0; a later init uses it to call NskAlgoUninit before
	 * initialising again.
	 */
	private static boolean bInited = false;
    private static NskAlgoSdk nskAlgoSdk;
	@SuppressWarnings("unused")
	static private OnTouchListener touchListener;
	/**
	 * userId of the profile activated in init; used both to restore and to save its baseline.
	 */
	private static int activeProfile;
	
	
	
	public interface OnECGAlgoIndexListener{
		public void onECGAlgoIndex(int index, int value);
	}
	
	public interface OnTouchListener{
		public void onTouchState(boolean isTouched);
	}
	
	public interface OnECGHRVTDAlgoIndexListener{
		public void onECGHRVTDAlgoIndexListener(float rrtranratio, float rmssd, float sdnn, float pnn50, float nn50);
	}
	
	public interface OnECGHRVFDAlgoIndexListener{
		public void onECGHRVFDAlgoIndexListener(float LF, float HF, float LF_HF, float HF_LF);
	}
	

	public interface OnSignalQualityListener{
		public void onOverallSignalQuality(int overallSignalQuality);
		public void onSignalQuality(int signalQuality);
	}
	
	
	public static void init(Context ctx, Profile profile) {
	    mCtx = ctx;
		AssetManager assetManager = ctx.getAssets();
		String licenseKey = "";
		try {
			// The match only selects the line: the key is cut from the whole line by removing the
			// prefix's length from the start and one character from the end. This means the line
			// must be exactly license key="..." with nothing else on it.
			String patternString = "license key=\"" + "(.+?)" + "\"";
			Pattern pattern = Pattern.compile(patternString);
			InputStream is = assetManager.open("license.txt");
			List<String> list = new ArrayList<String>();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
			try {
				String line = null;
				while ((line = reader.readLine()) != null) {
					// Reading stops at the first blank line. If the file is missing or unreadable,
					// or no line matches, licenseKey keeps its initial value.
					if (line.isEmpty()) {
						break;
					}
					Matcher matcher = pattern.matcher(line);
					if (matcher.find()) {
						licenseKey = line.substring(matcher.regionStart()
								+ "license key=\"".length(), matcher.regionEnd() - "\"".length());
						break;
					}
				}
			} catch (IOException e) {
			}
			is.close();
		} catch (IOException e1) {
		}
		nskAlgoSdk = new NskAlgoSdk();
		if (bInited) {
			nskAlgoSdk.NskAlgoUninit();
			bInited = false;
		}
		String path = ctx.getFilesDir().getAbsolutePath();
		// Only a return of 0 counts as success; anything else skips all profile setup and leaves
		// bInited false.
		if (0 == nskAlgoSdk.NskAlgoInit(58654720,
				path, licenseKey)) {
			bInited = true;
			nskAlgoSdk.setBaudRate(6, 3);
            /*
             * 删除所有Profile
             */
            NskAlgoProfile[] profiles = NskAlgoSdk.NskAlgoProfiles();
            // All stored profiles are deleted, and the rebuild below runs only if the list is
            // empty afterwards.
            for (int i = 0; i < profiles.length; i++) {
                NskAlgoSdk.NskAlgoProfileDelete(profiles[i].userId);
            }
            /*
             * 重新建立profile
             */
            profiles = NskAlgoSdk.NskAlgoProfiles();
            if (profiles.length == 0) {
                try {
                    String dob = profile.dob;
                    // dob must be in yyyy-MM-dd form; a ParseException skips profile creation and
                    // activation, leaving activeProfile unchanged.
                    Date dd = new SimpleDateFormat("yyyy-MM-dd").parse(dob);
                    NskAlgoProfile nskAlgoProfile = new NskAlgoProfile();
                    nskAlgoProfile.name = profile.name;
                    nskAlgoProfile.height = profile.height;
                    nskAlgoProfile.weight = profile.weight;
                    nskAlgoProfile.gender = profile.gender;
                    nskAlgoProfile.dob = dd;
                    NskAlgoSdk.NskAlgoProfileUpdate(nskAlgoProfile);
                    /*
                     * active profile
                     */
                    profiles = NskAlgoSdk.NskAlgoProfiles();
                    if (profiles.length > 0) {
                        activeProfile = profiles[0].userId;
                        NskAlgoSdk.NskAlgoProfileActive(activeProfile);
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
                        String baseSaved = sharedPreferences.getString("ecgbaseline", null);
                        if (baseSaved != null) {
                            // The saved text has the Arrays.toString form written by the index
                            // listener; e.g. "[1, -2, 3]" loses its brackets, splits on ", " and
                            // parses to {1, -2, 3}.
                            String[] baseSplit = baseSaved.substring(1, baseSaved.length() - 1).split(", ");
                            byte[] base = new byte[baseSplit.length];
                            for (int i = 0; i < baseSplit.length; i++) {
                                base[i] = Byte.parseByte(baseSplit[i]);
                            }
                            NskAlgoSdk.NskAlgoProfileSetBaseline(activeProfile, 1 << 16, base);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
		} else {
			bInited = false;
		}
	}
	
	/**
	 * Uses the same type code, 6, that addRawData uses for ECG samples.
	 */
	public static void queryOverallQuality() {
		nskAlgoSdk.NskAlgoQueryOverallQuality(6);
	}
	
	
	public static void addRawData(byte [] data){
		// The byte at index 2 selects the packet kind. For kind 0x06, touch is true only when
		// data[4] is 0xC8; a touch also feeds one value of 200 on type 7, and the listener is told
		// the state either way.
		if (data[2] == 0x06) {
			boolean isTouched = data[4] == (byte) 0xc8;
			if (isTouched) {
				nskAlgoSdk.NskAlgoDataStream(7, new short[]{200}, 1);
			}
			if (touchListener != null) {
				touchListener.onTouchState(isTouched);
			}
		} else {
			// The decoded buffer is read as 16-bit signed samples with the first byte high,
			// because the arguments are swapped; e.g. {0xFF, 0x38} gives 0xFF38, which is -200.
			// The buffer length is expected to be even.
			byte[] walkBuf = ECG.decry_calc(data);
			for (int i = 0; i < walkBuf.length; i = i + 2) {
				int v = ByteUtil.getUIntLessEndian(walkBuf[i + 1],
						walkBuf[i]);
				short newData = (short) ByteUtil.unsignedToSigned(v,
						16);
				nskAlgoSdk.NskAlgoDataStream(6, new short[]{newData}, 1);
				// When the first packet byte is 0xAB, each sample is fed twice.
				if (data[0] == (byte)(0xAb&0xff)) {
					nskAlgoSdk.NskAlgoDataStream(6, new short[]{newData}, 1);
				}
			}
		}
	}
	
	/**
	 * Each setter wraps the caller's listener in an engine callback that forwards the values
	 * unchanged.
	 */
	public static void setOnECGHRVFDAlgoIndexListener(final OnECGHRVFDAlgoIndexListener listener){
		nskAlgoSdk.setOnECGHRVFDAlgoIndexListener(new NskAlgoSdk.OnECGHRVFDAlgoIndexListener() {
			@Override
			public void onECGHRVFDAlgoIndexListener(float LF, float HF, float LF_HF,
					float HF_LF) {
				listener.onECGHRVFDAlgoIndexListener(LF, HF, LF_HF, HF_LF);
			}
		});
	}
	
	public static void setOnECGHRVTDAlgoIndexListener(final OnECGHRVTDAlgoIndexListener listener){
		nskAlgoSdk.setOnECGHRVTDAlgoIndexListener(new NskAlgoSdk.OnECGHRVTDAlgoIndexListener() {
			@Override
			public void onECGHRVTDAlgoIndexListener(float rrtranratio, float rmssd,
					float sdnn, float pnn50, float nn50) {
				listener.onECGHRVTDAlgoIndexListener(rrtranratio, rmssd, sdnn, pnn50, nn50);
			}
		});
	}
	
	public static void setOnECGAlgoIndexListener(final OnECGAlgoIndexListener listener){
		nskAlgoSdk.setOnECGAlgoIndexListener(new NskAlgoSdk.OnECGAlgoIndexListener() {
			@Override
			public void onECGAlgoIndex(int index, int value) {
			    // Index 0x0d never reaches the caller; instead the active profile's baseline is
			    // saved as Arrays.toString text, which init parses back. commit writes
			    // synchronously.
			    if (index == 0x0d) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("ecgbaseline", Arrays.toString(NskAlgoSdk.NskAlgoProfileGetBaseline(activeProfile, 1 << 16)));
                    editor.commit();
                    return;
                }
				listener.onECGAlgoIndex(index, value);
			}
		});
	}
	
	public static void setOnSignalQualityListener(final OnSignalQualityListener listener){
		nskAlgoSdk.setOnSignalQualityListener(new NskAlgoSdk.OnSignalQualityListener() {
			@Override
			public void onSignalQuality(int signalQuality) {
				listener.onSignalQuality(signalQuality);
			}
			@Override
			public void onOverallSignalQuality(int overallSignalQuality) {
				listener.onOverallSignalQuality(overallSignalQuality);
			}
		});
	}
	
	
	/**
	 * Only addRawData reads this listener, and setting it does not touch the engine, so it can be
	 * called before init.
	 */
	public static void setOnTouchListener(OnTouchListener listener){
		touchListener = listener;
	}
	
	
	public static void start(){
		isSampleRateSeted = false;
		NskAlgoSdk.NskAlgoStart(false);
	}
	
	public static void stop(){
		NskAlgoSdk.NskAlgoStop();
	}
	
	/**
	 * Nulling the engine makes later addRawData and listener-setter calls throw
	 * NullPointerException until init runs again; mCtx and activeProfile are kept.
	 */
	public static void unInit(){
		NskAlgoSdk.NskAlgoUninit();
		bInited = false;
		nskAlgoSdk = null;
		touchListener = null;
	}
}
