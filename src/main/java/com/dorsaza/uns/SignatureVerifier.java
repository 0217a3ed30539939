/*
 * Checks a signed file by hashing everything before its trailing 32 bytes with SHA-256 and
 * comparing that digest with those bytes.
 */
package com.dorsaza.uns;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class SignatureVerifier {
	public int verify(final byte[] fileData, final int dataLength) {
		SignatureInfo info = new SignatureInfo();
		int ret = new SignatureInfoParser().parse(fileData, dataLength, info);
		if (ret != ErrorCode.SUCCESS) {
			return ret;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(fileData, 0, dataLength - info.signature.length);
			return Arrays.equals(md.digest(), info.signature) ? ErrorCode.SUCCESS : ErrorCode.SIGNATURE_ERROR;
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to provide SHA-256, so this path is not a data error and
			// is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
