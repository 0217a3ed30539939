/*
 * Holds six totals as text, each read and written through its own getter and setter with no checks
 * or conversion. It is Serializable, so an instance can be written out and read back whole.
 */
package com.zalderel.ctwl.model.bill;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and changing any
 * field breaks reading copies serialized earlier.
 */
public class BillTotal implements Serializable {
  private String Alipay_Total;
  private String Amount_Total;
  private String Finish_Total;
  private String Order_Total;
  private String Pos_Total;
  private String WeiXin_Total;

  public String getAlipay_Total() {
      return Alipay_Total;
  }

  public String getAmount_Total() {
      return Amount_Total;
  }

  public String getFinish_Total() {
      return Finish_Total;
  }

  public String getOrder_Total() {
      return Order_Total;
  }

  public String getPos_Total() {
      return Pos_Total;
  }

  public String getWeiXin_Total() {
      return WeiXin_Total;
  }

  public void setAlipay_Total(String Alipay_Total) {
      this.Alipay_Total = Alipay_Total;
  }

  public void setAmount_Total(String Amount_Total) {
      this.Amount_Total = Amount_Total;
  }

  public void setFinish_Total(String Finish_Total) {
      this.Finish_Total = Finish_Total;
  }

  public void setOrder_Total(String Order_Total) {
      this.Order_Total = Order_Total;
  }

  public void setPos_Total(String Pos_Total) {
      this.Pos_Total = Pos_Total;
  }

  public void setWeiXin_Total(String WeiXin_Total) {
      this.WeiXin_Total = WeiXin_Total;
  }
}
