/*
 * Encrypts and decrypts packet bodies with AES keyed from randomt. encrypt wraps security errors
 * in IllegalStateException, while decrypt lets them reach the caller.
 */
package com.chinaums.mpos;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 报文加解密：AES/CBC/PKCS5Padding，密钥为 SHA-256(randomt) 的前16字节，IV 为 randomt 的16个ASCII字节。
 * 空数据不加解密。
 */
public class PacketCrypto {

	public static byte[] encrypt(byte[] data, String randomt) {
		try {
			return crypt(Cipher.ENCRYPT_MODE, data, randomt);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static byte[] decrypt(byte[] data, String randomt) throws GeneralSecurityException {
		return crypt(Cipher.DECRYPT_MODE, data, randomt);
	}

	private static byte[] crypt(int mode, byte[] data, String randomt) throws GeneralSecurityException {
		// Returns the same array for empty input, so an empty body stays 0 bytes instead of
		// becoming a 16-byte padding block.
		if (data.length == 0) {
			return data;
		}
		byte[] random = randomt.getBytes(StandardCharsets.US_ASCII);
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(random), 16);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// randomt must be exactly 16 ASCII characters because CBC needs a 16-byte IV; any other
		// length makes init throw.
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(random));
		return cipher.doFinal(data);
	}
}
