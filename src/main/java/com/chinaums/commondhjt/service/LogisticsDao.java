/*
 * Sends logistics payment requests to the server and drives MyService for receipt re-signing,
 * refunds and the device id. Each server call builds base parameters from ServerParams for one
 * Action, adds the caller's fields, posts through HttpAsyncConnection and maps the reply's JSON
 * "code" to success (0) or to failure with its "msg". A merged order is placed as a chain of
 * posts, one per item: the first item goes with flag 0, middle items with flag 1 and the last with
 * flag 2, and each post carries the vitemid returned by the one before. Quick, split and merged
 * orders that succeed store their reply, tagged with a signForType, in
 * ServerParams.globalQueryData. Refunds and receipt re-prints first need an order id and, when the
 * input lacks one, look it up through DHJTManager.queryUmsOrderInfo before calling MyService.
 */
package com.chinaums.commondhjt.service;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.chinaums.commondhjt.Exception.MergeSizeException;
import com.chinaums.commondhjt.Exception.NoShopIdException;
import com.chinaums.commondhjt.aidl.MyService;
import com.chinaums.commondhjt.bean.HistoryBean;
import com.chinaums.commondhjt.bean.QueryHistoryBean;
import com.chinaums.commondhjt.bean.ReturnConfimBean;
import com.chinaums.commondhjt.model.Action;
import com.chinaums.commondhjt.model.ArtificialSendCallback;
import com.chinaums.commondhjt.model.DHJTNetWorkCallBack;
import com.chinaums.commondhjt.model.GetDeviceIdCallBack;
import com.chinaums.commondhjt.model.LogisticsInterface;
import com.chinaums.commondhjt.model.MergeCallback;
import com.chinaums.commondhjt.model.QueryCallBack;
import com.chinaums.commondhjt.model.QueryHistroyCallback;
import com.chinaums.commondhjt.model.QueryOrderCallBack;
import com.chinaums.commondhjt.model.RefundCallBack;
import com.chinaums.commondhjt.model.ServerParams;
import com.chinaums.commondhjt.net.HttpAsyncConnection;
import com.chinaums.commondhjt.utils.CommonUtils;
import com.chinaums.commondhjt.utils.MyLog;
import com.chinaums.commondhjt.utils.ResultUtil;
import com.chinaums.commondhjt.utils.SignUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LogisticsInterface. Its only per-instance state is the Context used to build request
 * parameters, so every result comes back through the callback passed to each method.
 */
public class LogisticsDao implements LogisticsInterface {

    private Context mCtx;
    private String Tag = "LogisticsDao";
    /**
     * Result codes of format(): "0|0" maps to P_Y_S_N (1), "2|0" to P_Y_S_Y (2), "2|2" to
     * P_Y_C_Y_S_Y (3), and any other string, including null, to UNKNOWN (0).
     */
    private static final int UNKNOWN = 0;
    private static final int P_Y_S_N = 1;
    private static final int P_Y_S_Y = 2;
    private static final int P_Y_C_Y_S_Y = 3;

    /**
     * The stored context is passed to ServerParams.createParams on every request.
     */
    public LogisticsDao(Context context) {
        mCtx = context;
    }

    @Override
    public void query(ContentValues cv, final QueryCallBack callBack) {
        // If createParams throws NoShopIdException, the caller gets onFail with a re-login message
        // and nothing is posted. A null callBack is tolerated only on this path; the reply
        // handlers below call it without a check.
        ContentValues local = null;
        try {
            local = ServerParams.getInstance().createParams(mCtx, Action.P098);
        } catch (NoShopIdException e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onFail("本地参数获取失败！（需要重新登录）");
            }
            return;
        }
        // The caller's fields are merged first, so employeeid and osType put afterwards always
        // win. For example, a cv carrying osType "02" is still sent with "01".
        local.putAll(cv);
        local.put("employeeid", ServerParams.getInstance()._employeeID);
        local.put("osType", "01");
        HttpAsyncConnection conn = new HttpAsyncConnection();
        conn.post(ServerParams.getInstance().url, local, new HttpAsyncConnection.CallbackListener() {
            // Holds the reply's "msg". It stays null when the reply isn't valid JSON or has no
            // msg, and onFail then receives null.
            private String errorMsg;

            @Override
            public void callBack(String result) {
                MyLog.i(Tag, "查询返回值：" + result);
                JSONObject object = null;
                // Starting at -1 sends any unparseable reply to the failure branch. Because code
                // is read first, a reply without "code" throws before msg is read and ends in
                // onFail(null).
                int code = -1;
                try {
                    object = new JSONObject(result);
                    code = object.getInt("code");
                    object.put("signForType", ServerParams.SignForType_Normal);
                    try {
                        errorMsg = object.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The success path hands over the raw reply string, not the JSON object edited
                // above.
                if (code == 0) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFail(errorMsg);
                }
            }

            @Override
            public void onFail(String msg, Throwable e) {
                // The transport's message and throwable are dropped, and callers always see the
                // same fixed text.
                callBack.onFail("网络请求失败！");
            }
        });
    }

    /**
     * Calls the four-argument version with paytype 1 and isShow true and forwards its onNetError,
     * success and fail. That version never calls OnQueryResult, so this wrapper leaves it empty.
     */
    public void queryOrderInfo(final String itemid, final QueryOrderCallBack callBack) {
        queryOrderInfo(1, true, itemid, new QueryOrderCallBack() {

            @Override
            public void OnQueryResult(Bundle data) {
            }

            @Override
            public void onNetError() {
                callBack.onNetError();
            }

            @Override
            public void success(Bundle data) {
                callBack.success(data);
            }

            @Override
            public void fail(Bundle data) {
                callBack.fail(data);
            }
        });
    }

    /**
     * 主要用来查询订单信息，仅在查询成功之后执行签购接口
     *
     * @param itemid    查询流水号
     * @param callBack
     */
    public void queryOrderInfo(int paytype, final boolean isShow, String itemid, final QueryOrderCallBack callBack) {
        // Looks the transaction up in today's history, then asks MyService to show it and collect
        // the signature. The paytype and isShow arguments are not read.
        QueryHistoryBean bean = new QueryHistoryBean();
        bean.itemid = itemid;
        // trans_date is the current device date as yyyyMMdd, so only a transaction recorded under
        // today's date can match the item id.
        bean.trans_date = new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis());
        DHJTManager.getInstance().queryHistory(bean, new QueryHistroyCallback() {

            @Override
            public void onSuccess(String result) {
                JSONObject object = null;
                try {
                    // The history result must be a JSON array, and only its first element is used.
                    // An empty array and a parse error both end in fail with "数据解析失败".
                    JSONArray array = new JSONArray(result);
                    if (array.length() > 0) {
                        object = array.getJSONObject(0);
                    } else {
                        Bundle bundle = ResultUtil.getUtil().createQueryFailBundle("数据解析失败");
                        callBack.fail(bundle);
                        return;
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Bundle bundle = ResultUtil.getUtil().createQueryFailBundle("数据解析失败");
                    callBack.fail(bundle);
                    return;
                }
                if (object != null) {
                    // Re-signing needs ums_order_id. mer_id, term_id and ums_order_id become
                    // billsMID, billsTID and orderId for showTransactionInfoAndSign. A row without
                    // ums_order_id fails with the incomplete-order message.
                    if (!TextUtils.isEmpty(object.optString("ums_order_id"))) {
                        Bundle data = new Bundle();
                        data.putString("billsMID", object.optString("mer_id"));
                        data.putString("billsTID", object.optString("term_id"));
                        data.putString("orderId", object.optString("ums_order_id"));
                        MyService service = new MyService();
                        service.showTransactionInfoAndSign(data, new MyService.MyListener() {

                            @Override
                            public void umsServiceResult(Bundle data) {
                                MyLog.i("queryOrderInfo", "补发签购单返回：" + data.toString());
                                // MyService success is judged here by resultInfo equal to
                                // "success", and the MyService bundle is passed on unchanged in
                                // both branches.
                                if ("success".equals(data.getString("resultInfo"))) {
                                    callBack.success(data);
                                } else {
                                    callBack.fail(data);
                                }
                            }
                        });
                    } else {
                        Bundle bundle = ResultUtil.getUtil().createQueryFailBundle("补签失败，订单信息不全。");
                        callBack.fail(bundle);
                    }
                }
            }

            @Override
            public void onNetError() {
                callBack.onNetError();
            }

            @Override
            public void onFail(String msg) {
                // History errors are wrapped by createQueryFailBundle, so the caller's fail always
                // receives a Bundle, never a bare string.
                Bundle bundle = ResultUtil.getUtil().createQueryFailBundle(msg);
                callBack.fail(bundle);
            }
        });
    }

    /**
     * Posts a quick order (Action.QUICKQUERY). On success the tagged reply is kept in
     * ServerParams.globalQueryData for later steps.
     */
    public void quickPlace(int payType, ContentValues cv, final QueryCallBack callBack) {
        ContentValues values = null;
        try {
            values = ServerParams.getInstance().createParams(mCtx, Action.QUICKQUERY);
        } catch (NoShopIdException e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onFail("本地参数获取失败！（需要重新登录）");
            }
            return;
        }
        values.put("paytype", payType);
        values.put("employeeid", ServerParams.getInstance()._employeeID);
        // Caller fields are copied as strings after paytype and employeeid, so cv can override
        // both. For example, cv paytype "03" replaces the integer payType argument.
        for (String key : cv.keySet()) {
            values.put(key, cv.getAsString(key));
        }
        HttpAsyncConnection conn = new HttpAsyncConnection();
        conn.post(ServerParams.getInstance().url, values, new HttpAsyncConnection.CallbackListener() {

            @Override
            public void callBack(String result) {
                JSONObject object = null;
                int code = -1;
                try {
                    object = new JSONObject(result);
                    // The tag is added before code is read, so globalQueryData holds the reply
                    // plus signForType Quick, while the callback gets the untagged raw string.
                    object.put("signForType", ServerParams.SignForType_Quick);
                    code = object.getInt("code");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (code == 0) {
                    ServerParams.globalQueryData = object.toString();
                    callBack.onSuccess(result);
                } else {
                    // The failure message is the reply's msg, or null when the reply is
                    // unparseable or lacks msg.
                    String msg = null;
                    if (object != null) {
                        try {
                            msg = object.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    callBack.onFail(msg);
                }
            }

            @Override
            public void onFail(String msg, Throwable e) {
                callBack.onFail("网络请求失败！");
            }
        });
    }

    /**
     * Posts a normal order (Action.QUERY). Unlike query(), putAll(cv) runs last, so caller fields
     * override employeeid, osType and paytype.
     */
    public void place(int payType, ContentValues cv, final QueryCallBack callBack) {
        ContentValues values = null;
        try {
            values = ServerParams.getInstance().createParams(mCtx, Action.QUERY);
        } catch (NoShopIdException e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onFail("本地参数获取失败！（需要重新登录）");
            }
            return;
        }
        values.put("employeeid", ServerParams.getInstance()._employeeID);
        values.put("osType", "01");
        values.put("paytype", payType);
        values.putAll(cv);
        HttpAsyncConnection conn = new HttpAsyncConnection();
        conn.post(ServerParams.getInstance().url, values, new HttpAsyncConnection.CallbackListener() {

            private String errorMsg;

            @Override
            public void callBack(String result) {
                MyLog.i(Tag, "查询返回值：" + result);
                JSONObject object = null;
                int code = -1;
                try {
                    object = new JSONObject(result);
                    code = object.getInt("code");
                    object.put("signForType", ServerParams.SignForType_Normal);
                    try {
                        errorMsg = object.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (code == 0) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFail(errorMsg);
                }
            }

            @Override
            public void onFail(String msg, Throwable e) {
                callBack.onFail("网络请求失败！");
            }
        });
    }

    /**
     * A merged order is the merge chain started with no extra fields. A list with fewer than two
     * items throws MergeSizeException before anything is posted.
     */
    @Override
    public void mergePlace(int payType, List<String> itemlist, final MergeCallback mergeCallback) throws MergeSizeException {
        mergequery(payType, itemlist, null, mergeCallback);
    }

    /**
     * Posts one later step of the merge chain. It takes the next item from the same list the first
     * step shortened, so each reply handled by MergeNextStepListener advances the chain by exactly
     * one item.
     */
    private void mergeNext(final String vitemid, final ContentValues cv, final List<String> itemlist, final MergeCallback mergeCallback) {
        // The list is never empty here. mergequery leaves at least one item after its own removal,
        // and MergeNextStepListener is created only when items remain after a removal.
        final String itemid = itemlist.remove(0);
        ContentValues local = null;
        try {
            local = ServerParams.getInstance().createParams(mCtx, Action.MERGEQUERY);
        } catch (NoShopIdException e) {
            e.printStackTrace();
            if (mergeCallback != null) {
                mergeCallback.onFail("本地参数获取失败！（需要重新登录）");
            }
            return;
        }
        // cv is the parameter set from the first step, so its fields are resent. The step-specific
        // keys set below override them.
        if (cv != null) {
            local.putAll(cv);
        }
        local.put("employeeid", ServerParams.getInstance()._employeeID);
        local.put("itemid", itemid);
        local.put("vitemid", vitemid);
        local.put("osType", "01");
        // The flag tells the server the step's position. With items [A, B, C], mergequery posts A
        // with flag 0, the first mergeNext posts B with flag 1, and the next posts C with flag 2,
        // whose reply MergeLastStepListener handles.
        if (itemlist.isEmpty()) {
            local.put("flag", "2");
            HttpAsyncConnection conn = new HttpAsyncConnection();
            conn.post(ServerParams.getInstance().url, local, new MergeLastStepListener(itemid, cv, mergeCallback));
        } else {
            local.put("flag", "1");
            HttpAsyncConnection conn = new HttpAsyncConnection();
            conn.post(ServerParams.getInstance().url, local, new MergeNextStepListener(itemid, cv, itemlist, mergeCallback));
        }
    }

    /**
     * Starts the merge chain by posting the first item. The caller's list is shortened in place,
     * one item per step, so after a failure midway it still holds the items not yet sent.
     */
    public void mergequery(int payType, List<String> itemlist, ContentValues cv, final MergeCallback mergeCallback) throws MergeSizeException {
        if (itemlist == null || itemlist.size() < 2) throw new MergeSizeException();
        ContentValues local = null;
        try {
            local = ServerParams.getInstance().createParams(mCtx, Action.MERGEQUERY);
            local.put("employeeid", ServerParams.getInstance()._employeeID);
        } catch (NoShopIdException e) {
            e.printStackTrace();
            if (mergeCallback != null) {
                mergeCallback.onFail("本地参数获取失败！（需要重新登录）");
            }
            return;
        }
        if (cv != null) {
            // Caller fields are copied as strings before the step keys, so childItems, itemid,
            // vitemid, flag, osType, paytype and employeeid put below override anything in cv.
            for (String key : cv.keySet()) {
                local.put(key, cv.getAsString(key));
            }
        }

        // childItems is serialized before the first removal, so it lists every item, e.g.
        // ["A","B","C"]. The last step copies it into the stored reply.
        local.put("childItems", new Gson().toJson(itemlist));

        String itemid = itemlist.remove(0);
        local.put("employeeid", ServerParams.getInstance()._employeeID);
        local.put("itemid", itemid);
        local.put("vitemid", "");
        local.put("flag", "0");
        local.put("osType", "01");
        // paytype is sent as at least two digits: 2 becomes "02" and 12 stays "12".
        local.put("paytype", new DecimalFormat("00").format(payType));
        HttpAsyncConnection conn = new HttpAsyncConnection();
        // local itself is handed on as cv, so every later step resends all first-step fields,
        // childItems included, with only its own step keys replaced.
        conn.post(ServerParams.getInstance().url, local, new MergeNextStepListener(itemid, local, itemlist, mergeCallback));
    }

    /**
     * Handles replies to the flag 0 and flag 1 steps. On code 0 it takes the server's vitemid and
     * calls mergeNext. Otherwise it ends the chain with onFail.
     */
    public class MergeNextStepListener implements HttpAsyncConnection.CallbackListener {

        private String mergeItemId;
        public MergeCallback mergeCallback;
        public String itemid;
        private final List<String> itemlist;
        public ContentValues cv;

        public MergeNextStepListener(String itemid, ContentValues cv, List<String> itemlist, MergeCallback mergeCallback) {
            this.itemid = itemid;
            this.mergeCallback = mergeCallback;
            this.itemlist = itemlist;
            this.cv = cv;
        }

        @Override
        public void callBack(String result) {

            JSONObject object = null;
            int code = -1;
            try {
                object = new JSONObject(result);
                // The code is parsed from its string form. A missing code ("") or a non-numeric
                // one throws, is caught by the broad catch, and leaves -1.
                code = Integer.parseInt(object.optString("code"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (code == 0) {
                try {
                    // If the reply has no vitemid, mergeItemId stays null, because each step
                    // creates a new listener, and null is what the next step carries.
                    mergeItemId = object.getString("vitemid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mergeNext(mergeItemId, cv, itemlist, mergeCallback);
            } else {
                String msg = null;
                if (object != null) {
                    try {
                        msg = object.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The failing item id is quoted before the message. Item A with msg "X" gives
                // "A"X, and a missing msg gives "A"null.
                mergeCallback.onFail("\"" + itemid + "\"" + msg);
            }
        }

        @Override
        public void onFail(String msg, Throwable e) {
            mergeCallback.onFail("网络请求失败！");
        }
    }

    /**
     * Handles the reply to the flag 2 step, which completes the merge and reports the merged
     * amount and merged item id.
     */
    public class MergeLastStepListener implements HttpAsyncConnection.CallbackListener {

        public String itemid;
        public MergeCallback callback;
        private ContentValues cv;
        private String mergeItemId;

        public MergeLastStepListener(String itemid, ContentValues cv, MergeCallback callback) {
            this.itemid = itemid;
            this.callback = callback;
            this.cv = cv;
        }

        @Override
        public void callBack(String result) {
            JSONObject object = null;
            int code = -1;
            try {
                object = new JSONObject(result);
                code = object.getInt("code");
                object.put("signForType", ServerParams.SignForType_Merge);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (code == 0) {
                try {
                    // The stored reply gets money copied from mergemoney and childItems from the
                    // first step's fields. cv is always the first step's parameter set, so
                    // childItems is present.
                    object.put("money", object.getString("mergemoney"));
                    object.put("childItems", cv.getAsString("childItems"));
                    mergeItemId = object.getString("vitemid");
                    // globalQueryData is written before the caller is told the total, so callbacks
                    // can already read it.
                    ServerParams.globalQueryData = object.toString();
                    callback.onTotalMoney(object.getString("mergemoney"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On success the order of calls is always onTotalMoney, then onMergeItemId, then
                // onSuccess with the raw reply.
                callback.onMergeItemId(mergeItemId);
                callback.onSuccess(result);

            } else {
                String msg = null;
                if (object != null) {
                    try {
                        msg = object.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onFail("\"" + itemid + "\"" + msg);
            }
        }

        @Override
        public void onFail(String msg, Throwable e) {
            callback.onFail("网络请求失败！");
        }
    }

    /**
     * Asks MyService for the device id. Success here is judged by resultStatus equal to "success".
     */
    public void getDeviceId(final GetDeviceIdCallBack callBack) {
        Bundle data = new Bundle();
        // The merchant and terminal ids are fixed strings here, not values read from ServerParams.
        data.putString("billsMID", "YOUR_MERCHANT_ID");
        data.putString("billsTID", "YOUR_TERMINAL_ID");
        MyService service = new MyService();
        service.getDeviceId(data, new MyService.MyListener() {
            @Override
            public void umsServiceResult(Bundle data) {
                if ("success".equals(data.getString("resultStatus"))) {
                    callBack.onSuccess(data);
                } else {
                    callBack.onFail(data);
                }
            }
        });
    }

    /**
     * Posts a return query (Action.RETURNQUERY) for one item id and returns the reply fields as a
     * Bundle.
     */
    public void returnQuery(final String itemid, final ArtificialSendCallback callback) {

        ContentValues params = null;

        try {
            params = ServerParams.getInstance().createParams(mCtx, Action.RETURNQUERY);
        } catch (NoShopIdException e) {
            e.printStackTrace();
            if (callback != null) {
                Bundle b = new Bundle();
                b.putString("message", "本地参数获取失败！（需要重新登录）");
                callback.fail(b);
            }
            return;
        }
        // This request sends osType "03", where the other posts send "01".
        params.put("osType", "03");
        params.put("employeeid", ServerParams.getInstance()._employeeID);
        params.put("itemid", itemid);
        MyLog.e(Tag, "退货查询上传参数：" + params.toString());
        HttpAsyncConnection conn = new HttpAsyncConnection();
        conn.post(ServerParams.getInstance().url, params, new HttpAsyncConnection.CallbackListener() {

            @Override
            public void callBack(String res) {
                MyLog.e("退货查询返回", res);
                Type type = new TypeToken<Map<String, String>>() {

                }.getType();
                // Every response field is read as a string. A response without a code is reported
                // through fail; the code is then parsed as a number.
                Map<String, String> map = new Gson().fromJson(res, type);
                if (map == null || map.get("code") == null) {
                    Bundle b = new Bundle();
                    b.putString("message", "数据解析失败");
                    callback.fail(b);
                    return;
                }
                Bundle result = new Bundle();
                // Every reply field is copied into the Bundle, and a failing put skips only that
                // key.
                for (String key : map.keySet()) {
                    try {
                        result.putString(key, map.get(key));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A non-zero code yields a new Bundle holding only code and message (taken from
                // msg), not the full reply. Code 0 passes every field to success.
                if (Integer.parseInt(map.get("code")) != 0) {
                    Bundle response = new Bundle();
                    response.putString("code", map.get("code"));
                    response.putString("message", result.getString("msg"));
                    callback.fail(response);
                } else {
                    callback.success(result);
                }
            }

            @Override
            public void onFail(String msg, Throwable e) {
                // Network failures go to onNetError with the connection's own message, not to
                // fail.
                callback.onNetError(msg);
                MyLog.e("退货查询返回", "查询失败：" + msg + e);
            }
        });
    }

    /**
     * Builds the MyService refund request from an original transaction's data. It then refunds at
     * once if the original order id is known, or looks it up first.
     */
    public void refund(Context context, final Bundle datas, final RefundCallBack callBack) {
        final Bundle b = new Bundle();
        // The merchant and terminal ids come from the liquidation fields when present, and
        // otherwise from the device's mpos ids in ServerParams.
        b.putString("billsMID", TextUtils.isEmpty(datas.getString("liquidate_tenantno")) ? ServerParams.getInstance()._shopID_for_mpos : datas.getString("liquidate_tenantno"));
        b.putString("billsTID", TextUtils.isEmpty(datas.getString("liquidate_posno")) ? ServerParams.getInstance()._mobileID_for_mpos : datas.getString("liquidate_posno"));
        // The amount is converted from yuan to fen and made positive, e.g. "-12.34" gives "1234".
        // longValue drops any fraction of a fen, so "1.005" gives "100".
        b.putString("amount", "" + Math.abs(new BigDecimal("100").multiply(new BigDecimal(datas.getString("amount"))).longValue()));
        b.putString("merOrderId", datas.getString("mer_order_id"));
        b.putString("operator", CommonUtils.substring(ServerParams.getInstance()._employeeID, 12));
        b.putString("memo", datas.getString("seqno"));

        // Only an original paytype of "02" is refunded through BANKCARD, and every other value
        // uses BSCANC.
        if (datas.getString("orig_paytype").equals("02")) {
            b.putString("refundChannel", "BANKCARD");
        } else {
            b.putString("refundChannel", "BSCANC");
        }
        // With the original order id known, refunding starts at once. Otherwise the id is resolved
        // from the merchant order id first.
        String originOrderId = datas.getString("ums_order_id_orig");
        if (!TextUtils.isEmpty(originOrderId)) {
            b.putString("originOrderId", originOrderId);
            beginRefund(datas, b, callBack);
        } else {
            // The merchant order id is mer_order_id_orig, or, when that is empty, orig_date and
            // orig_itemid joined by "-", e.g. "D" and "7" give "D-7".
            String originMerOrderId = TextUtils.isEmpty(datas.getString("mer_order_id_orig")) ? datas.getString("orig_date").concat("-").concat(datas.getString("orig_itemid")) : datas.getString("mer_order_id_orig");
            DHJTManager.getInstance().queryUmsOrderInfo(originMerOrderId, b.getString("billsMID"), b.getString("billsTID"), new ArtificialSendCallback() {
                @Override
                public void success(Bundle result) {
                    MyLog.e("退货原单查询返回数据：", result.toString());
                    // The lookup counts as successful only when resultStatus is "success", and its
                    // orderId becomes originOrderId.
                    if ("success".equals(result.getString("resultStatus"))) {
                        b.putString("originOrderId", result.getString("orderId"));
                        beginRefund(datas, b, callBack);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("message", result.getString("resultInfo"));
                        callBack.fail(bundle);
                    }
                }

                @Override
                public void fail(Bundle result) {
                    MyLog.e("退货原单查询失败：", result.toString());
                    callBack.fail(result);
                }

                @Override
                public void onNetError(String errorMsg) {
                    callBack.onNetError();
                }
            });
        }
    }

    /**
     * Signs the refund fields with SignUtil and then sends them to MyService.refund. A signing
     * failure reaches the caller as fail with the signer's message.
     */
    private void beginRefund(final Bundle orig, final Bundle args, final RefundCallBack callBack) {
        SignUtil.getUtil().sign(args, new HttpAsyncConnection.CallbackListener() {

            @Override
            public void callBack(String sign) {
                args.putString("sign", sign);
                // consumerPhone is set to "" when absent. This happens after signing, so the added
                // empty value is not among the fields sign was computed from.
                if (args.getString("consumerPhone") == null) {
                    args.putString("consumerPhone", "");
                }
                MyService service = new MyService();
                service.refund(args, new MyService.MyListener() {
                    @Override
                    public void umsServiceResult(Bundle data) {
                        StringBuilder sb = new StringBuilder();
                        for (String key : data.keySet()) {
                            sb.append(key + ":" + data.getString(key) + "   ");
                        }
                        MyLog.e("退货返回参数", sb.toString());

                        // Only a refundStatus of "success" counts as a refund. Any other result
                        // reports "退货失败" followed by resultInfo in parentheses.
                        if ("success".equals(data.get("refundStatus"))) {
                            Bundle bundle = new Bundle();
                            bundle.putString("message", "退货成功");
                            callBack.success(bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("message", "退货失败(" + data.getString("resultInfo") + ")");
                            callBack.fail(bundle);
                        }
                    }
                });
            }

            @Override
            public void onFail(String msg, Throwable e) {
                if (callBack != null) {
                    Bundle b = new Bundle();
                    b.putString("message", msg);
                    callBack.fail(b);
                }
            }
        });
    }

    /**
     * Copies the original transaction fields into a ReturnConfimBean. payDateTime must use the
     * "yyyy-MM-dd HH:mm:ss" pattern and is rewritten as "yyyyMMddHHmmss". On a parse error
     * paydatetime stays unset and the other fields are still filled.
     */
    private ReturnConfimBean createReturnConfimBean(Bundle data, String payDateTime) {
        ReturnConfimBean bean = new ReturnConfimBean();
        bean.employeeid = ServerParams.getInstance()._employeeID;
        bean.itemid = data.getString("itemid");
        bean.money = data.getString("amount");
        bean.paytype = data.getString("orig_paytype");
        bean.cardno = data.getString("orig_cardno");
        bean.refno = data.getString("orig_refno");
        bean.posno = data.getString("liquidate_posno");
        try {
            bean.paydatetime = new SimpleDateFormat("yyyyMMddHHmmss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(payDateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        bean.date = data.getString("orig_date");
        bean.orig_itemid = data.getString("orig_itemid");
        bean.seqno = data.getString("seqno");
        return bean;
    }

    /**
     * Posts any action with createUnCheckParams, which throws no NoShopIdException. The raw reply
     * is forwarded without checking its code, and a null callback is allowed.
     */
    public void postWithMyAction(ContentValues values, String action, final DHJTNetWorkCallBack netWorkCallBack) {
        ContentValues params = ServerParams.getInstance().createUnCheckParams(mCtx, action);
        if (values != null) {
            params.putAll(values);
        }
        HttpAsyncConnection conn = new HttpAsyncConnection();
        conn.post(ServerParams.getInstance().url, params, new HttpAsyncConnection.CallbackListener() {

            @Override
            public void callBack(String result) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onResult(result);
                }
            }

            @Override
            public void onFail(String msg, Throwable e) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFail(msg, e);
                }
            }
        });
    }

    /**
     * Re-prints a receipt through MyService. It uses ums_order_id if present, else resolves one
     * from mer_order_id, and fails with "无银商订单号" when the bean has neither.
     */
    public void rePrintOrder(HistoryBean bean, final QueryOrderCallBack callBack) {
        Bundle data = new Bundle();
        data.putString("billsMID", TextUtils.isEmpty(bean.mer_id) ? ServerParams.getInstance()._shopID_for_mpos : bean.mer_id);
        data.putString("billsTID", TextUtils.isEmpty(bean.term_id) ? ServerParams.getInstance()._mobileID_for_mpos : bean.term_id);

        if (!TextUtils.isEmpty(bean.ums_order_id)) {
            data.putString("orderId", bean.ums_order_id);
            beginRepint(data, callBack);
        } else if (!TextUtils.isEmpty(bean.mer_order_id)) {
            data.putString("merOrderId", bean.mer_order_id);
            DHJTManager.getInstance().queryUmsOrderInfo(data.getString("merOrderId"), data.getString("billsMID"), data.getString("billsTID"), new ArtificialSendCallback() {

                @Override
                public void success(Bundle result) {
                    String orderId = result.getString("orderId");
                    // Here the lookup counts as successful by a non-empty orderId alone, not by
                    // resultStatus.
                    if (!TextUtils.isEmpty(orderId)) {
                        data.putString("orderId", orderId);
                        beginRepint(data, callBack);
                    } else {
                        Bundle bundle = ResultUtil.getUtil().createQueryFailBundle(result.getString("resultInfo"));
                        callBack.fail(bundle);
                    }
                }

                @Override
                public void fail(Bundle result) {
                    callBack.fail(result);
                }

                @Override
                public void onNetError(String result) {
                    callBack.onNetError();
                }
            });
        } else {
            callBack.fail(ResultUtil.getUtil().createPayFailBundle("无银商订单号"));
        }
    }

    /**
     * Shows the transaction for re-signing. Success is judged by resultInfo equal to "success", as
     * in the history path of queryOrderInfo.
     */
    private void beginRepint(Bundle data, final QueryOrderCallBack callBack) {
        MyService service = new MyService();
        service.showTransactionInfoAndSign(data, new MyService.MyListener() {

            @Override
            public void umsServiceResult(Bundle data) {
                MyLog.i("queryOrderInfo", "补发签购单返回：" + data.toString());
                if ("success".equals(data.getString("resultInfo"))) {
                    callBack.success(data);
                } else {
                    callBack.fail(data);
                }
            }
        });
    }

    /**
     * Maps a "pay|print"-style state string to one of the constants above by exact comparison, so
     * any other string gives UNKNOWN.
     */
    private int format(String state) {
        int pos = 0;
        if ("0|0".equals(state)) {
            pos = P_Y_S_N;
        } else if ("2|0".equals(state)) {
            pos = P_Y_S_Y;
        } else if ("2|2".equals(state)) {
            pos = P_Y_C_Y_S_Y;
        } else {
            pos = UNKNOWN;
        }
        return pos;
    }

    /**
     * Queries MyService for order details by merchant order id. The liquidate_tenantno argument is
     * sent as merOrderId, orderId is left empty, and the ids come from the mpos values.
     */
    private void queryRefundOrderInfoAndShowTransaction(String liquidate_tenantno, String liquidate_posno, final RefundCallBack callBack, final Bundle args) {
        Bundle data = new Bundle();
        data.putString("orderId", "");
        data.putString("merOrderId", liquidate_tenantno);
        data.putString("billsMID", ServerParams.getInstance()._shopID_for_mpos);
        data.putString("billsTID", ServerParams.getInstance()._mobileID_for_mpos);
        MyService service = new MyService();
        service.queryOrderInfo(data, new MyService.MyListener() {

            @Override
            public void umsServiceResult(final Bundle result) {
                MyLog.i("查询订单信息结果", "查询订单信息结果" + result.toString());
                if ("success".equals(result.getString("resultInfo"))) {
                    // The background step does nothing. The AsyncTask only moves the success
                    // callback to onPostExecute, which Android runs on the main thread.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            return null;
                        }

                        protected void onPostExecute(Void aVoid) {
                            Bundle bundle = new Bundle();
                            bundle.putAll(result);
                            // The reply's payState and printState are copied under the keys
                            // payStatus and printStatus, with all original keys kept as well.
                            bundle.putString("payStatus", result.getString("payState"));
                            bundle.putString("printStatus", result.getString("printState"));
                            callBack.success(bundle);
                        }
                    }.execute();
                } else {
                    callBack.fail(result);
                }
            }
        });
    }

    /**
     * Posts a split order (Action.SPLITQUERY). cv may be null, and since it is merged first,
     * employeeid and osType always take the values set here. On success the reply, tagged with
     * SignForType_Split, is stored in globalQueryData, and the callback gets the raw string.
     */
    public void splitQuery(ContentValues cv, final QueryCallBack callBack) {
        ContentValues values = null;
        try {
            values = ServerParams.getInstance().createParams(mCtx, Action.SPLITQUERY);
        } catch (NoShopIdException e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onFail("本地参数获取失败！（需要重新登录）");
            }
            return;
        }
        if (cv != null) {
            values.putAll(cv);
        }
        values.put("employeeid", ServerParams.getInstance()._employeeID);
        values.put("osType", "01");
        HttpAsyncConnection conn = new HttpAsyncConnection();
        conn.post(ServerParams.getInstance().url, values, new HttpAsyncConnection.CallbackListener() {

            @Override
            public void callBack(String result) {
                MyLog.i(Tag, "查询返回值：" + result);
                JSONObject object = null;
                int code = -1;
                try {
                    object = new JSONObject(result);
                    object.put("signForType", ServerParams.SignForType_Split);
                    code = object.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (code == 0) {
                    ServerParams.globalQueryData = object.toString();
                    callBack.onSuccess(result);
                } else {
                    String msg = null;
                    if (object != null) {
                        try {
                            msg = object.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    callBack.onFail(msg);
                }
            }

            @Override
            public void onFail(String msg, Throwable e) {
                callBack.onFail("网络请求失败！");
            }
        });
    }
}
