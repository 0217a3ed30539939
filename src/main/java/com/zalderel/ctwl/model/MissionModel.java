/*
 * Holds one mission record as five Strings and one int. The order number, receiver address and
 * barcode getters replace a null field with an empty string and store it. The two time getters
 * return null unchanged.
 */
package com.zalderel.ctwl.model;

public class MissionModel {

    private String MTLDTIME;
    private String Order_No;
    private String Receiver_Addr;
    private String MTGETTIME;
    private String Barcode;
    /**
     * Primitive int, so an unset value reads as 0 rather than null.
     */
    private int MTISSHOUJIAN;

    public void setMTLDTIME(String MTLDTIME) {
        this.MTLDTIME = MTLDTIME;
    }

    public void setOrder_No(String Order_No) {
        this.Order_No = Order_No;
    }

    public void setReceiver_Addr(String Receiver_Addr) {
        this.Receiver_Addr = Receiver_Addr;
    }

    public void setMTGETTIME(String MTGETTIME) {
        this.MTGETTIME = MTGETTIME;
    }

    public void setBarcode(String Barcode) {
        this.Barcode = Barcode;
    }

    public void setMTISSHOUJIAN(int MTISSHOUJIAN) {
        this.MTISSHOUJIAN = MTISSHOUJIAN;
    }

    public String getMTLDTIME() {
        return MTLDTIME;
    }

    public String getOrder_No() {
        // Writes the empty string back into the field, so a setter given null makes the next read
        // return the empty string again.
        if (Order_No == null) {
            Order_No = "";
        }
        return Order_No;
    }

    public String getReceiver_Addr() {
        if (Receiver_Addr == null) {
            Receiver_Addr = "";
        }
        return Receiver_Addr;
    }

    public String getMTGETTIME() {
        return MTGETTIME;
    }

    public String getBarcode() {
        if (Barcode == null) {
            Barcode = "";
        }
        return Barcode;
    }

    public int getMTISSHOUJIAN() {
        return MTISSHOUJIAN;
    }
}
