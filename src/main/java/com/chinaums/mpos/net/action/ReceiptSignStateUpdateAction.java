/*
 * Request for the ReceiptSignStateUpdate function that sets the signature state of one order.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;

/**
 * 修改签购单签名状态，应答为 SendReceiptSignAction.Response。
 */
public class ReceiptSignStateUpdateAction {
	public static class Request extends BaseRequest {
		public String orderId;
		public String signState;

		@Override
		public String getFunctionCode() {
			return "ReceiptSignStateUpdate";
		}
	}
}
