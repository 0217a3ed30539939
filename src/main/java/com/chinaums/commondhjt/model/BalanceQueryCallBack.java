/*
 * Reports a balance query's result Bundle, a failure text or a network error.
 */
package com.chinaums.commondhjt.model;

import android.os.Bundle;

public interface BalanceQueryCallBack {
  void onQuerySuccess(Bundle bundle);

  void onFail(String errorMessage);

  void onNetWorkError();
}
