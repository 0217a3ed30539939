/*
 * Reports a raw JSON response, a network error, or a failure together with its cause.
 */
package com.chinaums.commondhjt.model;

public interface DHJTNetWorkCallBack {
  void onResult(String json);

  void onNetError();

  void onFail(String message, Throwable e);
}
