/*
 * A second singleton of account and terminal fields that builds request parameters like
 * ServerParams, but adds no osType entry and never reloads a saved account. Login actions may be
 * sent without a shop id, while every other action needs one.
 */
package com.chinaums.commondhjt.model;

import android.content.ContentValues;
import android.content.Context;

import com.chinaums.commondhjt.Exception.NoShopIdException;
import com.chinaums.commondhjt.utils.SPUtils;

import java.text.DecimalFormat;
import java.util.Date;

public class ServerParams2 {
  public static final String DHJT = "DHJTServer";
  public static final int SignForType_Normal = 0;
  public static final int SignForType_Quick = 1;
  public static final int SignForType_Merge = 2;
  public static String _version;
  private static volatile ServerParams2 mServerParams;
  public String _employeeID;
  public String _shopID_for_mpos = "";
  public String _mobileID_for_mpos = "";
  public String _siteID;
  public String _siteName;
  public long _Current;
  public String _mobile;
  public String _name;
  public String url;
  public String logisticsName;
  public String authList;

  public boolean _isProd_for_mpos;

  private ServerParams2() {
  }

  public static ServerParams2 getInstance() {
    if (mServerParams == null) {
      synchronized (ServerParams2.class) {
        if (mServerParams == null)
          mServerParams = new ServerParams2();
      }
    }
    return mServerParams;
  }

  /**
   * Uses the same DHJTServer store and "MessageID" key as ServerParams, so both classes advance
   * one shared counter, which wraps to 0 past 999999.
   */
  private synchronized long getMessageID(Context ctx) {
    long id;
    SPUtils spUtils = new SPUtils(DHJT, ctx);
    id = spUtils.getLong("MessageID");
    id++;
    if (id > 999999) {
      id = 0;
    }
    spUtils.putLong("MessageID", id);
    return id;
  }

  /**
   * Throws NoShopIdException for any action other than LOGGING or LOGINSZ when the shop id is null
   * or empty; action must be non-null.
   */
  public ContentValues createParams(Context activity, String action) throws NoShopIdException {
    ContentValues mParams = new ContentValues();
    if (!action.equals(Action.LOGGING) && !action.equals(Action.LOGINSZ) && (
        getInstance()._shopID_for_mpos == null || getInstance()._shopID_for_mpos.isEmpty())) {
      throw new NoShopIdException();
    }
    mParams = createUnCheckParams(activity, action);
    return mParams;
  }

  public ContentValues createUnCheckParams(Context activity, String action) {
    ContentValues mParams = new ContentValues();

    mParams.put("id_shop", getInstance()._shopID_for_mpos);
    mParams.put("id_mobile", getInstance()._mobileID_for_mpos);
    // id_message is the six-digit counter and id_ref appends HHmmss, so counter 7 at 14:30:00
    // gives "000007143000".
    String messageid = new DecimalFormat("000000").format(getMessageID(activity));
    String id_ref = messageid;
    Date date = new Date();
    int time = date.getHours() * 10000 + date.getMinutes() * 100 + date.getSeconds();
    id_ref += new DecimalFormat("000000").format(time);
    mParams.put("id_message", messageid);
    mParams.put("id_ref", id_ref);
    mParams.put("action", action);
    return mParams;
  }


}
