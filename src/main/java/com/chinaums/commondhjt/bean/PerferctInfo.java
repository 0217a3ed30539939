/*
 * Holds the status and the send, query, pay and shop data collected for an item.
 */
package com.chinaums.commondhjt.bean;

/**
 * 完善的信息
 * 
 */
public class PerferctInfo {
    public int status;
    public String sendData;
    public String queryData;
    public String itemId;
    public String data;
    public String payData;
    public String shopId;
}
