/*
 * Logistics operations: a query reporting through QueryCallBack, and merging item ids, which may
 * throw MergeSizeException.
 */
package com.chinaums.commondhjt.model;

import android.content.ContentValues;

import com.chinaums.commondhjt.Exception.MergeSizeException;

import java.util.List;

public interface LogisticsInterface {
  void query(ContentValues value, QueryCallBack mQueryCallback);

  void mergePlace(int type, List<String> itemIDList, MergeCallback callback) throws MergeSizeException;
}
