/*
 * Holds the bundle keys shared by this package's activities: the QR payment screen reads the cash,
 * product, order number and URL keys, and the refund screen reads STATUS and msg. It also holds
 * payment type names and the "Y" flag that the order detail base class compares against.
 */
package com.zalderel.ctwl.activity.pay.weixin;

/**
 * 常量定义
 *
 */
public final class WeixinPayConstants {
	// 二维码页面所需参数
	public static final String CASH_KEY = "CRSH";
	public static final String PRODUCT_KEY = "PRODUCT";
	public static final String ORDER_NO_KEY = "ORDERNO";
	public static final String PAY_URL_KEY = "PAYURL";
	// 微信退款目标参数
	public static final String STATUS_KEY = "STATUS";
	/**
	 * Keys are matched exactly, so senders must use this lowercase "msg".
	 */
	public static final String MSG_KEY = "msg";
	
	public static final int CODE_PAY_START = 610;
	public static final int CODE_PAY_END = 611;
	
	// 支付类型
	/**
	 * 微信支付
	 */
	public static final String TYPE_WX_PAY = "WX_PAY";
	/**
	 * 阿里支付
	 */
	public static final String TYPE_ALI_PAY = "ALI_PAY";
	/**
	 * 走POS刷卡支付
	 */
	public static final String TYPE_UMS_EPOS = "ChinaUMS_EPOS";
	
	/**
	 * 启用标识
	 */
	public static final String ACTIVE_FLAG_YES = "Y";
}
