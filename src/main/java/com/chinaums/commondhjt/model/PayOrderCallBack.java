/*
 * Payment callback whose methods all do nothing, so subclasses override only the events they need.
 */
package com.chinaums.commondhjt.model;

import android.os.Bundle;

public class PayOrderCallBack {
  public void onUploadSuccess(String message) {
  }

  public void onPaySuccess(Bundle successmessage) {
  }

  public void onFail(String message) {
  }

  public void onNetError() {

  }
}
