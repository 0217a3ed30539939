/*
 * Carries one order's details as a flat set of text fields, each written by a setter and read back
 * by its getter with no validation, defaults or derived values, so every field is null until it is
 * set. Amounts, counts, weight, flags and status all stay strings, and any parsing or arithmetic
 * belongs to the caller. The accessors keep the fields' underscored spelling, which fixes the bean
 * property names that tools derive from them.
 */
package com.zalderel.ctwl.model.order;

/**
 * Unlike BillTotal, this class is not Serializable, and it overrides neither equals nor hashCode,
 * so two instances with equal fields still compare unequal.
 */
public class OrderInfo {

    /**
     * Amount_Bank and Amount_Cash are independent, and nothing keeps their sum in line with any
     * order amount field.
     */
    private String Amount_Bank;
    private String Amount_Cash;
    /**
     * Under the JavaBeans decapitalize rule, getBL_Order_No yields the property BL_Order_No
     * unchanged because its first two letters are upper case, while getBiz_Code yields biz_Code.
     */
    private String BL_Order_No;
    private String Biz_Code;
    private String Biz_Name;
    private String Cancel_Flag;
    private String Checked_Items;
    private String Employee_ID;
    private String Hd_Order_no;
    private String Notes;
    /**
     * Order_AMT and Order_Amt are two separate fields whose names differ only in case; setting one
     * leaves the other untouched, and bean tools see them as the distinct properties order_AMT and
     * order_Amt.
     */
    private String Order_AMT;
    private String Order_Amt;
    private String Order_Amt_Re;
    private String Order_No;
    private String Order_No_Re;
    private String Order_Status;
    private String Order_Status_Msg;
    private String Order_Type;
    /**
     * Packet_Count and Weight are text, so comparing them as strings misorders numbers: "10" sorts
     * before "9".
     */
    private String Packet_Count;
    private String Payment_Type;
    private String Receiver_Addr;
    private String Receiver_Name;
    private String Receiver_OrderNo;
    private String Receiver_Tel;
    /**
     * Receiver_TelA and Receiver_TelB are stored beside Receiver_Tel with no link between the
     * three, so each must be set on its own.
     */
    private String Receiver_TelA;
    private String Receiver_TelB;
    private String Sub_Station_Code;
    private String Sub_Station_Name;
    private String Theransaction_Id;
    private String Weight;
    private String Wms_Id_Name;
    private String Wx_key;

    /**
     * cashBoonuses and customerPhone use lower-camel names, unlike the underscored fields above,
     * so their bean properties are cashBoonuses and customerPhone.
     */
    private String cashBoonuses;

    private String customerPhone;

    public String getAmount_Bank() {
        return Amount_Bank;
    }

    public String getAmount_Cash() {
        return Amount_Cash;
    }

    public String getBL_Order_No() {
        return BL_Order_No;
    }

    public String getBiz_Code() {
        return Biz_Code;
    }

    public String getBiz_Name() {
        return Biz_Name;
    }

    public String getCancel_Flag() {
        return Cancel_Flag;
    }

    public String getCashBoonuses() {
        return cashBoonuses;
    }

    public String getChecked_Items() {
        return Checked_Items;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getEmployee_ID() {
        return Employee_ID;
    }

    public String getHd_Order_no() {
        return Hd_Order_no;
    }

    public String getNotes() {
        return Notes;
    }

    public String getOrder_AMT() {
        return Order_AMT;
    }

    public String getOrder_Amt() {
        return Order_Amt;
    }

    public String getOrder_Amt_Re() {
        return Order_Amt_Re;
    }

    public String getOrder_No() {
        return Order_No;
    }

    public String getOrder_No_Re() {
        return Order_No_Re;
    }

    public String getOrder_Status() {
        return Order_Status;
    }

    public String getOrder_Status_Msg() {
        return Order_Status_Msg;
    }

    public String getOrder_Type() {
        return Order_Type;
    }

    public String getPacket_Count() {
        return Packet_Count;
    }

    public String getPayment_Type() {
        return Payment_Type;
    }

    public String getReceiver_Addr() {
        return Receiver_Addr;
    }

    public String getReceiver_Name() {
        return Receiver_Name;
    }

    public String getReceiver_OrderNo() {
        return Receiver_OrderNo;
    }

    public String getReceiver_Tel() {
        return Receiver_Tel;
    }

    public String getReceiver_TelA() {
        return Receiver_TelA;
    }

    public String getReceiver_TelB() {
        return Receiver_TelB;
    }

    public String getSub_Station_Code() {
        return Sub_Station_Code;
    }

    public String getSub_Station_Name() {
        return Sub_Station_Name;
    }

    public String getTheransaction_Id() {
        return Theransaction_Id;
    }

    public String getWeight() {
        return Weight;
    }

    public String getWms_Id_Name() {
        return Wms_Id_Name;
    }

    public String getWx_key() {
        return Wx_key;
    }

    /**
     * Setters here assign without this. because each parameter starts lower case and so differs
     * from its field; renaming a parameter to match the field exactly would make the assignment
     * write the parameter to itself.
     */
    public void setAmount_Bank(String amount_Bank) {
        Amount_Bank = amount_Bank;
    }

    public void setAmount_Cash(String amount_Cash) {
        Amount_Cash = amount_Cash;
    }

    public void setBL_Order_No(String bL_Order_No) {
        BL_Order_No = bL_Order_No;
    }

    public void setBiz_Code(String biz_Code) {
        Biz_Code = biz_Code;
    }

    public void setBiz_Name(String biz_Name) {
        Biz_Name = biz_Name;
    }

    public void setCancel_Flag(String cancel_Flag) {
        Cancel_Flag = cancel_Flag;
    }

    /**
     * This setter and setCustomerPhone need this. because the parameter and the field share one
     * name.
     */
    public void setCashBoonuses(String cashBoonuses) {
        this.cashBoonuses = cashBoonuses;
    }

    public void setChecked_Items(String checked_Items) {
        Checked_Items = checked_Items;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public void setEmployee_ID(String employee_ID) {
        Employee_ID = employee_ID;
    }

    public void setHd_Order_no(String hd_Order_no) {
        Hd_Order_no = hd_Order_no;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    /**
     * Writes only Order_AMT; setOrder_Amt below writes the other field.
     */
    public void setOrder_AMT(String order_AMT) {
        Order_AMT = order_AMT;
    }

    public void setOrder_Amt(String order_Amt) {
        Order_Amt = order_Amt;
    }

    public void setOrder_Amt_Re(String order_Amt_Re) {
        Order_Amt_Re = order_Amt_Re;
    }

    public void setOrder_No(String order_No) {
        Order_No = order_No;
    }

    public void setOrder_No_Re(String order_No_Re) {
        Order_No_Re = order_No_Re;
    }

    public void setOrder_Status(String order_Status) {
        Order_Status = order_Status;
    }

    public void setOrder_Status_Msg(String order_Status_Msg) {
        Order_Status_Msg = order_Status_Msg;
    }

    public void setOrder_Type(String order_Type) {
        Order_Type = order_Type;
    }

    public void setPacket_Count(String packet_Count) {
        Packet_Count = packet_Count;
    }

    public void setPayment_Type(String payment_Type) {
        Payment_Type = payment_Type;
    }

    public void setReceiver_Addr(String receiver_Addr) {
        Receiver_Addr = receiver_Addr;
    }

    public void setReceiver_Name(String receiver_Name) {
        Receiver_Name = receiver_Name;
    }

    public void setReceiver_OrderNo(String receiver_OrderNo) {
        Receiver_OrderNo = receiver_OrderNo;
    }

    public void setReceiver_Tel(String receiver_Tel) {
        Receiver_Tel = receiver_Tel;
    }

    public void setReceiver_TelA(String receiver_TelA) {
        Receiver_TelA = receiver_TelA;
    }

    public void setReceiver_TelB(String receiver_TelB) {
        Receiver_TelB = receiver_TelB;
    }

    public void setSub_Station_Code(String sub_Station_Code) {
        Sub_Station_Code = sub_Station_Code;
    }

    public void setSub_Station_Name(String sub_Station_Name) {
        Sub_Station_Name = sub_Station_Name;
    }

    public void setTheransaction_Id(String theransaction_Id) {
        Theransaction_Id = theransaction_Id;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public void setWms_Id_Name(String wms_Id_Name) {
        Wms_Id_Name = wms_Id_Name;
    }

    /**
     * Setters store the reference as given, so passing null clears a field and an empty string
     * stays empty.
     */
    public void setWx_key(String wx_key) {
        Wx_key = wx_key;
    }
}
