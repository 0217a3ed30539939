package com.landicorp.apdu;

public class HexUtil {
	/**
	 * "63CC" gives { 0x63, 0xCC }; two hex digits per byte.
	 */
	public static byte[] fromHex(String hex) {
		byte[] dlRet = new byte[hex.length() / 2];
		for (int i = 0; i < dlRet.length; i++)
			dlRet[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return dlRet;
	}
}
