/*
 * Verifies the data area of a UNS file. It parses the header, checks that the data area fits
 * inside the buffer, then compares the computed CRC with the stored one.
 */
package com.dorsaza.uns;

/**
 * Checks the header's crc (little endian) against CRC-16/CCITT (poly 0x1021, start 0xFFFF) of the
 * data area.
 */
public class CrcChecker {
	public int check(final byte[] fileData, final int dataLength) {
		EntireFileInfo info = new EntireFileInfo();
		int ret = new EntireFileInfoParser().parse(fileData, dataLength, info);
		if (ret != ErrorCode.SUCCESS) {
			return ret;
		}
		// The sum is done in long so that a huge offset plus length cannot wrap to a negative
		// number and pass the check.
		if (info.dataOffset < 0 || info.dataLength < 0 || (long) info.dataOffset + info.dataLength > dataLength) {
			return ErrorCode.FILE_LENGTH_ERROR;
		}
		int crc = 0xFFFF;
		for (int i = info.dataOffset; i < info.dataOffset + info.dataLength; i++) {
			crc ^= (fileData[i] & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
			// Keeps the value to 16 bits; an empty data area leaves it at 0xFFFF.
			crc &= 0xFFFF;
		}
		// The stored CRC is little endian: 0x1234 is kept as crc[0]=0x34 and crc[1]=0x12.
		return crc == ((info.crc[0] & 0xFF) | (info.crc[1] & 0xFF) << 8) ? ErrorCode.SUCCESS : ErrorCode.CRC_ERROR;
	}
}
