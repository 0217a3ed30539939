/*
 * Process-wide singleton holding the logged-in account and terminal fields, and building the
 * common request parameters that server calls start from. resetParams restores those fields from
 * stores read through SPUtils, and createParams calls it when no shop id is set.
 * createUnCheckParams stamps each request with a persisted message counter and the time of day.
 * Account fields are public and mutable, so any caller can change them between requests.
 */
package com.chinaums.commondhjt.model;

import android.content.ContentValues;
import android.content.Context;

import com.chinaums.commondhjt.Exception.NoShopIdException;
import com.chinaums.commondhjt.utils.MyLog;
import com.chinaums.commondhjt.utils.SPUtils;

import java.text.DecimalFormat;
import java.util.Date;

public class ServerParams {
  public static final String DHJT = "DHJTServer";
  public static final int SignForType_Normal = 0;
  public static final int SignForType_Quick = 1;
  public static final int SignForType_Merge = 2;
  public static final int SignForType_Refund = 3;
  public static final int SignForType_Split = 4;
  public static String _version;
  public static String IMEI;
  public static String globalQueryData;
  /**
   * Volatile so the double-checked locking in getInstance publishes a fully built instance.
   */
  private static volatile ServerParams mServerParams;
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

  private ServerParams() {
  }

  public static ServerParams getInstance() {
    if (mServerParams == null) {
      synchronized (ServerParams.class) {
        if (mServerParams == null)
          mServerParams = new ServerParams();
      }
    }
    return mServerParams;
  }

  /**
   * Increments a counter stored under "MessageID" in the DHJTServer store and wraps it to 0 past
   * 999999, keeping it within six digits; a stored 999999, for example, becomes 0. Synchronization
   * covers this instance only.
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
   * When no shop id is set it first reloads the saved account, then throws NoShopIdException if
   * the shop id is still empty.
   */
  public ContentValues createParams(Context activity, String action) throws NoShopIdException {
    ContentValues mParams = new ContentValues();
    if (getInstance()._shopID_for_mpos == null || getInstance()._shopID_for_mpos.isEmpty()) {
      resetParams(activity);
      if (getInstance()._shopID_for_mpos == null || getInstance()._shopID_for_mpos.isEmpty()) {
        throw new NoShopIdException();
      }
    }
    mParams = createUnCheckParams(activity, action);
    return mParams;
  }

  public ContentValues createUnCheckParams(Context activity, String action) {
    ContentValues mParams = new ContentValues();

    mParams.put("id_shop", getInstance()._shopID_for_mpos);
    mParams.put("id_mobile", getInstance()._mobileID_for_mpos);
    mParams.put("osType", "01");
    // The message id is zero-padded to six digits, and id_ref appends the local time as HHmmss: id
    // 42 at 09:05:07 gives time 90507 and id_ref "000042090507".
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

  /**
   * retrun 是否重新登录成功
   */
  public boolean resetParams(Context ctx) {
    // Reads the last account name from the DHJTServer store, then loads the account fields from a
    // store named after that account. Returns true whenever an account name exists, even if its
    // stored shop id is empty, which is why createParams checks again.
    boolean reloaded = false;
    SPUtils spUtils = new SPUtils(DHJT, ctx);
    String lastAccount = spUtils.getString("lastAccount");
    if (!lastAccount.isEmpty()) {

      SPUtils utils = new SPUtils(lastAccount, ctx);

      getInstance()._employeeID = lastAccount;
      getInstance()._name = utils.getString("shopname");
      getInstance()._mobile = utils.getString("mobile");
      getInstance()._siteID = utils.getString("siteid");
      getInstance()._siteName = utils.getString("sitename");
      getInstance().logisticsName = utils.getString("logisticsName");
      getInstance().authList = utils.getString("authList");
      getInstance()._shopID_for_mpos = utils.getString("shopid");
      getInstance()._mobileID_for_mpos = utils.getString("termid");
      reloaded = true;
      MyLog.e("LOGIN", "本地帐户数据读取成功");
    } else {
      reloaded = false;
      MyLog.e("LOGIN", "本地帐户数据丢失，需要重新登录！");
    }
    return reloaded;
  }
}
