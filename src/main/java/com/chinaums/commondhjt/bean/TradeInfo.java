/*
 * State of one business transaction: its status and error message, the sent, query, cancel and pay
 * payloads, the voucher, time, item id and sequence number.
 */
package com.chinaums.commondhjt.bean;

/**
 * 业务信息实体
 * 
 */
public class TradeInfo {
    public int status;
    public String errMsg;
    public String senddata;
    public String querydata;
    public String canceldata;
    public String cancelsenddata;
    public String voucherId;
    public String time;
    public String itemId;
    public String payData;
    public String seqno;
}
