/*
 * Reports sent-data query Bundles on success or failure, or a network error text.
 */
package com.chinaums.commondhjt.model;

import android.os.Bundle;

public interface QuerySendDataCallBack {

  void onSuccess(Bundle message);

  void onFail(Bundle message);

  void onNetError(String message);
}
