/*
 * Fills a CmdVersionInfo from a fixed-size report. Each get reads exactly as many bytes as the
 * target array holds, so the array sizes in CmdVersionInfo fix every offset and must add up to
 * 598.
 */
package com.dorsaza.uns;

import java.nio.ByteBuffer;

/**
 * A device's version report: 598 bytes, fields in declared order.
 */
public class CmdVersionInfoParser {
	public static final int SIZE = 598;

	public int parse(final byte[] fileData, final int dataLength, CmdVersionInfo info) {
		// Short input returns an error and leaves info unchanged; bytes past 598 are ignored.
		if (dataLength < SIZE) {
			return ErrorCode.FILE_LENGTH_ERROR;
		}
		// The limit is set at 598 so that reads cannot run into the trailing bytes.
		ByteBuffer b = ByteBuffer.wrap(fileData, 0, SIZE);
		b.get(info.hardwareType);
		FileVersionInfoParser.read(b, info.platformFileInfo);
		FileVersionInfoParser.read(b, info.kernelFileInfo);
		FileVersionInfoParser.read(b, info.pedFileInfo);
		b.get(info.emvKernelVer).get(info.keyVer).get(info.pedVer);
		FileVersionInfoParser.read(b, info.keyFileInfo);
		FileVersionInfoParser.read(b, info.hardwareFileInfo);
		FileVersionInfoParser.read(b, info.emvFileInfo);
		FileVersionInfoParser.read(b, info.appFileInfo);
		FileVersionInfoParser.read(b, info.bootFileInfo);
		b.get(info.productSn).get(info.macAddress);
		return ErrorCode.SUCCESS;
	}
}
