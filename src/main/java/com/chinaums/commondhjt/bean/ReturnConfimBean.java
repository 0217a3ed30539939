/*
 * Request body for a return confirmation; the constructor fixes the constant protocol fields, and
 * the caller fills in the rest.
 */
package com.chinaums.commondhjt.bean;

public class ReturnConfimBean {
    /**
     * action, sendCount, osType and sign4Type are final, so these values cannot change after
     * construction. paytype is preset here but stays assignable.
     */
    public ReturnConfimBean() {
        action = "returnconfirm";
        paytype = "02";
        sendCount = "00";
        osType = "01";
        sign4Type = "3";
    }

    public final String action;
    public String billsMID;
    public String billsTID;
    public String merOrderId;
    public String itemid;
    public String orig_itemid;
    public String date;
    public String paydatetime;
    public String seqno;
    public String posno;
    public String employeeid;
    public String cardno;
    public String paytype;
    public String refno;
    public final String sendCount;
    public final String osType;
    public final String sign4Type;
    public String money;

}
