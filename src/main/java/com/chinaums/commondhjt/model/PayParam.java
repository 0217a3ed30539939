/*
 * Holds the fields of one payment request; instances come only from createPayParam, which seeds
 * the sequence number and item id from query JSON.
 */
package com.chinaums.commondhjt.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PayParam {

  public String memo = "";

  public String signfor = "";

  public int signforType = -1;

  public int payType;

  public String queryData;

  public int selfsignfor;

  public String money;

  public String seqno;

  public String itemId;

  private PayParam() {
  }

  /**
   * Returns null when queryData is not valid JSON; absent keys become empty strings through
   * optString.
   */
  public static PayParam createPayParam(String queryData) {
    PayParam payParam = null;
    try {
      JSONObject jsonObject = new JSONObject(queryData);
      payParam=new PayParam();
      payParam.seqno = jsonObject.optString("seqno");
      payParam.itemId = jsonObject.optString("mer_order_id");
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
    return payParam;
  }
}
