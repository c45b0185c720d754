/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes each byte as two lowercase hex digits.
 * Masking with 0xff keeps negative bytes in the 00 to ff range.
 */
package com.ixsario.daieducation.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 加密（32 位小写十六进制）
 */
public class MD5Utils {

	public static String MD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
