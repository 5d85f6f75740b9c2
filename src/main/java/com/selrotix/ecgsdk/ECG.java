/*
 * Loads the EcgSDK native library on first use of the class and exposes decry_calc, a native
 * byte-array-to-byte-array transform used on device packets.
 */
package com.selrotix.ecgsdk;

public class ECG {
    static {
        System.loadLibrary("EcgSDK");
    }
    public static native byte[] decry_calc(byte[] src);
    
    public static void main(String[] args) {
        byte[] src =new byte[20];
        for (byte i = 0; i < 20; i++) {
            src[i]=i;
        }
        byte[] decry_calc = decry_calc(src);
    }
}
