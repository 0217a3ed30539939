/*
 * Checked exception whose message tells the caller to call Init again because the Context is null.
 */
package com.chinaums.commondhjt.Exception;

/**
 * Activity或Service Context对象为空时抛出的异常<br>
 */
@SuppressWarnings("serial")
public class ContextNullException extends Exception {

	@Override
	public String getMessage() {
		return "Context为空！请重新调用Init方法";
	}
}
