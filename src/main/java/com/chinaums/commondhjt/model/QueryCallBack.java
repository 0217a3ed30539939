/*
 * Reports a query's result or failure text, or a network error.
 */
package com.chinaums.commondhjt.model;

public interface QueryCallBack {
  void onSuccess(String result);

  void onFail(String errorMessage);

  void onNetError();
}
