/*
 * A response parameter holder with a single public field, sub_code_platform, and no logic.
 */
package com.chinaums.mpos.model.param;

/**
 * 返回给商户的应答参数。
 */
public class ResponseParam {
	public String sub_code_platform;
}
