/*
 * Reports an automatic quick payment's server response, failure text, network error or timeout.
 */
package com.chinaums.commondhjt.model;

import android.os.Bundle;

public interface AutoQuickPayCallBack {

  void onSuccess(Bundle serverResponse);

  void onFail(String errorMessage);

  void onNetError();

  void onTimeOut();
}
