/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding under the class's fixed
 * key; the ciphertext is Base64 without line breaks.
 */
package com.rc.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密：明文 ↔ Base64 密文，失败时返回 null
 */
public class DesUtils {
	private static final String KEY = "rc.once.persisted";

	public static String encrypt(String text) {
		try {
			// A null text throws here and so also ends in null.
			byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			Logger.e("DesUtils.encrypt:%s", e.getMessage());
			return null;
		}
	}

	public static String decrypt(String text) {
		try {
			// Text that is not valid Base64, or that fails padding on decryption, ends in null.
			byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
			return new String(data, StandardCharsets.UTF_8);
		} catch (Exception e) {
			Logger.e("DesUtils.decrypt:%s", e.getMessage());
			return null;
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		// DESKeySpec uses only the first 8 bytes of the key bytes.
		DESKeySpec spec = new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// A new Cipher on every call, so the static methods share no cipher state between threads.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
		return cipher;
	}
}
