/*
 * Request for the PostErrorInfo function, carrying device details and a log text.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * 上送错误日志。
 */
public class PostErrorInfoAction {
	public static class PostErrorInfoRequest extends BaseRequest {
		public String phoneModel;
		public String manufacturer;
		public String appVersion;
		public String osVersion;
		public String imei;
		public String errType;
		public String log;

		@Override
		public String getFunctionCode() {
			return "PostErrorInfo";
		}
	}

	/**
	 * Adds no fields, so only errCode and errInfo are read from the reply.
	 */
	public static class PostErrorInfoResponse extends BaseResponse {
	}
}
