/*
 * Pairs an order number with a receiver name and a receiver total, all held as unvalidated text
 * that stays null until set.
 */
package com.zalderel.ctwl.model.order;

public class OrderModel {
  private String Order_No;
  private String Receiver_Name;
  private String Receiver_Total;

  public String getOrder_No() {
      return Order_No;
  }

  public String getReceiver_Name() {
      return Receiver_Name;
  }

  /**
   * Returns the total as text, which callers must parse themselves.
   */
  public String getReceiver_Total() {
      return Receiver_Total;
  }

  public void setOrder_No(String Order_No) {
      this.Order_No = Order_No;
  }

  public void setReceiver_Name(String Receiver_Name) {
      this.Receiver_Name = Receiver_Name;
  }

  public void setReceiver_Total(String Receiver_Total) {
      this.Receiver_Total = Receiver_Total;
  }
}
