/*
 * Reports a merge's total, merged item ids, success text, failure or network error.
 */
package com.chinaums.commondhjt.model;

 public interface MergeCallback {
  void onTotalMoney(String money);

  void onMergeItemId(String itemIdList);

  void onFail(String message);

  void onNetError();

  void onSuccess(String allMessage);
}
