/*
 * Computes the MD5 hash of a string's UTF-8 bytes and returns it as lowercase hex.
 */
package zty.sdk.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Rsa {

	/** 字符串的 MD5（32 位小写十六进制） */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff stops negative bytes from sign-extending, so each byte gives exactly
				// two digits (for example, -1 becomes "ff"), and 16 bytes make 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
