/*
 * Reply fields shared by payment-type transactions, including the slip and contact data.
 */
package com.chinaums.mpos.net.base;

/**
 * 支付类交易应答。
 */
public class PayResponse extends BaseResponse {
	public String orderId;
	public String amount;
	public String dealDate;
	public String salesSlip;
	public String remarks;
	public String phoneNumber;
	public String emailNumber;
	public String merOrderId;
	public String cardNo;
	public String authNo;
	public String balance;
}
