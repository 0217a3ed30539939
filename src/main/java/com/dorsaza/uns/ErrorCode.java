package com.dorsaza.uns;

public class ErrorCode {
	public static final int SUCCESS = 0;
	public static final int READ_FILE_FAILED = -1;
	/** Data too short for a part, or lengths and offsets that do not fit the file. */
	public static final int FILE_LENGTH_ERROR = -2;
	public static final int CRC_ERROR = -3;
	public static final int SIGNATURE_ERROR = -4;
}
