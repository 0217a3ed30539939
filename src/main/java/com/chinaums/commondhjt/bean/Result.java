/*
 * Result of a business request: a numeric code and message, identifiers, settlement tenant and POS
 * numbers, amount, and original-transaction references.
 */
package com.chinaums.commondhjt.bean;

public class Result {
    public int code;
    public String id;
    public String itemid;
    public String sitename;
    public String liquidate_tenantno;
    public String liquidate_posno;
    public String seqno;
    public String memo;
    public String signfor;
    public String amount;
    public String orig_itemid;
    public String orig_paytype;
    public String orig_refno;
    public String orig_cardno;
    public String orig_date;
    public String msg;
}
