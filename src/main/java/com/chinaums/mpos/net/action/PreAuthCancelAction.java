/*
 * Request for the PreAuthCancel function; the host's answer is read as a PayResponse.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;

/**
 * 预授权撤销及预授权完成撤销（按 msgType 区分），应答为 PayResponse。
 */
public class PreAuthCancelAction {
	public static class PreAuthCancelRequest extends BaseRequest {
		/**
		 * Default type code; callers change it for the other cancel kind.
		 */
		public String msgType = "29905543";
		public String billsMID;
		public String billsTID;
		public String orderId;
		public String merOrderId;
		public String authNo;
		public String operator;
		public String remark;

		@Override
		public String getFunctionCode() {
			return "PreAuthCancel";
		}
	}
}
