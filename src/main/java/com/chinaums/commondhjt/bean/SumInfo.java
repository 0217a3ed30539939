/*
 * String totals of count and amount, overall and for three transaction codes.
 */
package com.chinaums.commondhjt.bean;

public class SumInfo {
    public String totalNum;
    public String totalAmt;
    public String num0101;
    public String amt0101;
    public String num0201;
    public String amt0201;
    public String num0202;
    public String amt0202;
}
