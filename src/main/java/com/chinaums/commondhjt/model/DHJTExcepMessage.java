/*
 * Network failure kinds, each carrying the user-facing message that getMsg returns.
 */
package com.chinaums.commondhjt.model;

public enum DHJTExcepMessage {
  MALFORMEDURLEXCEPTION("url结果错误"),
  NETEXCEPTION("网络出现问题"),
  PROTOCOLEXCEPTION("协议方式错误");

  DHJTExcepMessage(String msg) {
    this.msg = msg;
  }

  private String msg;

  public String getMsg() {
    return msg;
  }
}
