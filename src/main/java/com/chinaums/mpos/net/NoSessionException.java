/*
 * A checked exception carrying only a message, so callers must catch or declare it.
 */
package com.chinaums.mpos.net;

/**
 * 会话超时。
 */
public class NoSessionException extends Exception {
	public NoSessionException(String message) {
		super(message);
	}
}
