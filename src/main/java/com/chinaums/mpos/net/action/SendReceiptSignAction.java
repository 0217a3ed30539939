/*
 * Request and reply for the SendReceiptSign function; every field is a string, including the
 * flags.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * 上送电子签购单（签名图、短信/邮件）。
 */
public class SendReceiptSignAction {
	public static class Request extends BaseRequest {
		public String orderId;
		public String signData;
		public String signAndRandomNumMD5Data;
		public String salesSlip;
		public String remarks;
		public String needSendSms;
		public String notUpdateSignState;
		public String phoneNumber;
		public String email;

		@Override
		public String getFunctionCode() {
			return "SendReceiptSign";
		}
	}

	/**
	 * Adds no fields; callers use hasError and errInfo.
	 */
	public static class Response extends BaseResponse {
	}
}
