/*
 * Checks that ApduMessage.fromBytes parses command bytes into instruction name, expected length,
 * data and status, and that buildResponse encodes replies with and without a card-status prefix.
 */
package com.landicorp.apdu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ApduMessageTest {
	/**
	 * Takes ints so that values above 0x7F can be written as literals; each one is narrowed to a
	 * byte.
	 */
	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) values[i];
		return b;
	}

	@Test
	public void readWriteAndAuthAreParsedAndAnswered() {
		ApduMessage read = ApduMessage.fromBytes(bytes(0x00, 0xB0, 0x00, 0x10, 0x04));
		assertEquals("read", read.instructionName);
		assertEquals(4, read.le);
		assertEquals(ApduStatus.SUCCESS, read.status);
		// With data and CardStatus.SUCCESS, the reply starts 00 00 06, where 06 = 4 data bytes + 2
		// status bytes, followed by the data and then 90 00.
		assertArrayEquals(bytes(0x00, 0x00, 0x06, 1, 2, 3, 4, 0x90, 0x00),
				ApduMessage.buildResponse(ApduStatus.SUCCESS, bytes(1, 2, 3, 4), 0, CardStatus.SUCCESS));

		// Lc 0x81 (129) is negative as a signed byte, so this command shows that Lc is read
		// unsigned and that all 129 data bytes arrive, up to the last one at 0x80.
		byte[] write = new byte[5 + 0x81];
		System.arraycopy(bytes(0x00, 0xD0, 0x00, 0x00, 0x81), 0, write, 0, 5);
		write[5 + 0x80] = 0x55;
		ApduMessage w = ApduMessage.fromBytes(write);
		assertEquals(ApduStatus.SUCCESS, w.status);
		assertEquals(0x81, w.data.length);
		assertEquals(0x55, w.data[0x80]);
		// With CardStatus.NONE the reply is only the two status bytes, with no prefix.
		assertArrayEquals(bytes(0x90, 0x00), ApduMessage.buildResponse(ApduStatus.SUCCESS, null, 0, CardStatus.NONE));

		ApduMessage auth = ApduMessage.fromBytes(bytes(0x00, 0x20, 0x00, 0x00, 0x02, 0x12, 0x34));
		assertEquals("auth", auth.instructionName);
		assertArrayEquals(bytes(0x12, 0x34), auth.data);
		// Without data, the prefix length is 02, which counts only the status bytes.
		assertArrayEquals(bytes(0x00, 0x00, 0x02, 0x63, 0xCC),
				ApduMessage.buildResponse(ApduStatus.AUTH_ERROR, null, 12, CardStatus.SUCCESS));
	}

	@Test
	public void badCommandsGetErrorStatus() {
		// Lc says 3 but only two data bytes follow: the status is LC_ERROR and no data is kept.
		ApduMessage shortAuth = ApduMessage.fromBytes(bytes(0x00, 0x20, 0x00, 0x00, 0x03, 0x12, 0x34));
		assertEquals(ApduStatus.LC_ERROR, shortAuth.status);
		assertNull(shortAuth.data);
		assertArrayEquals(bytes(0x67, 0x00), ApduMessage.buildResponse(shortAuth.status, null, 0, CardStatus.NONE));

		// A four-byte command with an instruction that is not handled gets INS_ERROR.
		ApduMessage unknown = ApduMessage.fromBytes(bytes(0x00, 0xA4, 0x04, 0x00));
		assertEquals(ApduStatus.INS_ERROR, unknown.status);
		assertArrayEquals(bytes(0x6D, 0x00), ApduMessage.buildResponse(unknown.status, null, 0, CardStatus.NONE));
	}
}
