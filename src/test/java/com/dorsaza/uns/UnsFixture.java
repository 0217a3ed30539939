package com.dorsaza.uns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * A small UNS file: header, one entry "APP" and the payload "123456789", whose CRC-16/CCITT is
 * the algorithm's published check value 0x29B1; signed ones end with the SHA-256 of the rest.
 */
public class UnsFixture {
	public static byte[] make(boolean signed) throws Exception {
		byte[] payload = "123456789".getBytes("US-ASCII");
		int dataOffset = 128 + 32;
		int length = dataOffset + payload.length + (signed ? 32 : 0);
		ByteBuffer b = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) 1).put(new byte[] { 0, 0, (byte) (signed ? 1 : 0), 0, 0, 1 });
		b.putInt(length).putInt(dataOffset).putInt(payload.length).put("demo".getBytes("US-ASCII"));
		b.putShort(36, (short) 0x29B1);
		b.position(128);
		b.put((byte) 1).put((byte) 0).putInt(1).putInt(1).put("APP".getBytes("US-ASCII"));
		b.putInt(128 + 24, dataOffset).putInt(128 + 28, payload.length);
		b.position(dataOffset);
		b.put(payload);
		if (signed) {
			b.put(MessageDigest.getInstance("SHA-256").digest(Arrays.copyOf(b.array(), length - 32)));
		}
		return b.array();
	}

	public static String write(byte[] data) throws IOException {
		File f = File.createTempFile("firmware", ".uns");
		f.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		return f.getPath();
	}
}
