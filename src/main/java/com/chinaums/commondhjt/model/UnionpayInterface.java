/*
 * Payment operations for quick, normal and merged payments and for cancelling a transaction, each
 * reporting through its callback.
 */
package com.chinaums.commondhjt.model;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

public interface UnionpayInterface {

  void payInQuick(int payType, String seqno, String memo, ContentValues values,final DHJTCallBack dhjtCallBack,Map<String,String> forTest);

  void payInNormal(int payType, String queryData, DHJTCallBack dhjtCallBack);

  void payInMerge(int payType, List<String> itemIds, DHJTCallBack dhjtCallBack);

  void cancelTransaction(String data, final CancelCallback cancelCallback);

  /**
   * Overload of the merge payment that also takes extra request values.
   */
  void payInMerge(int payType, List<String> mergeItemIds,ContentValues values, DHJTCallBack dhjtCallBack);
}
