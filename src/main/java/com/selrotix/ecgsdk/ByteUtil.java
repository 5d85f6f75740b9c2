/*
 * Converts between raw bytes and Java values: text in a named charset, little- and big-endian
 * unsigned integers, signed fields of any bit width, floats packed as a signed mantissa with a
 * power-of-ten exponent, and bracketed hex or decimal strings for logging. The helpers build on
 * one another: both bytesToFloat overloads rely on unsignedByteToInt and unsignedToSigned, the
 * toHexString overloads funnel into the byte[] form through subArray or convertBytes, and every
 * copyBytesInto overload ends in System.arraycopy. Charset failures never throw from the string
 * helpers; they print a stack trace and return "N/A", or its bytes, instead.
 */
package com.selrotix.ecgsdk;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class ByteUtil{
	
	/**
	 * Copies len boxed elements from start into a primitive array before decoding; a null element
	 * fails on unboxing, and start+len past the end throws ArrayIndexOutOfBoundsException.
	 */
	static public String byte2String(Byte [] data, int start, int len,String charset){
		byte[] mac = new byte[len];
		for (int i = 0; i < mac.length; i++) {
			mac[i] = data[start+i];
		}
		try {
			return new String(mac, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "N/A";
	}
	
	public static String bytes2String(byte[] data,String charset){
		try {
			return new String(data, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "N/A";
	}

	
	
	/**
	 * Steps through 2-byte units from begin and stops at the first unit whose bytes are both zero,
	 * decoding only the units before it; e.g. 41 00 42 00 00 00 with len 6 gives count 2 and "AB".
	 * len is expected to be even, since each step reads data[i+1].
	 */
	public static String bytes2_UTF16LE_String(byte[] data,int begin,int len){
		int count=0;
		for (int i = begin; i <begin+len; i+=2) {
			if(data[i]==0&&data[i+1]==0){
				break;
			}
			count++;
		}
		return new String(data,begin, count*2, Charset.forName("UTF-16LE"));
	}
	
	/**
	 * The low 12 bits (value1 plus the low nibble of value2) form a signed mantissa, and the high
	 * nibble of value2 is a signed power of ten; e.g. 0x64, 0xF0 gives mantissa 100 and exponent
	 * unsignedToSigned(15,4) = -1, so 10.0.
	 */
	public static float bytesToFloat(byte value1, byte value2) {
		float fValue = 0;	
		int value = unsignedByteToInt(value1) + 
				((unsignedByteToInt(value2) & 0x0F) << 8);        
		
		fValue = (float)(unsignedToSigned(value, 12) * Math.pow(10,(unsignedToSigned(unsignedByteToInt(value2) >> 4,4))));

		return fValue;
	}

	/**
	 * The first three bytes are a little-endian signed 24-bit mantissa, and value4 is used
	 * directly as a signed exponent; e.g. 0xE8, 0x03, 0x00, 0xFE gives 1000 × 10^-2 = 10.0.
	 */
	public static float bytesToFloat(byte value1, byte value2, byte value3,
			byte value4) {
		float fValue = 0;
		int value = unsignedByteToInt(value1) + (unsignedByteToInt(value2) << 8) +
				(unsignedByteToInt(value3) << 16);
		fValue = (float)(unsignedToSigned(value, 24) * Math.pow(10,(value4)));
		return fValue;
	}
	public static byte[] convertBytes(Byte[] value){
		byte[] datas = new byte[value.length];
		for (int i = 0; i < value.length; i++) {
			datas[i] = value[i];
		}
		return datas;
	}
	
	public static void copyBytesInto(byte[] toArray, int offset, byte[] fromArray){
		copyBytesInto(toArray, offset, fromArray, fromArray.length);
	}
	public static void copyBytesInto(byte[] toArray, int offset, byte[] fromArray, int length){
		copyBytesInto(toArray, offset, fromArray, 0, length);
	}
	/**
	 * Every overload arrives here, so bounds on both offsets and on length are enforced by
	 * System.arraycopy with IndexOutOfBoundsException.
	 */
	public static void copyBytesInto(byte[] toArray, int offset, byte[] fromArray, int fromOffset, int length){
		System.arraycopy(fromArray, fromOffset, toArray, offset, length);
	}
	public static byte[] getAsciiBytes(String str){
		return getBytes(str, "US-ASCII");
	}
	/**
	 * Any exception while encoding, including a null str, falls back to encoding "N/A" in the same
	 * charset; if that also fails, the result is null.
	 */
	public static byte[] getBytes(String str, String charsetName){
		try {
			return str.getBytes(charsetName);
		} catch (Exception e) {
			try {
				return "N/A".getBytes(charsetName);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Writes the low byte first and drops bits above 16, so 0x1234 becomes {0x34, 0x12}; the 24-
	 * and 32-bit variants extend the same pattern.
	 */
	public static byte[] getUINT16Bytes(int value){
		final byte[] rtn = new byte[2];
		rtn[0] = (byte) (value & 0xFF);
		rtn[1] = (byte) ((value >> 8)  & 0xFF);
		return rtn;
	}
	public static byte[] getUINT24Bytes(int value){
		final byte[] rtn = new byte[3];
		rtn[0] = (byte) (value & 0xFF);
		rtn[1] = (byte) ((value >> 8) & 0xFF);
		rtn[2] = (byte) ((value >> 16) & 0xFF);
		return rtn;
	}
	public static byte[] getUINT32Bytes(int value){
		final byte[] rtn = new byte[4];
		rtn[0] = (byte) (value & 0xFF);
		rtn[1] = (byte) ((value >> 8) & 0xFF);
		rtn[2] = (byte) ((value >> 16) & 0xFF);
		rtn[3] = (byte) ((value >> 24) & 0xFF);
		return rtn;
	}
	public static byte getUINT8Byte(int value){
		return (byte)(value & 0xFF);
	}
	
	public static int getUInt(byte b){
		return b & 0xff;
	}
	/**
	 * The first argument is the high byte, so (0x12, 0x34) gives 0x1234; the 4-byte form returns a
	 * negative int when b1 is 0x80 or more.
	 */
	public static int getUInt(byte b1,byte b2){
		return (b1 & 0xff)<<8 | (b2 & 0xff);
	}
	public static int getUInt(byte b1,byte b2,byte b3,byte b4){
		return (b1 & 0xff)<<24 | (b2  & 0xff)<<16 | (b3  & 0xff)<<8  | (b4  & 0xff);
	}
	/**
	 * The first argument is the low byte, so (0x34, 0x12) gives 0x1234.
	 */
	public static int getUIntLessEndian(byte b1,byte b2){
		return  (b1  & 0xff) | (b2 & 0xff)<<8;
	}
	public static int getUIntLessEndian(byte b1,byte b2,byte b3){
		return  (b1  & 0xff) | (b2  & 0xff)<<8 | (b3  & 0xff)<<16 ;
	}
	public static int getUIntLessEndian(byte b1,byte b2,byte b3,byte b4){
		return  (b1  & 0xff) | (b2  & 0xff)<<8 | (b3  & 0xff)<<16 | (b4  & 0xff)<<24  ;
	}
	
	public static byte[] getUTF16LEBytes(String str){
		return getBytes(str, "UTF-16LE");
	}
	/**
	 * For a negative i, keeps the low bits-1 bits and sets bit bits-1, giving its two's-complement
	 * pattern in a field of that width; e.g. i = -1, bits = 12 gives 2048 + 2047 = 4095 (0xFFF).
	 * Non-negative values are returned unchanged.
	 */
	public static int intToSignedBits(int i, int bits) {
		if (i < 0) {
			i = (1 << (bits - 1)) + (i & ((1 << (bits - 1)) - 1));
		}
		return i;
	}
	public static void main(String[] a) {
		try {
			byte[] bs = "N/A".getBytes("US-ASCII");
			for (byte b : bs) {
				System.out.println(b);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	public static byte[] subArray( byte[] datas, int start,int length){
		byte[] subdatas = new byte[length];
		System.arraycopy(datas, start, subdatas, 0, length);
		return subdatas;
	}
	
	
	public static Byte[] subArray(Byte[] datas, int start,int length){
		Byte[] subdatas = new Byte[length];
		System.arraycopy(datas, start, subdatas, 0, length);
		return subdatas;
	}
	
	
	
	public static String toHexString(int i) {
		return "0x" + Integer.toHexString(i).toUpperCase();
	}
	/**
	 * Each byte becomes two lowercase hex digits, zero-padded below 16, each followed by a comma,
	 * so {0x0A, 0xFF} gives "[0a,ff,]"; the int overload instead gives uppercase digits with a 0x
	 * prefix and no padding, e.g. "0xA".
	 */
	public static String toHexString(byte[] mbs) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (byte localbyte : mbs) {
			int i = localbyte & 0xFF;
			if (i < 16) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(i));
			sb.append(",");
		}
		sb.append("]");
		return sb.toString();
	}
	public static String toHexString(byte mbs[] ,int start ,int length) {
		return toHexString(ByteUtil.subArray(mbs, start, length));
	}
	
	public static String toHexString(Byte[] datas) {
		return toHexString(convertBytes(datas));
	}
	
	
	/**
	 * Zero entries are skipped, so {0, 5, -3} gives "[5,-3,]" and an all-zero array gives "[]".
	 */
	public static String toNoZeroString(short[] datas) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (short i : datas) {
			if(i == 0){
				continue;
			}
			sb.append(i);
			sb.append(",");
		}
		sb.append("]");
		return sb.toString();
	}
	public static String toString(int[] datas) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int i : datas) {
			sb.append(i);
			sb.append(",");
		}
		sb.append("]");
		return sb.toString();
	}
	public static String toString(short[] datas) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int i : datas) {
			sb.append(i);
			sb.append(",");
		}
		sb.append("]");
		return sb.toString();
	}
	
	
	public static int unsignedByteToInt(byte b) {
		// Java 为有符号的数据类型，8位表示有符号数据范围为-128～127，所以“intValue =
		// b & 0x000000FF”取底八位时数据的最高为转换后
		// integer数据符号位，当数据最高位为1是，转换为int型数据时转换为负数。将b底八位作为为
		// int类型整数但是值还等于b
		return b & 0x000000FF;
	}
	/**
	 * Each byte lands in its own 8 bits, so the additions act like bitwise OR; in the 4-byte form,
	 * b3 of 0x80 or more produces a negative int.
	 */
	public static int unsignedBytesToInt(byte b0, byte b1) {
		return unsignedByteToInt(b0) + (unsignedByteToInt(b1) << 8);
	}
	public static int unsignedBytesToInt(byte b0, byte b1, byte b2, byte b3) {
		return unsignedByteToInt(b0) + (unsignedByteToInt(b1) << 8) +
				(unsignedByteToInt(b2) << 16) + (unsignedByteToInt(b3) << 24);
	}
	/**
	 * If bit size-1 is set, the result is -(2^(size-1) - lower bits); e.g. 0xFFF with size 12
	 * gives -(2048 - 2047) = -1, and 0x800 gives -2048. If that bit is clear, the input is
	 * returned as is, even with bits above size set.
	 */
	public static int unsignedToSigned(int unsigned, int size) {
		if ((unsigned & (1 << size - 1)) != 0) {
			unsigned = -1 *
					((1 << size - 1) - (unsigned & ((1 << size - 1) - 1)));
		}
		return unsigned;
	}
}
