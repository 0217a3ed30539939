/*
 * Holds one push message: target user id, message text, order number and an int code, with plain
 * accessors. The code is a primitive int, so an unset code reads as 0, not null.
 */
package com.zalderel.ctwl.model;

public class PushWechatMsg {

    private String userid;
    private String msg;
    private int code;
    private String orderno;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getUserid() {
        return userid;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public String getOrderno() {
        return orderno;
    }
}
