/*
 * Reports a device-id request's result or error Bundle, or a network failure.
 */
package com.chinaums.commondhjt.model;

import android.os.Bundle;

public interface GetDeviceIdCallBack {

  void onSuccess(Bundle bundle);

  void onFail(Bundle errorMessage);

  void  onNetError();
}
