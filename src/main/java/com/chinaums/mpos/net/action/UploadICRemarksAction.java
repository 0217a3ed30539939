/*
 * Request and reply for the UploadICRemarks function, which attach remarks to one order.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * 上送IC卡备注。
 */
public class UploadICRemarksAction {
	public static class Request extends BaseRequest {
		public String orderId;
		public String remarks;

		@Override
		public String getFunctionCode() {
			return "UploadICRemarks";
		}
	}

	public static class Response extends BaseResponse {
	}
}
