/*
 * Reads the first 128 bytes of the data into an EntireFileInfo and returns FILE_LENGTH_ERROR when
 * fewer are given. The fixed-size arrays already in info decide how many bytes each text field
 * takes.
 */
package com.dorsaza.uns;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The file header: the first 128 bytes, fields in declared order, char one byte, numbers little
 * endian.
 */
public class EntireFileInfoParser {
	public static final int SIZE = 128;

	public int parse(final byte[] fileData, final int dataLength, EntireFileInfo info) {
		if (dataLength < SIZE) {
			return ErrorCode.FILE_LENGTH_ERROR;
		}
		// The buffer's limit is SIZE, so any read past the header throws BufferUnderflowException
		// instead of reading the data area.
		ByteBuffer b = ByteBuffer.wrap(fileData, 0, SIZE).order(ByteOrder.LITTLE_ENDIAN);
		info.entryCount = b.getShort();
		info.compressFlag = (char) (b.get() & 0xFF);
		info.encryptFlag = (char) (b.get() & 0xFF);
		info.signFlag = (char) (b.get() & 0xFF);
		info.formatFlag = (char) (b.get() & 0xFF);
		info.archFlag = (char) (b.get() & 0xFF);
		info.verifyFlag = (char) (b.get() & 0xFF);
		info.fileLength = b.getInt();
		info.dataOffset = b.getInt();
		info.dataLength = b.getInt();
		b.get(info.softInfo).get(info.crc).get(info.unsMac).get(info.reserve).get(info.verInfo).get(info.descrip)
				.get(info.createTime);
		return ErrorCode.SUCCESS;
	}
}
