/*
 * Encrypts and decrypts text with DES in CBC mode with PKCS5 padding, going from UTF-8 bytes to
 * Base64 without line breaks and back. A new Cipher is built for every call, so the methods share
 * no state. The one-argument decrypt uses the CipherKeys values, and the three-argument form takes
 * any key and IV.
 */
package com.dorrevik.util;

import android.util.Base64;

import com.dorrevik.crypto.CipherKeys;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 本地保存的密码用DES（CBC）加密，以Base64文本存放。
 */
public final class PasswordCipher {

	private PasswordCipher() {
	}

	public static String encrypt(String plain) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE, CipherKeys.KEY, CipherKeys.IV)
				.doFinal(plain.getBytes(StandardCharsets.UTF_8));
		// Padding always adds at least one byte, so an 8-byte input becomes 16 bytes, which Base64
		// writes as 24 characters.
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decrypt(String enciphered) throws Exception {
		return decrypt(enciphered, CipherKeys.KEY, CipherKeys.IV);
	}

	public static String decrypt(String enciphered, String key, String iv) throws Exception {
		byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv)
				.doFinal(Base64.decode(enciphered, Base64.NO_WRAP));
		return new String(out, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// DESKeySpec uses the first eight key bytes and throws if there are fewer; the IV must be
		// exactly eight bytes, or init throws.
		cipher.init(mode, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))),
				new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
		return cipher;
	}
}
