/*
 * Hashes a string's bytes with MD5 and returns 32 lowercase hex digits, or an empty string when
 * MD5 is unavailable.
 */
package com.evrorex.viewtron.util;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	public static String encryptString(String src) {
		MessageDigest md;

		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			Log.e("encryptString", e.getMessage(), e);
			return "";
		}

		String input = src;
		byte[] digest = md.digest(input.getBytes());
		String s = "";

		for (int i = 0; i < digest.length; i++) {
			// The 0xFF mask turns byte -1 into 255 ("ff"); byte 10 gives "a", which is padded to
			// "0a".
			String hex = "" + Integer.toHexString(digest[i] & 0xFF);
			if (hex.length() < 2) {
				hex = "0" + hex;
			}
			s = s + hex;
		}

		return s;
	}
}
