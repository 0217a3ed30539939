/*
 * Signals whether a login finished in time, timed out, or failed for a tracking number.
 */
package com.chinaums.commondhjt.model;

public interface LoggingTimeout {
  void inTime();

  void onError(String trackingNo);

  void outTime();
}
