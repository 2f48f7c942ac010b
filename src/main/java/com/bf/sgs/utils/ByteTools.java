/*
 * Packs and unpacks primitive values, byte arrays and fixed-width strings in byte buffers, least
 * significant byte first. Each insert method copies its encoding into targetBuf at offset and
 * returns the offset just past it, so calls chain field by field. Most get methods catch failures
 * and return 0, false or "" instead of throwing. Strings are GB2312 fields of a fixed width and
 * are cut at the first NUL when read.
 */
package com.bf.sgs.utils;

import java.io.UnsupportedEncodingException;

public class ByteTools {
	
	public static int insertLongToPack(long value, byte[] targetBuf, int offset) {
		// arraycopy throws if fewer than 8 bytes remain after offset.
		System.arraycopy(longToBytes(value), 0, targetBuf, offset, 8);
		return offset + 8;
	}

	public static byte[] longToBytes(long number) { 
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) {
			// Byte i holds bits 8i..8i+7, so 0x0102L becomes [02, 01, 00, 00, 00, 00, 00, 00].
			b[i] = (byte) (number >>> (i * 8));
		}
		return b;
	}

	public static int insertIntToPack(int value, byte[] targetBuf, int offset) {
		System.arraycopy(intToBytes(value), 0, targetBuf, offset, 4);
		return offset + 4;
	}
	public static byte[] intToBytes(int number) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			b[i] = (byte) (number >>> (i * 8));
		}
		return b;
	}
	
	public static int insertShortToPack(short value, byte[] targetBuf, int offset) {
		System.arraycopy(shortToBytes(value), 0, targetBuf, offset, 2);
		return offset + 2;
	}
	
	/**
	 * targetBuf must have srcArray.length bytes free from offset. For example, 3 bytes at offset
	 * 12 returns 15.
	 */
	public static int insertByteArray(byte[] srcArray, byte[] targetBuf, int offset) {
		System.arraycopy(srcArray, 0, targetBuf, offset, srcArray.length);
		return offset + srcArray.length;
	}

	
	public static int insertShortArray(short[] shortArray, byte[] targetBuf, int offset) {
		for(int i = 0; i < shortArray.length; i ++) {
			// Element i goes to offset + 2i. For example, three shorts at offset 10 fill bytes
			// 10..15, and the method returns 16.
			System.arraycopy(shortToBytes(shortArray[i]), 0, targetBuf, offset + i * 2, 2);
		}
		return offset + shortArray.length * 2;
	}
	
	/**
	 * Fills srcArray in place and returns that same array. A count of zero or below reads nothing.
	 */
	public static short[] getShortArrayFromPack(short[] srcArray, byte[] targetBuf, int offset, byte count) {
		byte[] dstBytes = new byte[2];
		for(int i = 0; i < count; i++) {
			System.arraycopy(targetBuf, offset + i * 2, dstBytes, 0, 2);
			srcArray[i] = bytesToShort(dstBytes);
		}		
		return srcArray;
	}


	public static byte[] shortToBytes(short number) {
		byte[] b = new byte[2];
		for (short i = 0; i < 2; i++) {
			b[i] = (byte) (number >>> (i * 8));
		}
		return b;
	}
	public static int insertStringToPack(String content, int maxLength, byte[] targetBuf,
			int offset) {
		// The returned offset is always offset + maxLength, whatever was written. Bytes past the
		// copied string are left as they were. With null content or maxLength ≤ 0, nothing is
		// written.
		if(maxLength > 0 && content != null){
			// This test counts chars, while the copy counts GB2312 bytes. The copy is capped at
			// maxLength bytes either way.
			if (content.length() < maxLength) {
				if (content.length() > 0) {
					try {
						System.arraycopy(content.getBytes("GB2312"), 0, targetBuf, offset, Math.min(content.getBytes("GB2312").length, maxLength));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						System.arraycopy(content.getBytes(), 0, targetBuf, offset, content.length());
					}
				}
			} else
				try {
					System.arraycopy(content.getBytes("GB2312"), 0, targetBuf, offset, maxLength);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					System.arraycopy(content.getBytes(), 0, targetBuf, offset, maxLength);
				}
		}
		return offset + maxLength;
	}
	
	public static short getShortFromPack(byte[] targetBuf, int offset) {
		try {
			// The low byte comes first. An out-of-range offset yields 0.
			return (short)(((targetBuf[offset + 1] & 0xff) << 8) | (targetBuf[offset] & 0xff));
		} catch(Exception e) {
			return 0;
		}
	}
	
	/**
	 * src[1] becomes the high byte and src[0] the low byte.
	 */
	public static short bytesToShort(byte[] src) {
		short value = 0;
		for (int i = 1; i >= 0; i--) {
			value = (short) (value << 8);
			value |= (src[i] & 0xff);
		}
		return value;
	}
	
	/**
	 * A short or null buffer gives 0, which cannot be told apart from a stored 0.
	 */
	public static int getIntFromPack(byte[] targetBuf, int offset) {
		try {
			byte[] dstByte = new byte[4];
			System.arraycopy(targetBuf, offset, dstByte, 0, 4);
			return bytesToInt(dstByte);
		} catch(Exception e) {
			return 0;
		}
	}
	public static boolean getBoolFromPack(byte[] targetBuf, int offset) {
		try {
			return targetBuf[offset] != 0;
		} catch(Exception e) {
			return false;
		}
	}
	/**
	 * Uses the same byte order as bytesToInt, but throws on an out-of-range offset instead of
	 * returning 0.
	 */
	public static int readInt(byte[] buf, int offset) {  
		return ((buf[offset + 3] & 0xFF) << 24) |
	            ((buf[offset + 2] & 0xFF) << 16) |
	            ((buf[offset + 1] & 0xFF) << 8) |
	            ((buf[offset + 0] & 0xFF) << 0);
	}
	public static int bytesToInt(byte[] src) {
		int value = 0;
		for (int i = 3; i >= 0; i--) {
			value = (value << 8) | (src[i] & 0xff);
		}
		return value;
	}
	
	public static String getStringFromPack(byte[] targetBuf, int length, int offset) {
		 try {
			byte[] dstBytes = new byte[length];
			System.arraycopy(targetBuf, offset, dstBytes, 0, length);
			try {
				String gb2312 = new String(dstBytes, "gb2312");
				// For example, the bytes 'a','b',0,'x' give "ab". Without a NUL, the whole field
				// is decoded and then trimmed.
				int endIndex = gb2312.indexOf("\0");
				if (endIndex == -1){
					return gb2312.trim();
				}else{
					return gb2312.substring(0, endIndex);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// This fallback uses the platform default charset and does not trim.
				String retStr = new String(dstBytes);
				int endIndex_1 = retStr.indexOf("\0");
				if (endIndex_1 == -1){
					return retStr;
				}else{
					return retStr.substring(0, endIndex_1);
				}
			}
		} catch (Exception e) {
			// Any failure, such as a bad length or offset, yields an empty string.
			return "";
		}
	}
	/**
	 * Like getIntFromPack, a failed read yields 0.
	 */
	public static long getLongFromPack(byte[] targetBuf, int offset) {
		try {
			byte[] dstByte = new byte[8];
			System.arraycopy(targetBuf, offset, dstByte, 0, 8);
			return bytesToLong(dstByte);
		} catch(Exception e) {
			return 0l;
		}
	}
	public static long bytesToLong(byte[] src) {
		long value = 0;
		for (int i = 7; i >= 0; i--) {
			value = (value << 8) | (src[i] & 0xff);
		}
		return value;
	}
}
