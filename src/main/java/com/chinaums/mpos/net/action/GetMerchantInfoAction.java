/*
 * Request and reply for the GetMerchantInfo function. Gson maps public fields to JSON keys by
 * their exact names, so spellings such as secuityCode must stay as they are.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

import java.util.HashMap;
import java.util.List;

/**
 * 商户信息查询。
 */
public class GetMerchantInfoAction {
	public static class Request extends BaseRequest {
		public String sign;
		public String signValue;
		/**
		 * Sent as "1" unless the caller overwrites it before serialising.
		 */
		public String appTypeId = "1";

		@Override
		public String getFunctionCode() {
			return "GetMerchantInfo";
		}
	}

	public static class Response extends BaseResponse {
		public String isSupportSignatureLess;
		public String supportSignatureLessAmount;
		public String paperSign;
		public String secuityCode;
		public List<String> verifyElementsList;
		/**
		 * Gson fills an Object-typed map with its own types, so numeric values arrive as Double.
		 */
		public HashMap<String, Object> qPassPayParams;
		public String isAllowLocNull;
	}
}
