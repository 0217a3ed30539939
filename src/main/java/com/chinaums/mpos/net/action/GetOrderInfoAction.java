/*
 * Request for the GetOrderInfo function; unset fields are left out of the JSON, and there is no
 * matching reply class here.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;

/**
 * 订单信息查询。
 */
public class GetOrderInfoAction {
	public static class Request extends BaseRequest {
		public String orderId;
		public String merOrderId;
		public String noDetailInfo;

		@Override
		public String getFunctionCode() {
			return "GetOrderInfo";
		}
	}
}
