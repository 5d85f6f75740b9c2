/*
 * Wraps the static NskAlgoSdk API for one device session. init reads a license key from the app's
 * assets, initialises the library, swaps all stored profiles for one built from the given Profile
 * and activates it. Listener setters adapt library callbacks to this class's own interfaces; they
 * register on the object init creates, so they must follow init and precede unInit. addRawData
 * turns raw frames into touch reports or sample streams. State shared between calls lives in
 * static fields: the library object, the init flag, the context and the active profile id.
 */
package com.pelvito.bbao.newsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;

import com.selrotix.ecgsdk.ByteUtil;
import com.selrotix.ecgsdk.ECG;
import com.selrotix.ecgsdk.Profile;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EcgSDK2 {
	/**
	 * True only after NskAlgoInit last returned 0, so a repeated init calls NskAlgoUninit first.
	 */
	private static boolean bInited = false;
	
	/**
	 * Value-type codes run from 0x01 to 0x0C; the index 13 intercepted in
	 * setOnECGAlgoIndexListener lies outside them.
	 */
	public static final int ALGO_ECG_TYPE_UNKNOWN = 0xFF;
	public static final int ALGO_ECG_VALUE_TYPE_HR = 0x01;
	public static final int ALGO_ECG_VALUE_TYPE_ROBUST_HR = 0x02;
	public static final int ALGO_ECG_VALUE_TYPE_MOOD = 0x03;
	public static final int ALGO_ECG_VALUE_TYPE_R2R = 0x04;
	public static final int ALGO_ECG_VALUE_TYPE_HRV = 0x05;
	public static final int ALGO_ECG_VALUE_TYPE_HEARTAGE = 0x06;
	public static final int ALGO_ECG_VALUE_TYPE_AFIB = 0x07;
	public static final int ALGO_ECG_VALUE_TYPE_RDETECTED = 0x08;
	public static final int ALGO_ECG_VALUE_TYPE_SMOOTH = 0x09;
	public static final int ALGO_ECG_VALUE_TYPE_STRESS = 0x0A;
	public static final int ALGO_ECG_VALUE_TYPE_HEARTBEAT = 0x0B;
	public static final int ALGO_ECG_VALUE_TYPE_RESPIRATORY_RATE = 0x0C;

	/**
	 * Called only from addRawData, for frames whose byte 2 is 0x06; unInit clears it.
	 */
	private static OnTouchListener touchListener;
	public static void setOnTouchListener(OnTouchListener listener){
		touchListener = listener;
	}
	public interface OnTouchListener{
		void onTouchState(boolean state);
	}

	private static NskAlgoSdk nskAlgoSdk;
	public static void init(Context ctx, Profile profile)
	{
        // ctx must be non-null; it is kept for the later preference write. profile.dob must parse
        // as yyyy-MM-dd, or no profile is built and activeProfile keeps its earlier value.
        mCtx = ctx;
		final AssetManager assets = mCtx.getAssets();
        Pattern p = Pattern.compile("license key=\"" + "(.+?)" + "\"");
        final String Fname="license.txt";
        String temp, licensekey = "";
        ArrayList<String> al = null;
        Matcher m;
        InputStream is;
        try {
            is = assets.open(Fname);
            al=new ArrayList<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            try {
                // the first line holding a license key wins
                do {
                    temp = reader.readLine();
                    // An empty or missing line ends the search, so a key after a blank line is
                    // never read.
                    if((temp == null) || temp.isEmpty()) break;
                    m = p.matcher(temp);
                    if(m.find()) {
                        // For the line license key="abc", regionStart is 0 and regionEnd is 17, so
                        // this takes substring(13, 16), the text between the quotes.
                        licensekey = temp.substring(m.regionStart() + "license key=\"".length(),
                                m.regionEnd() - "\"".length());
                        break;
                    }
                    } while (true);
            } catch (IOException e) {
            }
            is.close();
        } catch (IOException e) {
        }
        // Read failures are swallowed, so licensekey stays empty and init goes on with it. The
        // object is created before the init result is checked, so after a failed init the listener
        // setters still find a non-null object.
        nskAlgoSdk = new NskAlgoSdk();
		if(bInited) 
		{
			NskAlgoSdk.NskAlgoUninit();
			bInited = false;
		}
		
		int AlgoSdkRet = NskAlgoSdk.NskAlgoInit(58654720, ctx.getFilesDir().getAbsolutePath(), licensekey);
		// On a nonzero result the baud rate, profiles and activeProfile are left untouched.
		if(AlgoSdkRet != 0)
		{
			bInited = false;
			return; // nothing to do
		}
        bInited = true;

        nskAlgoSdk.setBaudRate(6, 3);
        NskAlgoProfile[] nskAlgoProfile = NskAlgoSdk.NskAlgoProfiles();
		// Every stored profile is deleted before the list is re-read; a new one is built only if
		// the re-read list comes back empty.
		for (int i = 0; i < nskAlgoProfile.length; i++) {
			NskAlgoSdk.NskAlgoProfileDelete(nskAlgoProfile[i].userId);
		}

		nskAlgoProfile = NskAlgoSdk.NskAlgoProfiles();
		if(nskAlgoProfile.length == 0){
			try {
				Date date = new SimpleDateFormat("yyyy-MM-dd").parse(profile.dob);
				NskAlgoProfile nskProfile = new NskAlgoProfile();
				nskProfile.name = profile.name;
				nskProfile.height = profile.height;
				nskProfile.weight = profile.weight;
				nskProfile.gender = profile.gender;
				nskProfile.dob = date;
				NskAlgoSdk.NskAlgoProfileUpdate(nskProfile);
				// The profile just made is the active one, whose baseline index 13 stores.
				nskAlgoProfile = NskAlgoSdk.NskAlgoProfiles();
				if (nskAlgoProfile.length > 0) {
					activeProfile = nskAlgoProfile[0].userId;
					NskAlgoSdk.NskAlgoProfileActive(activeProfile);
				}
			} catch (ParseException e) {
				// On a parse failure no profile is created or activated, and activeProfile stays
				// at its previous value, which is 0 if it was never set.
				e.printStackTrace();
			}
		}
	}
	private static boolean isSampleRateSeted;
    private static Context mCtx;

	public static void start()
	{
		isSampleRateSeted = false;
		NskAlgoSdk.NskAlgoStart(false);
	}
	
	public static void stop()
	{
		NskAlgoSdk.NskAlgoStop();
	}
	
	public static void unInit()
	{
		NskAlgoSdk.NskAlgoUninit();
		bInited = false;
        // With the object gone, any listener setter called before the next init throws
        // NullPointerException.
        nskAlgoSdk = null;
		touchListener = null;
	}
	public static void setOnSignalQualityListener(final OnSignalQualityListener listener) {
		// Both quality callbacks pass straight through, so listener must be non-null or the first
		// callback throws.
		nskAlgoSdk.setOnSignalQualityListener(new NskAlgoSdk.OnSignalQualityListener() {
			@Override
			public void onOverallSignalQuality(int value) {
				listener.onOverallSignalQuality(value);
			}
			@Override
			public void onSignalQuality(int value) {
				listener.onSignalQuality(value);
			}
		});
	}
    public static void setOnECGAlgoIndexListener(final OnECGAlgoIndexListener listener) {
        nskAlgoSdk.setOnECGAlgoIndexListener(new NskAlgoSdk.OnECGAlgoIndexListener() {
            @Override
            public void onECGAlgoIndex(int index, int value) {
                if(index == 13){
                    // index 13 signals a baseline update; store it instead of forwarding
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mCtx);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("ecgbaseline", Arrays.toString(
                            NskAlgoSdk.NskAlgoProfileGetBaseline(activeProfile, 65536))
                    );
                    editor.commit();
                }else{
                    listener.onECGAlgoIndex(index, value);
                }

            }
        });
    }
    /**
     * Set by init to the first profile's userId; stays 0 if init never reaches that step.
     */
    private static int activeProfile;

	/**
	 * Like the other setters, this needs init to have run, because it registers on the object init
	 * creates.
	 */
	public static void setOnECGHRVFDAlgoIndexListener(final OnECGHRVFDAlgoIndexListener listener) {
		nskAlgoSdk.setOnECGHRVFDAlgoIndexListener(new NskAlgoSdk.OnECGHRVFDAlgoIndexListener() {
			@Override
			public void onECGHRVFDAlgoIndexListener(float hf, float lf, float hflf_ratio, float lfhf_ratio) {
				listener.onECGHRVFDAlgoIndexListener(hf, lf, hflf_ratio, lfhf_ratio);
			}
		});
	}

	public static void setOnECGHRVTDAlgoIndexListener(final OnECGHRVTDAlgoIndexListener listener) {
		nskAlgoSdk.setOnECGHRVTDAlgoIndexListener(new NskAlgoSdk.OnECGHRVTDAlgoIndexListener() {
			@Override
			public void onECGHRVTDAlgoIndexListener(float sdnn, float rmssd, float nn50, float pnn50, float rrtranratio) {
				listener.onECGHRVTDAlgoIndexListener(sdnn, rmssd, nn50, pnn50, rrtranratio);
			}
		});
	}

	public interface OnSignalQualityListener{
		void onOverallSignalQuality(int value);
		void onSignalQuality(int value);
	}

	public interface OnECGAlgoIndexListener{
		void onECGAlgoIndex(int index, int value);
	}

	public interface OnECGHRVFDAlgoIndexListener{
		void onECGHRVFDAlgoIndexListener(float hf, float lf, float hflf_ratio, float lfhf_ratio);
	}

	public interface OnECGHRVTDAlgoIndexListener{
		void onECGHRVTDAlgoIndexListener(float sdnn, float rmssd, float nn50, float pnn50, float rrtranratio);
	}

	/**
	 * data needs at least 5 bytes when byte 2 is 0x06, and at least 3 otherwise. Such frames
	 * stream one sample of 200 as type 0x07 and report touch as true only when byte 4 is -56; in
	 * every other case they report false.
	 */
	public static void addRawData(byte[] data)
    {
        boolean touchDetected = false;
        if(data[2] == 0x06){
            if(data[4] == -56) {
                NskAlgoSdk.NskAlgoDataStream(0x07, new short[]{200}, 1);
                touchDetected = true;
            }
            if(touchListener != null) {
        		touchListener.onTouchState(touchDetected);
        	}
        }else{
            // Other frames are decoded by ECG.decry_calc, and each byte pair is joined into 16
            // bits read as a two's-complement short, so 0xFFFF becomes -1. The decoded array must
            // have even length, since index i + 1 is read at each step.
            byte[] decoded = ECG.decry_calc(data);
            int i = 0;
            while(i<decoded.length){
                short v = (short)ByteUtil.unsignedToSigned((short)ByteUtil.getUIntLessEndian(decoded[i + 1], decoded[i]), 16);//java unsigned to 2's compliment signed short
                NskAlgoSdk.NskAlgoDataStream(0x06, new short[]{v}, 1);
                // Frames whose byte 0 is -85 stream each sample twice, doubling the samples sent
                // for that frame.
                if(data[0] == -85){
                    NskAlgoSdk.NskAlgoDataStream(0x06, new short[]{v}, 1);
                }
                i+=2;
            }
        }
    }

	public static void queryOverallQuality() {
		NskAlgoSdk.NskAlgoQueryOverallQuality(6);
	}
}
