/*
 * Plain holder for one allocation row: eight String fields, each with one setter and one getter
 * that store and return the value unchanged. Nothing is validated or defaulted, so a field that
 * was never set reads back as null.
 */
package com.zalderel.ctwl.model;

public class AllocationModel {

    private String Bl_Order_No;
    private String Order_Status;
    /**
     * The Amt_ values are kept as text exactly as set, for example "12.50" stays "12.50", so
     * callers must parse them before summing or comparing.
     */
    private String Amt_Orders;
    private String Customer_Name;
    private String Order_No;
    private String Amt_Bank_Orders;
    private String Order_Type;
    private String Amt_Cash_Orders;

    public void setBl_Order_No(String Bl_Order_No) {
        this.Bl_Order_No = Bl_Order_No;
    }

    public void setOrder_Status(String Order_Status) {
        this.Order_Status = Order_Status;
    }

    public void setAmt_Orders(String Amt_Orders) {
        this.Amt_Orders = Amt_Orders;
    }

    public void setCustomer_Name(String Customer_Name) {
        this.Customer_Name = Customer_Name;
    }

    public void setOrder_No(String Order_No) {
        this.Order_No = Order_No;
    }

    public void setAmt_Bank_Orders(String Amt_Bank_Orders) {
        this.Amt_Bank_Orders = Amt_Bank_Orders;
    }

    public void setOrder_Type(String Order_Type) {
        this.Order_Type = Order_Type;
    }

    public void setAmt_Cash_Orders(String Amt_Cash_Orders) {
        this.Amt_Cash_Orders = Amt_Cash_Orders;
    }

    public String getBl_Order_No() {
        return Bl_Order_No;
    }

    public String getOrder_Status() {
        return Order_Status;
    }

    public String getAmt_Orders() {
        return Amt_Orders;
    }

    public String getCustomer_Name() {
        return Customer_Name;
    }

    public String getOrder_No() {
        return Order_No;
    }

    public String getAmt_Bank_Orders() {
        return Amt_Bank_Orders;
    }

    public String getOrder_Type() {
        return Order_Type;
    }

    public String getAmt_Cash_Orders() {
        return Amt_Cash_Orders;
    }
}
