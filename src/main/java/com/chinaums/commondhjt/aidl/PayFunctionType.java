/*
 * String constants that MyService puts under the "functionType" key of a request Bundle to choose
 * which operation UmsPayManager.umspay performs. Each value is sent verbatim, so editing any
 * character, including the suffix after the last dot, changes what the request names. Requests
 * that build their functionType from a literal in MyService do not pass through this class.
 */
package com.chinaums.commondhjt.aidl;

/**
 * Constants for the functionType request key.
 */
public class PayFunctionType {
    /**
     * Order-information query, used by MyService.queryOrderInfo; the request Bundle supplied by
     * the caller carries the order to look up.
     */
    public final static String UMS_TRADE_QUERY_ORDER = "ums.trade.query.order.x4o1jmkb";

    /**
     * 退货
     */
    public final static String UMS_TRADE_REFUND = "ums.trade.refund.9sgcd6zo";

    /**
     * 支付
     */
    public final static String UMS_TRADE_PAY = "ums.trade.pay.wo8y2lsu";

    /**
     * 取消上一笔交易
     */
    public final static String UMS_TRADE_PAY_CANCEL = "ums.trade.pay.cancel.3swpkouq";

    /**
     * 预授权
     */
    public final static String UMS_TRADE_PREAUTH = "ums.trade.preauth.z1r1inf1";

    /**
     * 预授权撤销
     */
    public final static String UMS_TRADE_PREAUTH_CANCEL = "ums.trade.preauth.cancel.q4nro9ty";


    /**
     * 预授权完成
     */
    public final static String UMS_TRADE_PREAUTH_COMPLETE = "ums.trade.preauth.complete.ogkg8cf2";

    /**
     * 预授权完成撤销
     */
    public final static String UMS_TRADE_PREAUTH_COMPLETE_CANCEL = "ums.trade.preauth.complete.cancel.z2nhgt43";


    /**
     * 连接外设
     */
    public final static String UMS_DEVICE_CONNECT = "ums.device.connect.iertsl9s";

    /**
     * 打印
     */
    public final static String UMS_DEVICE_PRINT = "ums.device.print.cpuhqbfa";


    /**
     * 获取终端号
     */
    public final static String UMS_DEVICE_GET_ID = "ums.device.get.id.ounr0y6g";

    /**
     * 查询银联卡号
     */
    public final static String UMS_TRADE_CARD_NUM_GET = "ums.trade.card.num.get.o5ha1e8n";

    /**
     * 消费确认 "ums.trade.resupply.voucher.57pxfv4r"
     */
    public final static String UMS_TRADE_RESUPPLY_VOUCHER = "ums.trade.resupply.voucher.57pxfv4r";


    /**
     * 获取是否为开发或测试模式：
     */
    public final static String UMS_UTIL_CURRENT_ENV_CHECK = "ums.util.current.env.check.qfk1ok98";

    /**
     * 是否在应用商店检测到新版本：
     */
    public final static String UMS_UTIL_VERSION_CHECK = "ums.util.current.ver.check.lfgnek01";
}
