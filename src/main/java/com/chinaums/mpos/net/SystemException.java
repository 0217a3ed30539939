/*
 * A checked exception that pairs its message with an error code, which is fixed at construction
 * and read through getErrorCode.
 */
package com.chinaums.mpos.net;

/**
 * 通讯系统错误，带错误码。
 */
public class SystemException extends Exception {
	private final String errorCode;

	public SystemException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
