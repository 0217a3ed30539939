/*
 * Reports an order query's result, success or failure Bundle, or a network error.
 */
package com.chinaums.commondhjt.model;

import android.os.Bundle;

public interface QueryOrderCallBack {

  void OnQueryResult(Bundle bundle);

  void success(Bundle bundle);

  void fail(Bundle bundle);

  void onNetError();
}
