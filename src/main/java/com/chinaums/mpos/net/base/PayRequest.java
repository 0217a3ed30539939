/*
 * Generic payment request for the Pay function; unset fields are left out of the JSON.
 */
package com.chinaums.mpos.net.base;

/**
 * 支付请求，业务由 msgType 区分。
 */
public class PayRequest extends BaseRequest {
	public String msgType;
	public String orderId;
	public String paySerialNum;
	public String saleType;
	public String payType;
	public String operator;
	public String secuityCode;
	public String merOrderId;
	public String amount;
	public String billsMID;
	public String billsTID;
	public String cardNo;
	public String pinBlock;
	public String authNo;
	public String memo;

	@Override
	public String getFunctionCode() {
		// Every PayRequest uses the same function code, whatever msgType holds.
		return "Pay";
	}
}
