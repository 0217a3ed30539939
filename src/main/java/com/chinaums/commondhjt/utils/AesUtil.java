/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding through one shared
 * doFinal helper, and generates random 128-bit keys returned as Base64 text.
 */
package com.chinaums.commondhjt.utils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES报文加解密，密钥以Base64字符串传递
 */
public class AesUtil {

	public static byte[] encrypt(byte[] data, byte[] key) {
		return doFinal(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, byte[] key) {
		return doFinal(Cipher.DECRYPT_MODE, data, key);
	}

	/**
	 * 生成128位AES密钥
	 */
	public static String generateKey() {
		try {
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(128);
			return Base64.encode(generator.generateKey().getEncoded());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A new Cipher is built on each call, so no cipher state carries over between calls. The key
	 * must be 16, 24 or 32 bytes. A bad key, or bad padding on decrypt, raises a checked error
	 * that is rethrown unchecked as IllegalArgumentException.
	 */
	private static byte[] doFinal(int mode, byte[] data, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "AES"));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
