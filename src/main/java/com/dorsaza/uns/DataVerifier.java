package com.dorsaza.uns;

/**
 * A whole file: header, its length, the data area's CRC and, when signFlag is set, the signature.
 */
public class DataVerifier {
	public int verify(final byte[] fileData, final int dataLength) {
		EntireFileInfo info = new EntireFileInfo();
		int ret = new EntireFileInfoParser().parse(fileData, dataLength, info);
		if (ret != ErrorCode.SUCCESS) {
			return ret;
		}
		if (info.fileLength != dataLength) {
			return ErrorCode.FILE_LENGTH_ERROR;
		}
		ret = new CrcChecker().check(fileData, dataLength);
		if (ret == ErrorCode.SUCCESS && info.signFlag != 0) {
			ret = new SignatureVerifier().verify(fileData, dataLength);
		}
		return ret;
	}
}
