/*
 * Parses a command buffer (class, instruction, two parameters, a length byte and optional data)
 * into an ApduMessage, and encodes responses back to bytes. fromBytes fills the command fields and
 * lowers status to an error constant when the length or instruction does not fit. buildResponse
 * copies the caller's data into a fresh message and passes it to toBytes, which uses statusBytes
 * and cardStatusCode for the framing. Every method is static; instances only carry fields between
 * them.
 */
package com.landicorp.apdu;

public class ApduMessage {
	// Instruction Code
	public final static byte INS_READ = (byte)0xB0;
	public final static byte INS_WRITE = (byte)0xD0;
	public final static byte INS_AUTH = 0x20;

	public byte cla;
	public byte ins;
	public byte p1;
	public byte p2;
	public byte lc;
	public byte[] data;
	public byte le;

	public byte[] responseData;
	public ApduStatus status;
	public int statusParam;
	public CardStatus cardStatus;

	public String instructionName;

	public static byte cardStatusCode(CardStatus curStatus) {
		byte dlRet;
		switch (curStatus) {
		case SUCCESS:
			dlRet = 0x00;
			break;
		case WRONG_CARD:
			dlRet = 0x01;
			break;
		case POWER_OFF:
			dlRet = 0x02;
			break;
		case CARD_OFF:
			dlRet = 0x03;
			break;
		case PARA_ERROR:
			dlRet = 0x04;
			break;
		case CARD_TYPE_ERROR:
			dlRet = 0x06;
			break;
		default:
			dlRet = 0x05;
		}
		return dlRet;
	}

	/**
	 * Reads the byte as 0..255: values with the top bit clear are returned as they are, others as
	 * 128 plus the low seven bits, so (byte)0xC8, held by Java as -56, gives 128 + 0x48 = 200.
	 */
	public static int toUnsigned(byte bt) {
		if ((0x80 & bt) != 0x80)
			return bt;
		return 128 + (0x7F & bt);
	}

	/**
	 * The buffer needs at least four bytes, and five for the three known instructions, or indexing
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static ApduMessage fromBytes(byte[] dlBuf) {
		ApduMessage dlResult = new ApduMessage();
		dlResult.lc = dlResult.le = 0x00;
		dlResult.status = ApduStatus.SUCCESS;
		dlResult.cla = dlBuf[0x0000];
		dlResult.ins = dlBuf[0x0001];
		dlResult.p1 = dlBuf[0x0002];
		dlResult.p2 = dlBuf[0x0003];

		switch (dlResult.ins) {
		case INS_AUTH:
			dlResult.lc = dlBuf[0x0004];
			// A zero Lc is flagged but parsing continues, so a five-byte buffer still gets an
			// empty data array while status stays LC_ERROR.
			if (dlResult.lc == 0x00)
				dlResult.status = ApduStatus.LC_ERROR;
			int dataLen = toUnsigned(dlResult.lc);
			// Lc must count every byte after the five header bytes; for example, Lc 0x03 needs a
			// buffer of exactly 8 bytes, otherwise data stays null.
			if (dataLen + 5 != dlBuf.length) {
				dlResult.status = ApduStatus.LC_ERROR;
			} else {
				dlResult.data = new byte[dataLen];
				System.arraycopy(dlBuf, 5, dlResult.data, 0, dataLen);
			}

			break;
		case INS_READ:
			dlResult.le = dlBuf[0x0004];
			if (dlResult.le == 0x00)
				dlResult.status = ApduStatus.LE_ERROR;
			break;
		case INS_WRITE:
			dlResult.lc = dlBuf[0x0004];
			if (dlResult.lc == 0x00)
				dlResult.status = ApduStatus.LC_ERROR;
			int dataLen2 = toUnsigned(dlResult.lc);
			if (dataLen2 + 5 == dlBuf.length) {
				dlResult.data = new byte[dataLen2];
				System.arraycopy(dlBuf, 5, dlResult.data, 0, dataLen2);
			} else {
				dlResult.status = ApduStatus.LC_ERROR;
			}
		}

		// Runs last, so an unknown instruction overrides any status set above.
		dlResult.instructionName = instructionName(dlResult.ins);
		if (dlResult.instructionName == null)
			dlResult.status = ApduStatus.INS_ERROR;
		return dlResult;
	}

	public static byte[] toBytes(ApduMessage apduMessage) {
		byte[] dlRet = null;
		byte[] dlStatusBuf = null;
		if (apduMessage.status != ApduStatus.NONE)
			dlStatusBuf = statusBytes(apduMessage.status, apduMessage.statusParam);
		else {
			dlStatusBuf = null;
		}
		// Without a card status the result is the response data followed by the two status bytes,
		// or only the status bytes, or null when there is neither data nor status.
		if (apduMessage.cardStatus == CardStatus.NONE) {
			if (apduMessage.responseData == null) {
				if (dlStatusBuf != null) {
					dlRet = new byte[] { dlStatusBuf[0x0000], dlStatusBuf[0x0001] };
				}
			} else {
				int dataLen = apduMessage.responseData.length;
				dlRet = new byte[dataLen + 2];
				System.arraycopy(apduMessage.responseData, 0x00, dlRet, 0x00, dataLen);
				int dlOffset = 0 + dataLen;
				dlRet[dlOffset++] = dlStatusBuf[0x0000];
				dlRet[dlOffset++] = dlStatusBuf[0x0001];
			}

		} else if (apduMessage.responseData == null) {
			// With a card status the frame is the card byte, two length bytes, then data and
			// status; with no data the length is 0 without a status and 2 with one.
			if (dlStatusBuf == null) {
				dlRet = new byte[3];
				dlRet[0x0000] = cardStatusCode(apduMessage.cardStatus);
				dlRet[0x0002] = 0x00;
				dlRet[0x0001] = 0x00;
			} else {
				dlRet = new byte[5];
				dlRet[0x0000] = cardStatusCode(apduMessage.cardStatus);
				dlRet[0x0001] = 0x00;
				dlRet[0x0002] = 0x02;
				dlRet[0x0003] = dlStatusBuf[0x0000];
				dlRet[0x0004] = dlStatusBuf[0x0001];
			}

		} else {
			int dataLen = apduMessage.responseData.length;
			dlRet = new byte[dataLen + 5];
			dlRet[0x0000] = cardStatusCode(apduMessage.cardStatus);
			// The length counts the data plus the two status bytes and is formatted as four
			// decimal digits, so 10 data bytes hand the text "0012" to HexUtil.fromHex for the two
			// length bytes.
			System.arraycopy(HexUtil.fromHex(String.format("%04d", dataLen + 2)), 0x00, dlRet, 0x0001, 0x0002);
			System.arraycopy(apduMessage.responseData, 0x0000, dlRet, 0x0003, dataLen);
			int dlOffset = 3 + dataLen;
			dlRet[dlOffset++] = dlStatusBuf[0x0000];
			dlRet[dlOffset++] = dlStatusBuf[0x0001];
		}

		return dlRet;
	}

	private static byte[] statusBytes(ApduStatus dlStatus, int dlStatusParam) {
		byte[] dlRet = new byte[2];
		switch (dlStatus) {
		case SUCCESS:
			dlRet[0] = -112;
			dlRet[1] = 0;
			break;
		case INS_ERROR:
			dlRet[0] = 109;
			dlRet[1] = 0;
			break;
		case PARA_ERROR:
			dlRet[0] = 106;
			dlRet[1] = -122;
			break;
		case LE_ERROR:
			dlRet[0] = 108;
			dlRet[1] = (byte) dlStatusParam;
			break;
		case LC_ERROR:
			dlRet[0] = 103;
			dlRet[1] = 0;
			break;
		case AUTH_ERROR:
			// Counts above 15 are capped so the last digit stays one character; for example, 12
			// becomes 'A' + 2 = 'C', giving the text "63CC".
			if (dlStatusParam > 15) {
				dlStatusParam = 15;
			}

			dlRet = HexUtil.fromHex(
					dlStatusParam < 10 ? String.format("63C%d", dlStatusParam)
							: String.format("63C%c", dlStatusParam - 10 + 'A'));
			break;
		case PIN_LOCK:
			dlRet[0] = 105;
			dlRet[1] = -125;
			break;
		default:
			dlRet[0] = 0;
			dlRet[1] = 0;
		}

		return dlRet;
	}

	public static byte[] buildResponse(ApduStatus apduStatus, byte[] responseData, int statusParam,
			CardStatus cardStatus) {
		ApduMessage m = new ApduMessage();
		m.status = apduStatus;
		m.statusParam = statusParam;
		m.cardStatus = cardStatus;
		if (responseData == null) {
			m.responseData = null;
		} else {
			m.responseData = new byte[responseData.length];
			System.arraycopy(responseData, 0x00, m.responseData, 0x00, responseData.length);
		}
		return toBytes(m);
	}

	/**
	 * Returns null for any instruction other than the three constants, and fromBytes marks that as
	 * INS_ERROR.
	 */
	private static String instructionName(byte ins) {
		String dlRet;
		switch (ins) {
		case INS_READ:
			dlRet = "read";
			break;
		case INS_WRITE:
			dlRet = "write";
			break;
		case INS_AUTH:
			dlRet = "auth";
			break;
		default:
			dlRet = null;
		}
		return dlRet;
	}
}
