/*
 * OrderInquiry request and its reply, which carries the paper sales-slip lines as a list of
 * strings.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.model.SignRemarkInfo;
import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

import java.util.List;

/**
 * 查询订单签购单内容。
 */
public class OrderInquiryAction {
	public static class OrderInquiryRequest extends BaseRequest {
		public String orderId;
		public String signFormat;
		/**
		 * Serialised by Gson as a JSON array of SignRemarkInfo objects.
		 */
		public List<SignRemarkInfo> remarks;

		@Override
		public String getFunctionCode() {
			return "OrderInquiry";
		}
	}

	public static class OrderInquiryResponse extends BaseResponse {
		public List<String> paperSalesSlipDetails;
	}
}
