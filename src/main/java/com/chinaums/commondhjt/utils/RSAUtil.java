/*
 * RSA/PKCS1 encryption helpers plus hex conversion routines that carry BCD names.
 * encryptByPublicKey splits text into character chunks, encrypts each one and Base64-encodes the
 * joined ciphertext. decryptByPrivateKey takes hex text, turns it into bytes, splits them into
 * modulus-sized blocks and decrypts each block to a string. Keys are built from decimal modulus
 * and exponent strings, or generated as a fresh 1024-bit pair.
 */
package com.chinaums.commondhjt.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSAUtil {

	/***
	 * ASCII to BCD
	 */
	public static byte[] ASCII_To_BCD(byte[] ascii, int asc_len) {
		// Each pair of hex characters becomes one byte, with the first as the high nibble, e.g.
		// "1A2B" gives {0x1A, 0x2B}.
		byte[] bcd = new byte[asc_len / 2];
		int j = 0;
		for (int i = 0; i < (asc_len + 1) / 2; i++) {
			bcd[i] = asc_to_bcd(ascii[j++]);
			bcd[i] = (byte) (((j >= asc_len) ? 0x00 : asc_to_bcd(ascii[j++])) + (bcd[i] << 4));
		}
		return bcd;
	}

	public static byte asc_to_bcd(byte asc) {
		byte bcd;

		// Digits and A-F/a-f in either case map to 0 to 15.
		if ((asc >= '0') && (asc <= '9'))
			bcd = (byte) (asc - '0');
		else if ((asc >= 'A') && (asc <= 'F'))
			bcd = (byte) (asc - 'A' + 10);
		else if ((asc >= 'a') && (asc <= 'f'))
			bcd = (byte) (asc - 'a' + 10);
		else
			bcd = (byte) (asc - 48);
		return bcd;
	}

	/**
	 * BCD to String
	 */
	public static String bcd2Str(byte[] bytes) {
		char temp[] = new char[bytes.length * 2], val;

		for (int i = 0; i < bytes.length; i++) {
			// Each byte becomes two uppercase hex characters, e.g. 0x3C gives "3C".
			val = (char) (((bytes[i] & 0xf0) >> 4) & 0x0f);
			temp[i * 2] = (char) (val > 9 ? val + 'A' - 10 : val + '0');

			val = (char) (bytes[i] & 0x0f);
			temp[i * 2 + 1] = (char) (val > 9 ? val + 'A' - 10 : val + '0');
		}
		return new String(temp);
	}

	public static String decryptByPrivateKey(String encryptedData,
			RSAPrivateKey privateKey) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException,
			IllegalBlockSizeException, BadPaddingException {
		Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);

		// One ciphertext block is the modulus size in bytes, e.g. 128 for a 1024-bit key, so each
		// block takes 256 hex characters of input.
		int length = privateKey.getModulus().bitLength() / 8;

		byte[] srcByte = encryptedData.getBytes();
		byte[] bcd = ASCII_To_BCD(srcByte, srcByte.length);
		String result = "";
		byte[][] array = splitArray(bcd, length);
		for (byte[] arr : array) {
			// Each block is decoded with the platform default charset, and the strings are joined
			// in order.
			String content = new String(cipher.doFinal(arr));
			result += content;
		}
		return result;
	}

	public static String encryptByPublicKey(String data, RSAPublicKey publicKey)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, BadPaddingException,
			IllegalBlockSizeException {
		Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// PKCS1 padding uses 11 bytes, so a 1024-bit key allows 117 plaintext bytes and chunks of
		// 39 characters.
		int length = (publicKey.getModulus().bitLength()) / 8 - 11;
		// 按字符分块，UTF-8下一个字符至多3字节，每块不超过length字节
		String[] array = splitString(data, length / 3);
		String result = "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String item : array) {
			result += bcd2Str(cipher.doFinal(item.getBytes()));
			out.write(cipher.doFinal(item.getBytes()));
		}
		// The output is the ciphertext blocks concatenated, each one modulus-sized, then
		// Base64-encoded.
		return Base64.encode(out.toByteArray());
	}

	/**
	 * The result map holds the keys "public" and "private".
	 */
	public static HashMap<String, Key> getKeys() throws NoSuchAlgorithmException {
		HashMap<String, Key> map = new HashMap<String, Key>();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keyPair = generator.generateKeyPair();
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
		map.put("public", publicKey);
		map.put("private", privateKey);
		return map;
	}

	public static RSAPrivateKey getPrivateKey(String modulus, String exponent) {
		RSAPrivateKey key = null;
		try {
			// Modulus and exponent are parsed as decimal strings; any failure is printed and null
			// is returned.
			BigInteger m = new BigInteger(modulus);
			BigInteger e = new BigInteger(exponent);

			RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(m, e);
			KeyFactory factory = KeyFactory.getInstance("RSA");
			key = (RSAPrivateKey) factory.generatePrivate(keySpec);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return key;
	}

	public static RSAPublicKey getPublicKey(String modulus, String exponent) {
		RSAPublicKey key = null;
		try {
			// Same decimal parsing as getPrivateKey; any failure is printed and null is returned.
			BigInteger m = new BigInteger(modulus);
			BigInteger e = new BigInteger(exponent);
			RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, e);
			KeyFactory factory = KeyFactory.getInstance("RSA");
			key = (RSAPublicKey) factory.generatePublic(keySpec);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return key;
	}

	/**
	 * 按byte数分割
	 */
	public static byte[][] splitArray(byte[] source, int length) {
		// Example: 300 bytes at length 128 gives three arrays; the last receives 44 bytes but is
		// still 128 long, with its trailing bytes left zero.
		int spiltsource = source.length / length;
		int last = source.length % length;
		boolean append = last != 0;
		byte[][] byteTempArrays = new byte[spiltsource
				+ (append ? 1 : 0)][];
		for (int i = 0; i < spiltsource + (append ? 1 : 0); i++) {
			byteTempArrays[i] = new byte[length];
			if (i == spiltsource + (append ? 1 : 0) - 1 && append) {
				System.arraycopy(source, i * length, byteTempArrays[i], 0, last);
			} else {
				System.arraycopy(source, i * length, byteTempArrays[i], 0,
						length);
			}
		}
		return byteTempArrays;
	}

	/**
	 * 按字符串长度分割
	 */
	public static String[] splitString(String source, int length) {
		// Example: "abcdefghij" at length 4 gives "abcd", "efgh", "ij"; only the last piece may be
		// shorter.
		int spiltsource = source.length() / length;
		int last = source.length() % length;
		boolean append = last != 0;
		String[] array = new String[spiltsource + (append ? 1 : 0)];
		for (int i = 0; i < spiltsource + (append ? 1 : 0); i++) {
			if (i == spiltsource + (append ? 1 : 0) - 1 && append) {
				array[i] = source.substring(i * length, i * length + last);
			} else {
				array[i] = source.substring(i * length, i * length + length);
			}
		}
		return array;
	}
}
