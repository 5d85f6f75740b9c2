/*
 * Converts text to and from a 32-symbol encoding. encode packs the string's UTF-8 bytes into 5-bit
 * groups, one alphabet character each, and decode reverses this and reads the bytes back as UTF-8.
 * Both go through one shared INSTANCE whose alphabet, mask, bit width and lookup map are fixed in
 * its constructor.
 */
package com.alvotec;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public final class Base32 {

    /**
     * Unchecked, and thrown only for a character outside the alphabet.
     */
    public static class DecodingException extends RuntimeException {

        public DecodingException(String message) {
            super(message);
        }
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final Base32 INSTANCE = new Base32();

    private final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdef".toCharArray();
    private final int mask = ALPHABET.length - 1;
    /**
     * The alphabet length must be a power of two; 32 symbols give 5 bits per character and a mask
     * of 31.
     */
    private final int bitsPerChar = Integer.numberOfTrailingZeros(ALPHABET.length);
    /**
     * The lookup is case-sensitive: lowercase a to f map to 26 to 31, and other lowercase letters
     * are rejected.
     */
    private final Map<Character, Integer> valueByChar = new HashMap<>();

    private Base32() {
        for (int i = 0; i < ALPHABET.length; ++i) {
            valueByChar.put(ALPHABET[i], i);
        }
    }

    public static String decode(String encoded) {
        return new String(INSTANCE.decodeBytes(encoded), UTF8);
    }

    private String encodeBytes(byte[] bytes) {
        if (bytes.length == 0) {
            return "";
        }
        // Rounds up to whole characters, e.g. 1 byte gives (8 + 4) / 5 = 2 characters.
        int capacity = ((bytes.length * 8) + bitsPerChar - 1) / bitsPerChar;
        // the buffer starts out holding the first byte
        int bitsBufferLength = 8;
        int bitsBuffer = bytes[0];
        int nextByte = 1;
        StringBuilder encoded = new StringBuilder(capacity);
        while (bitsBufferLength > 0 || nextByte < bytes.length) {
            // Refills with a whole byte when fewer than 5 bits remain; after the last byte the
            // leftover bits are padded with zeros, e.g. 3 leftover bits get 2 zero bits.
            if (bitsBufferLength < bitsPerChar) {
                if (nextByte < bytes.length) {
                    bitsBuffer <<= 8;
                    bitsBuffer |= bytes[nextByte++] & 0xff;
                    bitsBufferLength += 8;
                } else {
                    // pad the last group with zero bits
                    int pad = bitsPerChar - bitsBufferLength;
                    bitsBuffer <<= pad;
                    bitsBufferLength += pad;
                }
            }
            // Only the low bitsBufferLength bits matter; older bits, including the first byte's
            // sign extension, are cut off by the mask.
            int index = mask & (bitsBuffer >> (bitsBufferLength - bitsPerChar));
            bitsBufferLength -= bitsPerChar;
            encoded.append(ALPHABET[index]);
        }
        return encoded.toString();
    }

    public static String encode(String input) {
        return INSTANCE.encodeBytes(input.getBytes(UTF8));
    }

    private byte[] decodeBytes(String encoded) {
        if (encoded.length() == 0) {
            return new byte[0];
        }
        // Rounds down, so padding bits are dropped: 2 characters are 10 bits, giving one byte.
        int decodedLength = encoded.length() * bitsPerChar / 8;
        byte[] decoded = new byte[decodedLength];
        int bitsBufferLength = 0;
        int bitsBuffer = 0;
        int decodedNext = 0;
        for (char c : encoded.toCharArray()) {
            if (! valueByChar.containsKey(c)) {
                throw new DecodingException("Illegal character: " + c);
            }
            bitsBuffer <<= bitsPerChar;
            bitsBuffer |= valueByChar.get(c) & mask;
            bitsBufferLength += bitsPerChar;

            if (bitsBufferLength >= 8) {
                int decodedByte = bitsBuffer >> (bitsBufferLength - 8);
                bitsBufferLength -= 8;
                decoded[decodedNext++] = (byte) decodedByte;
            }
        }
        return decoded;
    }
}
