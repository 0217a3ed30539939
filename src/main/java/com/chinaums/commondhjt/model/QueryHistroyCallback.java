/*
 * Reports a history query's result or failure text, or a network error.
 */
package com.chinaums.commondhjt.model;

public interface QueryHistroyCallback {
  void onSuccess(String result);

  void onFail(String message);

  void onNetError();
}
