/*
 * Receives cancel-flow outcomes: cancel success or failure, the upload that follows, a queried
 * cancel record, network errors and cases needing no cancel.
 */
package com.chinaums.commondhjt.model;

import android.os.Bundle;

import org.json.JSONObject;

public interface CancelCallback {

  void onCancelFail(Bundle bundle);

  void onCancelSuccess(Bundle bundle);

  void onCancelAndUploadSuccess(String message);

  void onCancelSuccessButUplaodFail(String message);

  void onNetError();


  void onQueryCancelOk(JSONObject record);

  void  onNoNeedUploadCancel();

  void cancelNOT();
}
