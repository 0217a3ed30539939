/*
 * Reports payment or upload outcomes, with TYPE_PAY or TYPE_UPLOAD telling which step produced
 * them, plus network errors.
 */
package com.chinaums.commondhjt.model;

import android.os.Bundle;

public interface PerferctCallBack {
   int TYPE_UPLOAD = 1;
   int TYPE_PAY = 0;

  void onSuccess(Bundle response, int type);

  void onFail(String message, int type);

  void onNetError(String result);
}
