/*
 * Holds app-wide static state and helpers: the context and display metrics set by init, an
 * optional design width, and a shared HealthData. Other zebra classes read display values from
 * here for dp conversion and proportional padding, so init must run before any of them. It also
 * converts bitmaps to and from Base64 text and reads the status bar height.
 */
package com.pelvito.bbao.zebra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.pelvito.bbao.fan.datas.HealthData;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class ZSystem {
    static Context context;
    public static HealthData healthData=null;
    /**
     * Zero means unset; getDisplayRange then falls back to the screen width.
     */
    private static int displayRange=0;
    private static DisplayMetrics displayMetrics;
    /**
     * Encodes as JPEG at quality 80, so transparency and some detail are lost; Base64.DEFAULT
     * wraps the text in lines of 76 characters.
     */
    public static String BitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,80, baos);
        byte [] b=baos.toByteArray();
        String temp= Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }

    /**
     * Returns null when the Base64 is malformed; BitmapFactory also returns null when the bytes
     * are not a decodable image.
     */
    public static Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }
    /**
     * Multiplies by the screen density, so 10 dp at density 2.0 is 20 px; convertPixelToDp divides
     * instead, so 30 px is 15 dp.
     */
    public static float convertDpToPixel(float dp) {
        float px;
        px = dp * (getDisplayMetrics().density);
        return px;
    }

    /**
     * 像素转换成dp
     */
    public static float convertPixelToDp(float px) {
        float dp;
        dp = px / (getDisplayMetrics().density);
        return dp;
    }
    public static void init(Context ctx){
        context=ctx;
        displayMetrics = new DisplayMetrics();
    }
    public static int getDisplayHeight(){
        return displayMetrics.heightPixels;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public static int getDisplayRange() {
        if(displayRange==0){
            return displayMetrics.widthPixels;
        }else{
            return displayRange;
        }
    }

    public static int getDisplayWidth(){
        return displayMetrics.widthPixels;
    }
    /**
     * Looks up the status_bar_height resource id by reflection on the platform's internal dimen
     * class, then resolves it to pixels with the stored context. Any failure is printed and the
     * method returns 0.
     */
    public static int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        java.lang.reflect.Field field = null;
        int statusBarHeight = 0;
        AtomicInteger atomicInteger=new AtomicInteger(0);
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            atomicInteger.set(Integer.parseInt(field.get(obj).toString()));
            statusBarHeight = context.getResources().getDimensionPixelSize(atomicInteger.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Sets the design width that the padding-resize methods divide by; passing 0 goes back to the
     * screen width.
     */
    public static void setDisplayRange(int displayRange) {
        ZSystem.displayRange = displayRange;
    }
}
