/*
 * Shared constants naming server actions, query and cancel modes, service codes and payment types.
 */
package com.chinaums.commondhjt.model;

public class Action {
  /**
   * These strings are sent as the action parameter; ServerParams2 exempts LOGGING and LOGINSZ from
   * its shop-id check.
   */
  public static final String CANCEL = "cancel";
  public static final String MERGECANCEL = "mergecancel";
  public static final String QUICKCANCEL = "quickcancel";
  public static final String RETURNCONFIRM = "returnconfirm";
  public static final String LOGGING = "login";
  public static final String LOGINSZ = "loginSZ";
  public static final String SYNC = "sync";
  public static final String QUERY = "query";
  public static final String MERGEQUERY = "mergequery";
  public static final String QUICKQUERY = "quickquery";
  public static final String RETURNQUERY = "returnquery";
  public static final String PROBLEM = "problem";
  /**
   * Query and cancel modes reuse the same numbers, item id as 1 and voucher id as 2, so a mode
   * only has meaning alongside its operation.
   */
  public static final int QUERY_BY_ITEMID = 1;
  public static final int QUERY_BY_VOUCHERID = 2;
  public static final int CALCEL_BY_VOUCEHRID = 2;
  public static final int CANCEL_BY_ITEMID = 1;
  public static final int CANCEL_BY_SEQNO = 3;

  public static final String SPLITQUERY = "P074";
  public static final String QUERY_HISTORY = "P099";
  public static final int PAYType_Cash = 1;
  public static final int PAYType_Card = 2;
  public static final int PAYType_Pos = 88;

  public static final String P098 = "P098";
}
