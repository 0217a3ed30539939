/*
 * Reads one 32-byte little-endian entry at a caller-given offset into a SubFileInfo, failing with
 * FILE_LENGTH_ERROR when the entry would run past dataLength.
 */
package com.dorsaza.uns;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One 32-byte entry; the entries follow the header.
 */
public class SubFileInfoParser {
	public static final int SIZE = 32;

	public int parse(final byte[] fileData, final int dataLength, final int offset, SubFileInfo info) {
		if (offset < 0 || offset + SIZE > dataLength) {
			return ErrorCode.FILE_LENGTH_ERROR;
		}
		ByteBuffer b = ByteBuffer.wrap(fileData, offset, SIZE).order(ByteOrder.LITTLE_ENDIAN);
		// The & 0xFF turns each signed byte into a value from 0 to 255 before it is stored as a
		// char.
		info.subFlag = (char) (b.get() & 0xFF);
		info.subLevel = (char) (b.get() & 0xFF);
		info.sectionCount = b.getInt();
		info.entryCount = b.getInt();
		b.get(info.fileType).get(info.reserved1).get(info.reserved2);
		info.startOffset = b.getInt();
		info.dataLength = b.getInt();
		return ErrorCode.SUCCESS;
	}
}
