/*
 * Checked exception that TcpTransporter.transmit throws when a connect or read times out.
 */
package com.chinaums.mpos.net;

/**
 * 通讯超时。
 */
public class TimeoutException extends Exception {
	public TimeoutException(String message) {
		super(message);
	}
}
