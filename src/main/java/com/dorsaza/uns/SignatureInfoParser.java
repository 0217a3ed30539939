/*
 * Copies the last signature-sized bytes of the data, 32 here, into a SignatureInfo.
 */
package com.dorsaza.uns;

public class SignatureInfoParser {
	public int parse(final byte[] fileData, final int dataLength, SignatureInfo info) {
		int size = info.signature.length;
		if (dataLength < size) {
			return ErrorCode.FILE_LENGTH_ERROR;
		}
		System.arraycopy(fileData, dataLength - size, info.signature, 0, size);
		return ErrorCode.SUCCESS;
	}
}
