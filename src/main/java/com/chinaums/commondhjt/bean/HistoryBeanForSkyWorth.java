/*
 * Serializable record of a single transaction with the same fields as HistoryBean, plus an
 * optional memo object that carries free-text transaction notes.
 */
package com.chinaums.commondhjt.bean;

import java.io.Serializable;

public class HistoryBeanForSkyWorth implements Serializable {

    /** 交易类型 */
    public String trans_type;

    /** 商户编号 */
    public String mer_id;

    /** 终端编号 */
    public String term_id;

    /** 银商订单号 */
    public String ums_order_id;

    /** 商户订单号 */
    public String mer_order_id;

    /** 序列号 */
    public String seqno;

    /** 金额 */
    public String amount;

    /** 卡号 */
    public String card_no;

    /** 凭证号 */
    public String vouch_no;

    /** 支付方式 */
    public String pay_type;

    /** 参考号 */
    public String ref_no;

    /** 交易时间 */
    public String trans_time;

    /** 签名验证标识  */
    public String sign_type;

    /** 交易单号 */
    public String itemid;

    /** 操作员 */
    public String employeeid;

    /** 自定字段  */
    public String hdzd;

    public Memo memo;

    /**
     * Must implement Serializable itself, because Java serialization of the outer bean also writes
     * this field and fails on a non-serializable member.
     */
    public static class Memo implements Serializable {
        public String transmemo;
    }

}
