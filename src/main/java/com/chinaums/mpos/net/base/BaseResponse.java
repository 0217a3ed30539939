/*
 * Base class for replies, built from JSON by Gson into the requested subclass.
 */
package com.chinaums.mpos.net.base;

import com.google.gson.Gson;

/**
 * 应答基类：errCode 为 "0000" 表示成功，否则 errInfo 为错误描述。
 */
public class BaseResponse {

	public static final String SUCCESS = "0000";

	public String errCode;
	public String errInfo;

	public static <T extends BaseResponse> T fromJsonString(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}

	public boolean hasError() {
		// A null or missing errCode also counts as an error, since only an exact "0000" passes.
		return !SUCCESS.equals(errCode);
	}

	public String getErrorCode() {
		return errCode;
	}

	public String getErrorMsg() {
		return errInfo;
	}
}
