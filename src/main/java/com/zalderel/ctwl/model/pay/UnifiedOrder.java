package com.zalderel.ctwl.model.pay;

/**
 * 统一下单结果: code_url is the WeChat link the QR code shows.
 */
public class UnifiedOrder {
  private String code_url;

  public String getCode_url() {
      return code_url;
  }
}
