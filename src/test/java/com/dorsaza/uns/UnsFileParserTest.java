/*
 * Parses and verifies UnsFixture files with UnsFileParser: header and entry fields, CRC and
 * signature checks, then the error code for each kind of damage.
 */
package com.dorsaza.uns;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnsFileParserTest {
	private final UnsFileParser parser = new UnsFileParser();

	@Test
	public void madeFileParsesAndVerifies() throws Exception {
		String path = UnsFixture.write(UnsFixture.make(false));
		EntireFileInfo info = parser.readEntireFileInfo(path);
		assertEquals(1, info.getEntryCount());
		// 128-byte header, 32-byte entry and 9-byte payload: 169 bytes, with no signature trailer.
		assertEquals(169, info.getFileLength());
		assertEquals("demo", new String(info.getSoftInfo(), 0, 4, "US-ASCII"));
		// The entry table starts right after the 128-byte header.
		SubFileInfo sub = parser.readSubFileInfo(path, 128);
		assertEquals("APP", new String(sub.getFileType(), "US-ASCII"));
		assertEquals(160, sub.startOffset);
		assertEquals(9, sub.dataLength);
		assertEquals(ErrorCode.SUCCESS, parser.checkFileCrc(path));
		assertEquals(ErrorCode.SUCCESS, parser.verifyFile(path));

		byte[] signed = UnsFixture.make(true);
		// The signed file is 201 bytes and ends with the SHA-256 of the preceding 169; verifyData
		// checks the buffer up to the given length.
		assertEquals(ErrorCode.SUCCESS, parser.verifyData(signed, signed.length));
	}

	@Test
	public void damagedFilesFail() throws Exception {
		byte[] data = UnsFixture.make(true);
		// 165 = 160 + 5, a payload byte, so the CRC check rejects the file.
		data[165] ^= 1;
		assertEquals(ErrorCode.CRC_ERROR, parser.verifyFile(UnsFixture.write(data)));
		data = UnsFixture.make(true);
		data[100] ^= 1; // header text, outside the CRC: only the signature sees it
		assertEquals(ErrorCode.SIGNATURE_ERROR, parser.verifyData(data, data.length));
		// 150 is shorter than the 201 bytes the header declares.
		assertEquals(ErrorCode.FILE_LENGTH_ERROR, parser.verifyData(data, 150));
		// The copy stops at offset 160, where the payload would begin.
		assertEquals(ErrorCode.FILE_LENGTH_ERROR, parser.checkCrc(Arrays.copyOf(data, 160), 160));
		// A missing path gives an error code rather than an exception.
		assertEquals(ErrorCode.READ_FILE_FAILED, parser.verifyFile("/nonexistent.uns"));
	}
}
