/*
 * Copies 62 bytes into the fixed-size arrays of a FileVersionInfo, from a given offset or from the
 * start, after checking that the range lies inside dataLength.
 */
package com.dorsaza.uns;

import java.nio.ByteBuffer;

/**
 * 62 bytes of fixed-size text fields in declared order.
 */
public class FileVersionInfoParser {
	public static final int SIZE = 62;

	public int parse(final byte[] fileData, final int dataLength, FileVersionInfo info) {
		return parse(fileData, dataLength, 0, info);
	}

	public int parse(final byte[] fileData, final int dataLength, final int offset, FileVersionInfo info) {
		// Example: with dataLength 100, offset 38 passes (38 + 62 = 100) and offset 39 fails.
		if (offset < 0 || offset + SIZE > dataLength) {
			return ErrorCode.FILE_LENGTH_ERROR;
		}
		read(ByteBuffer.wrap(fileData, offset, SIZE), info);
		return ErrorCode.SUCCESS;
	}

	static void read(ByteBuffer b, FileVersionInfo info) {
		b.get(info.platform).get(info.subPlatform).get(info.fileType).get(info.maintainerId).get(info.fileLevel)
				.get(info.fileSn).get(info.version).get(info.dependVer).get(info.verFlag).get(info.year).get(info.month)
				.get(info.day);
	}
}
