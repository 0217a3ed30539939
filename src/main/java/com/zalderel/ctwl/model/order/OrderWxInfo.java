/*
 * Holds an order record with lower-camel field names, each a string read and written through a
 * plain getter and setter with no checks, so every field is null until set and nothing is derived.
 * Its fields parallel most of OrderInfo's, plus activeFlag. It lacks Packet_Count, Receiver_TelA,
 * Receiver_TelB, customerPhone and the second, upper-case Order_AMT. Because the names differ,
 * values do not move between the two classes by matching property names: orderNo here against
 * order_No there.
 */
package com.zalderel.ctwl.model.order;

/**
 * This class is not Serializable and has no equals or hashCode, so instances compare by identity.
 */
public class OrderWxInfo {
    /**
     * activeFlag has no counterpart in OrderInfo, and as text it accepts any value, including null
     * or empty.
     */
    private String activeFlag;
    /**
     * amountBank and the amountCash field below are kept apart, with no sum or cross-check against
     * orderAmt.
     */
    private String amountBank;
    /**
     * 现金
     */
    private String amountCash;
    /**
     * 客户代码
     */
    private String bizCode;
    /**
     * 客户名称
     */
    private String bizName;
    /**
     * blOrderNo gives the bean property blOrderNo, whereas OrderInfo's BL_Order_No keeps its
     * upper-case form, so name-based mapping will not pair them.
     */
    private String blOrderNo;

    /**
     * 作废标志
     */
    private String cancelFlag;
    /**
     * 抵用券
     */
    private String cashBonuses;
    /**
     * 检查项
     */
    private String checkedItems;
    /**
     * 相关员工编码
     */
    private String employeeId;
    /**
     * hdOrderNo pairs with OrderInfo's Hd_Order_no, whose trailing segment is lower case, so that
     * property is hd_Order_no.
     */
    private String hdOrderNo;
    /**
     * 备注
     */
    private String notes;
    /**
     * 收件金额
     */
    private String orderAmt;
    /**
     * 收件金额(返回)
     */
    private String orderAmtRe;
    /**
     * 订单号
     */
    private String orderNo;
    /**
     * 订单号(返回)
     */
    private String orderNoRe;
    /**
     * 订单状态
     */
    private String orderStatus;
    /**
     * 订单状态描述
     */
    private String orderStatusMsg;
    /**
     * 订单类型
     */
    private String orderType;
    /**
     * 结算方式
     */
    private String paymentType;
    /**
     * 收件地址
     */
    private String receiverAddr;
    /**
     * 收件姓名
     */
    private String receiverName;
    /**
     * 收件人订单号
     */
    private String receiverOrderNo;
    /**
     * 收件人电话号码
     */
    private String receiverTel;
    /**
     * 配送代码
     */
    private String subStationCode;
    /**
     * 配送公司
     */
    private String subStationName;
    /**
     * 交易单号
     */
    private String theransactionId;
    /**
     * 重量
     */
    private String weight;
    /**
     * 配送库房
     */
    private String wmsIdName;
    /**
     * wxKey corresponds to OrderInfo's Wx_key; like the other fields here, it stays null until
     * setWxKey is called.
     */
    private String wxKey;

    public String getActiveFlag() {
        return activeFlag;
    }

    /**
     * Every setter in this class uses this. because each parameter has the same name as its field.
     */
    public void setActiveFlag(String activeFlag) {
        this.activeFlag = activeFlag;
    }

    public String getAmountBank() {
        return amountBank;
    }

    public void setAmountBank(String amountBank) {
        this.amountBank = amountBank;
    }

    public String getAmountCash() {
        return amountCash;
    }

    public void setAmountCash(String amountCash) {
        this.amountCash = amountCash;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getBlOrderNo() {
        return blOrderNo;
    }

    public void setBlOrderNo(String blOrderNo) {
        this.blOrderNo = blOrderNo;
    }

    public String getCancelFlag() {
        return cancelFlag;
    }

    public void setCancelFlag(String cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    public String getCashBonuses() {
        return cashBonuses;
    }

    /**
     * The field is named cashBonuses here, whereas OrderInfo's accessors are getCashBoonuses and
     * setCashBoonuses, so the two do not match by name.
     */
    public void setCashBonuses(String cashBonuses) {
        this.cashBonuses = cashBonuses;
    }

    public String getCheckedItems() {
        return checkedItems;
    }

    public void setCheckedItems(String checkedItems) {
        this.checkedItems = checkedItems;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getHdOrderNo() {
        return hdOrderNo;
    }

    public void setHdOrderNo(String hdOrderNo) {
        this.hdOrderNo = hdOrderNo;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    /**
     * orderAmt and orderAmtRe are separate fields, and setting one does not copy into the other.
     */
    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    public String getOrderAmtRe() {
        return orderAmtRe;
    }

    public void setOrderAmtRe(String orderAmtRe) {
        this.orderAmtRe = orderAmtRe;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * orderNo and orderNoRe are likewise independent, so a record may carry two different order
     * numbers.
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNoRe() {
        return orderNoRe;
    }

    public void setOrderNoRe(String orderNoRe) {
        this.orderNoRe = orderNoRe;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    /**
     * orderStatus and orderStatusMsg are set separately, and nothing keeps the message consistent
     * with the status.
     */
    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusMsg() {
        return orderStatusMsg;
    }

    public void setOrderStatusMsg(String orderStatusMsg) {
        this.orderStatusMsg = orderStatusMsg;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getReceiverAddr() {
        return receiverAddr;
    }

    public void setReceiverAddr(String receiverAddr) {
        this.receiverAddr = receiverAddr;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverOrderNo() {
        return receiverOrderNo;
    }

    public void setReceiverOrderNo(String receiverOrderNo) {
        this.receiverOrderNo = receiverOrderNo;
    }

    public String getReceiverTel() {
        return receiverTel;
    }

    /**
     * Only one receiver phone is held here, unlike the three in OrderInfo.
     */
    public void setReceiverTel(String receiverTel) {
        this.receiverTel = receiverTel;
    }

    public String getSubStationCode() {
        return subStationCode;
    }

    public void setSubStationCode(String subStationCode) {
        this.subStationCode = subStationCode;
    }

    public String getSubStationName() {
        return subStationName;
    }

    public void setSubStationName(String subStationName) {
        this.subStationName = subStationName;
    }

    public String getTheransactionId() {
        return theransactionId;
    }

    public void setTheransactionId(String theransactionId) {
        this.theransactionId = theransactionId;
    }

    /**
     * weight is text, so "10" sorts before "9" unless the caller parses it first.
     */
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWmsIdName() {
        return wmsIdName;
    }

    public void setWmsIdName(String wmsIdName) {
        this.wmsIdName = wmsIdName;
    }

    public String getWxKey() {
        return wxKey;
    }

    /**
     * Setters store the given reference as is, so passing null clears the field.
     */
    public void setWxKey(String wxKey) {
        this.wxKey = wxKey;
    }

}
