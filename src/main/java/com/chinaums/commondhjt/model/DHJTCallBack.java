/*
 * Reports payment results as Bundles, network errors, and separate query success or failure
 * messages.
 */
package com.chinaums.commondhjt.model;

import android.os.Bundle;

public interface DHJTCallBack {

  void onSuccess(Bundle response);

  void onFail(Bundle errResultJson);

  void onNetError();

  void querySuccess(String message);

  void queryFail(String message);
}
