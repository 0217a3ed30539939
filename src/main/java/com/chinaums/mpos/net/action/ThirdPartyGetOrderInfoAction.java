/*
 * Reply for a third-party order query: the PayResponse fields plus the order state.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.PayResponse;

/**
 * 第三方订单信息查询的应答。
 */
public class ThirdPartyGetOrderInfoAction {
	public static class Response extends PayResponse {
		public String orderState;
	}
}
