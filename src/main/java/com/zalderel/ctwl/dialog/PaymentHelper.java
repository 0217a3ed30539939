/*
 * Every public method follows one pattern: optionally check the network, show a progress dialog,
 * log the request and call a DHJTManager method; its callback then logs the reply, dismisses
 * progress and reports by dialog or Handler message. The object holds mutable state shared across
 * calls: progressDialog and dialogHelper are replaced on every showProgress, accountStore is
 * filled by the two login-and-retry methods, and companyName is filled by findShopCode. When
 * queryOrder or returnQuery fails with the special shop code, it calls findShopCode and then
 * loginAndQuery or returnQueryAndLogin, which save companyName once the switch succeeds.
 */
package com.zalderel.ctwl.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.chinaums.commondhjt.model.ArtificialSendCallback;
import com.chinaums.commondhjt.model.ClientCallback;
import com.chinaums.commondhjt.model.PayOrderCallBack;
import com.chinaums.commondhjt.model.QueryCallBack;
import com.chinaums.commondhjt.model.QueryOrderCallBack;
import com.chinaums.commondhjt.model.RefundCallBack;
import com.chinaums.commondhjt.service.DHJTManager;
import com.chinaums.commondhjt.service.ReturnQueryAndLoginCallBack;
import com.chinaums.commondhjt.utils.MD5Tool;
import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.unionpay.PaymentActivity;
import com.zalderel.ctwl.base.ApiConstants;
import com.zalderel.ctwl.base.BaseApplication;
import com.zalderel.ctwl.model.CompanysModel;
import com.zalderel.ctwl.util.DataUtils;
import com.zalderel.ctwl.util.DeviceUtil;
import com.zalderel.ctwl.util.DialogHelper;
import com.zalderel.ctwl.util.FileLogger;
import com.zalderel.ctwl.util.JsonUtils;
import com.zalderel.ctwl.util.PrefManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the DHJTManager plugin for payment, login, refund and queries. Each call logs the request
 * and the reply, shows progress while it waits, and reports the outcome by a dialog or by Handler
 * messages (what 100, 101, 130, 137, 14, and 0 or 1 from quickPay).
 */
public class PaymentHelper {
    /**
     * Used for dialogs, string lookup, preferences and launching PaymentActivity; held for the
     * helper's whole life.
     */
    private Activity activity;
    /**
     * Null until loginAndQuery or returnQueryAndLogin assigns it; only their callbacks read it.
     */
    private PrefManager accountStore;
    private DialogHelper dialogHelper;
    private Logger logger = new FileLogger().getLogger(PaymentHelper.class.getName());

    /**
     * Tracks only the dialog from the latest showProgress call; dismissProgress acts on that one.
     */
    private ProgressDialog progressDialog;

    public PaymentHelper(Activity activity) {
        this.activity = activity;
        dialogHelper = new DialogHelper();
    }

    /**
     * 隐藏进度条
     */
    private void dismissProgress() {
        // Any exception from dismissing is swallowed, so callbacks that arrive late still go on to
        // report their result.
        try {
            // The null check covers callbacks that run when no progress dialog was ever shown,
            // such as those of queryOrderInfo.
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示进度条
     */
    private void showProgress(int msgId) {
        // A new DialogHelper replaces the field each time, and later dialogs from callbacks use
        // that instance.
        dialogHelper = new DialogHelper();
        progressDialog = dialogHelper.createProgressDialog(activity);
        progressDialog.setMessage(this.activity.getString(msgId));
        progressDialog.show();
    }

    private void logSend(String s) {
        // The SM prefix marks lines logged before a plugin call, and the CM prefix marks lines
        // logged from its callbacks, so the log shows request and reply in order.
        logger.info("SM:" + s);
    }

    private void logReceive(String s) {
        logger.info("CM:" + s);
    }

    /**
     * 普通支付
     */
    public void payInNormal(final int payType, String orderNo) {
        // When checkNetwork returns false, the method returns without showing progress or calling
        // the plugin.
        if (DeviceUtil.getInstance().checkNetwork(this.activity)) {
            showProgress(R.string.ys_pay_wait);
            logSend("OrderNo="+orderNo);
            ContentValues cv = new ContentValues();
            // The order number is passed both as an argument and as itemid in the extra values.
            cv.put("itemid", orderNo);
            DHJTManager.getInstance().payInNormal(payType, orderNo, cv, new PayOrderCallBack() {
                @Override
                public void onUploadSuccess(String s) {
                    // Only logs; progress stays visible until onFail, onPaySuccess or onNetError
                    // dismisses it.
                    logReceive(s);
                }

                @Override
                public void onFail(String s) {
                    logReceive(s);
                    dismissProgress();
                    try {
                        // Dialog type 0 carries failure text and type 4 carries success text, here
                        // and throughout the class.
                        dialogHelper.showErrorDialog(activity, 0, s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPaySuccess(Bundle bundle) {
                    logReceive(bundle.toString());
                    dismissProgress();
                    try {
                        dialogHelper.showErrorDialog(activity, 4, activity.getString(R.string.ys_pay_success));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNetError() {
                    try {
                        dismissProgress();
                        dialogHelper.showCallbackDialog(activity, R.string.net_error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 快速签收支付: h gets what 1 on success, what 0 otherwise.
     */
    public void quickPay(String orderNo, String money, final Handler h) {
        if (DeviceUtil.getInstance().checkNetwork(this.activity)) {
            showProgress(R.string.ys_pay_wait);
            logSend("OrderNo=" + orderNo + ",money=" + money);
            // Unlike payInNormal, this passes the fixed value 2 as the first argument and no extra
            // ContentValues.
            DHJTManager.getInstance().payInQuick(2, orderNo, money, null, new PayOrderCallBack() {
                @Override
                public void onFail(String s) {
                    logReceive(s);
                    dismissProgress();
                    // The Handler is notified before the dialog, so it receives the message even
                    // if the dialog call throws. h must be non-null, since it is used without a
                    // check.
                    h.sendEmptyMessage(0);
                    dialogHelper.showErrorDialog(activity, 0, s);
                }

                @Override
                public void onPaySuccess(Bundle bundle) {
                    logReceive(bundle.toString());
                    dismissProgress();
                    h.sendEmptyMessage(1);
                    dialogHelper.showErrorDialog(activity, 4, activity.getString(R.string.ys_pay_success));
                }

                @Override
                public void onNetError() {
                    dismissProgress();
                    h.sendEmptyMessage(0);
                    dialogHelper.showCallbackDialog(activity, R.string.net_error);
                }
            });
        }
    }

    /**
     * Set only by findShopCode. loginAndQuery and returnQueryAndLogin save it after a shop
     * switch, so they must run after the lookup that filled it.
     */
    private String companyName ;
    /**
     * 登陆并缴款
     */
    public void loginAndPayShop(final int index,final boolean isChangeTypeOfPay, final Handler h) {
        // Progress is shown before the company list is checked, so the empty-list branch must
        // dismiss it.
        showProgress(R.string.login_wait);
        List<CompanysModel> list=BaseApplication.getCompanys();

        if(list == null || list.size()==0){
            dismissProgress();
            new DialogHelper().showMessage(activity, "无可登陆商户,请联系技术人员");
            return;
        }
        // index must be within the list; otherwise List.get throws while the progress dialog is
        // showing.
        CompanysModel comp=list.get(index);
        ContentValues cv = new ContentValues();
        // This local shadows the companyName field, so a login from here saves the chosen
        // company's name and leaves the field as it was.
        final String companyName=comp.getCompanyName();
        String companyShopCode=comp.getCompanyShopCode();
        // A missing shop code is sent as empty text rather than null.
        cv.put("shopname", companyShopCode == null ? "" : companyShopCode);
        cv.put("account", PrefManager.getInstance(activity).getEmployeeId());
        // The plugin receives the lowercased MD5 of the password held in BaseApplication.
        cv.put("password", MD5Tool.encode(BaseApplication.getPassword()).toLowerCase());
        // 日志中不记录密码
        ContentValues logCv = new ContentValues(cv);
        logCv.remove("password");
        logSend(logCv.toString());
        DHJTManager.getInstance().logging(cv, new ClientCallback() {

            @Override
            public void success(String result) {
                logReceive(result);
                dismissProgress();
                PrefManager ps = PrefManager.getInstance(activity);
                // The chosen index and name are saved only on success, so a failed login keeps the
                // previous company selection.
                ps.saveCompanyPosition(index);
                ps.saveCompanyName(companyName);
                // Message 100 goes out only when isChangeTypeOfPay is set and a Handler was given;
                // in every other case, including isChangeTypeOfPay with a null h, PaymentActivity
                // is launched.
                if (isChangeTypeOfPay && h!=null) {
                    h.sendEmptyMessage(100);
                } else {
                    PaymentActivity.launch(activity);
                }
            }

            @Override
            public void fail(String result) {
                logReceive(result);
                dismissProgress();
                // h is optional here, unlike in quickPay and the query methods.
                if(h!=null) {
                    h.sendEmptyMessage(101);
                }
                try {
                    // The reply's msg field is shown when the reply is JSON that contains it; JSON
                    // without msg, and text that fails to parse, are shown raw.
                    JSONObject json = new JSONObject(result);
                    if(json.has("msg")) {
                        dialogHelper.showErrorDialog(activity, 0, json.getString("msg"));
                    } else {
                        dialogHelper.showErrorDialog(activity, 0, result);
                    }
                } catch (JSONException e) {
                    dialogHelper.showErrorDialog(activity, 0, result);
                }
            }

            @Override
            public void onNetError() {
                dismissProgress();
                if(h!=null) {
                    h.sendEmptyMessage(101);
                }
                dialogHelper.showCallbackDialog(activity, R.string.net_error);
            }
        });
    }

    /**
     * 退款
     */
    public void refundOrder(Bundle bundle) {
        // Unlike most methods, there is no network check here; progress is shown and the plugin is
        // called directly.
        showProgress(R.string.ys_pay_wait);
        logSend(bundle.toString());
        DHJTManager.getInstance().refund(activity, bundle, new RefundCallBack() {

            @Override
            public void success(Bundle result) {
                logReceive(result.toString());
                String message;
                // The text comes from message if present, otherwise from respInfo.
                // Bundle.getString returns null when neither key exists, and that null goes to the
                // dialog.
                if(result.containsKey("message")) {
                    message = result.getString("message");
                } else {
                    message = result.getString("respInfo");
                }
                try {
                    dismissProgress();
                    dialogHelper.showErrorDialog(activity, 4, message);
                } catch (Exception e) {
                }
            }

            @Override
            public void fail(Bundle bundle) {
                logReceive(bundle.toString());
                try {
                    dismissProgress();
                    // A failure without resultInfo shows the whole bundle's text instead.
                    String resultInfo = bundle.getString("resultInfo");
                    if(resultInfo != null) {
                        dialogHelper.showErrorDialog(activity, 0, resultInfo);
                    } else {
                        dialogHelper.showErrorDialog(activity, 0, bundle.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetError() {
                try {
                    dismissProgress();
                    dialogHelper.showCallbackDialog(activity, R.string.net_error);
                } catch (Exception e) {
                }
            }
        });
    }


    @Deprecated
    public void deprecatedStub(String hcl, String managerStatus, final Handler h) {
    }

    @Deprecated
    public void logAll(ArrayList<String> list, final Handler h) {
        for(String s : list) {
            logSend(s);
        }
    }

    /**
     * 普通查询
     */
    @Deprecated
    public void queryWait(final Handler h) {
        showProgress(R.string.query_wait);
    }

    /**
     * 普通查询
     */
    public void queryOrder(final Handler h, final String orderNo) {
        if (DeviceUtil.getInstance().checkNetwork(this.activity)) {
            showProgress(R.string.query_wait);
            ContentValues cv = new ContentValues();
            cv.put("itemid", orderNo);
            logSend(cv.toString());
            DHJTManager.getInstance().query(cv, new QueryCallBack() {

                @Override
                public void onSuccess(String result) {
                    logReceive(result);
                    dismissProgress();
                    // A blank reply is treated as a failed query, and the Handler gets nothing.
                    if (DataUtils.isBlankText(result)) {
                        dialogHelper.showCallbackDialog(activity, R.string.ys_query_fail);
                    } else {
                        // A memo value of 01 ends with a dialog only; the Handler is not told.
                        if (JsonUtils.jsonKeyEquals("memo", "01", result)) {
                            dialogHelper.showCallbackDialog(activity, R.string.ys_query_fail_pay_type);
                        } else {
                            Message msg = new Message();//获取一个Message
                            // Message 130 carries the raw reply string in obj for the Handler to
                            // parse.
                            msg.what = 130;
                            msg.obj = result;
                            h.sendMessage(msg);
                        }
                    }
                }

                @Override
                public void onFail(String result) {
                    logReceive(result);
                    dismissProgress();
                    // Retries only when the reply's colon split has at least two elements and the
                    // element at index 1 splits on commas into a first field equal to
                    // SHOP_CODE_333333 and a second field. For example, a split giving [x,
                    // "333333,C01"] leads to findShopCode("C01").
                    String[] message = DataUtils.splitString(result, ":");
                    if(message.length>1) {
                        String shopCode333333 = message[1];
                        String[] shopCodeArray = DataUtils.splitString(shopCode333333, ",");
                        if(shopCodeArray[0].equals(ApiConstants.SHOP_CODE_333333)) {
                            String shopCode=findShopCode(shopCodeArray[1]);
                            if (shopCode != null) {
                                // findShopCode has just set companyName as a side effect;
                                // loginAndQuery saves it after the switch.
                                loginAndQuery(h,orderNo,shopCode);
                            }else{
                                dialogHelper.showErrorDialog(activity, 0, result);
                            }
                        }else{
                            dialogHelper.showErrorDialog(activity, 0, result);
                        }
                    }else{
                        dialogHelper.showErrorDialog(activity, 0, result);
                    }

                }

                @Override
                public void onNetError() {
                    dismissProgress();
                    dialogHelper.showCallbackDialog(activity, R.string.net_error);
                }
            });
        }
    }

    /**
     * 在任务中查询失败登录并查询
     */
    public void loginAndQuery(final Handler h,String orderNo,String pShopCode) {
        if (DeviceUtil.getInstance().checkNetwork(this.activity)) {
            showProgress(R.string.shop_exchange);
            // Assigned before the plugin call because the callbacks below use it.
            accountStore = PrefManager.getInstance(this.activity);
            ContentValues cv = new ContentValues();
            cv.put("shopname", pShopCode == null ? "" : pShopCode);
            cv.put("account", accountStore.getEmployeeId());
            cv.put("password", MD5Tool.encode(BaseApplication.getPassword()).toLowerCase());
            // The same login fields as loginAndPayShop, plus itemid, so the plugin logs in and
            // queries in one call.
            cv.put("itemid", orderNo);
            DHJTManager.getInstance().loginAndQuery(cv, new QueryCallBack() {

                @Override
                public void onSuccess(String result) {
                    logReceive(result);
                    dismissProgress();

                    if (DataUtils.isBlankText(result)) {
                        dialogHelper.showCallbackDialog(activity, R.string.ys_query_fail);
                    } else {
                        // Unlike queryOrder, memo 01 here still saves the company name and sends
                        // 14, so the Handler learns that the shop has changed.
                        if(JsonUtils.jsonKeyEquals("memo", "01", result)) {
                            dialogHelper.showCallbackDialog(activity, R.string.ys_query_fail_pay_type);
                            accountStore.saveCompanyName(companyName);
                            h.sendEmptyMessage(14);
                        } else {
                                // Saves the companyName field set by findShopCode; if this method
                                // is called without a prior lookup, the field still holds null or
                                // an older name.
                                accountStore.saveCompanyName(companyName);
                                Message msg = new Message();//获取一个Message
                                msg.what = 130;
                                msg.obj = result;
                                h.sendMessage(msg);
                        }
                    }
                }

                @Override
                public void onFail(String result) {
                    logReceive(result);
                    dismissProgress();
                    // A failure after a shop switch is shown raw, with no further retry, so the
                    // retry happens at most once per query.
                    dialogHelper.showErrorDialog(activity, 0, result);

                }

                @Override
                public void onNetError() {
                    dismissProgress();
                    dialogHelper.showCallbackDialog(activity, R.string.net_error);
                }
            });
        }
    }

    /**
     * Shows no progress dialog and makes a new DialogHelper for each result; the plugin gets the
     * fixed arguments 1 and true with the order number.
     */
    public void queryOrderInfo(final String orderNo) {
        if (DeviceUtil.getInstance().checkNetwork(this.activity)) {
            logSend("OrderNo="+orderNo);
            DHJTManager.getInstance().queryOrderInfo(1, true, orderNo, new QueryOrderCallBack() {

                @Override
                public void success(Bundle resultBundle) {
                    logReceive(resultBundle.toString());
                    new DialogHelper().showCallbackDialog(activity, R.string.ys_qsign);
                }

                @Override
                public void OnQueryResult(Bundle resultBundle) {
                    logReceive(resultBundle.toString());
                    // Shows queryResult when it exists and is non-null; otherwise shows the whole
                    // bundle.
                    if (resultBundle.containsKey("queryResult")) {
                        String queryResult = resultBundle.getString("queryResult");
                        if (queryResult == null) {
                            new DialogHelper().showErrorDialog(activity, 0, resultBundle.toString());
                        }else{
                            new DialogHelper().showErrorDialog(activity, 0, queryResult);
                        }
                    } else {
                        new DialogHelper().showErrorDialog(activity, 0, resultBundle.toString());
                    }
                }

                @Override
                public void fail(Bundle resultBundle) {
                    logReceive(resultBundle.toString());
                    // The text falls back from resultInfo to msg to a fixed notice, and the prefix
                    // changes to name which field supplied it. When both fields are blank, the
                    // prefix is empty.
                    String resultInfo = resultBundle.getString("resultInfo");
                    String plugin = "金融插件返回消息:";
                    if (StringUtils.isBlank(resultInfo)) {
                        resultInfo = resultBundle.getString("msg");
                        plugin = "大华插件返回消息:";
                    }

                    if (StringUtils.isBlank(resultInfo)) {
                        resultInfo = "银联查询未返回数据";
                        plugin = "";
                    }

                    new DialogHelper().showErrorDialog(activity, 0, plugin + resultInfo);
                }

                @Override
                public void onNetError() {
                    new DialogHelper().showCallbackDialog(activity, R.string.net_error);
                }
            });

        }
    }



    /**
     * Returns the shop code of the company whose code equals pCode and records that company's name
     * in companyName; it returns null when nothing matches. pCode must be non-null, and with
     * duplicate codes the last match wins. Example: a list of codes A and B with pCode B returns
     * B's shop code.
     */
    public String findShopCode(String pCode){
        List<CompanysModel> list=BaseApplication.getCompanys();
        String code=null;
        if(list != null){
        // The search runs only when there is more than one company; a single-entry list returns
        // null with no dialog, so the caller shows the raw error instead.
        if(list.size()>1){
            for(int i=0;i<list.size();i++){
                 if(pCode.equals(list.get(i).getCompanyCode())){
                     CompanysModel comp=list.get(i);
                     code=comp.getCompanyShopCode();
                     companyName=comp.getCompanyName();
                 }
            }}
        }else{
            // Only a null list reaches this dialog; an empty list falls through the size check and
            // returns null silently.
            new DialogHelper().showMessage(activity, "无可登陆商户,请联系技术人员");

        }
        return code;
    }


    public void returnQuery(final String orderNo, final Handler h) {
        // No network check here; progress is shown and the plugin is called directly.
        showProgress(R.string.query_wait);
        logSend("OrderNo="+orderNo);
        DHJTManager.getInstance().returnQuery(orderNo, new ArtificialSendCallback() {

            @Override
            public void success(Bundle bundle) {
                logReceive(bundle.toString());
                dismissProgress();
                Message msg = new Message();//获取一个Message
                // The plugin's bundle travels as message data under what 137, not as obj as in
                // queryOrder.
                msg.setData(bundle);//设置Bundle
                msg.what = 137;
                h.sendMessage(msg);
            }

            @Override
            public void fail(Bundle bundle) {
                logReceive(bundle.toString());
                dismissProgress();
                // Applies the same 333333 check as queryOrder to the bundle's "message". A match
                // retries through returnQueryAndLogin.
                String[] message = DataUtils.splitString(bundle.getString("message"), ":");
                if(message.length>1) {
                    String shopCode333333 = message[1];
                    String[] shopCodeArray = DataUtils.splitString(shopCode333333, ",");
                    if(shopCodeArray[0].equals(ApiConstants.SHOP_CODE_333333)) {
                        String shopCode=findShopCode(shopCodeArray[1]);
                        if (shopCode != null) {
                            returnQueryAndLogin(h,orderNo,shopCode);
                        }else{
                            dialogHelper.showErrorDialog(activity, 0, bundle.getString("message"));
                        }
                    }else{
                        dialogHelper.showErrorDialog(activity, 0, bundle.getString("message"));
                    }
                }else{
                    dialogHelper.showErrorDialog(activity, 0, bundle.getString("message"));
                }
            }

            @Override
            public void onNetError(String s) {
                // This callback receives a string, which is logged before the network-error
                // dialog.
                logReceive(s);
                dismissProgress();
                dialogHelper.showCallbackDialog(activity, R.string.net_error);
            }
        });
    }
    
    public void returnQueryAndLogin(final Handler h,final String orderNo,String pShopCode){
        
        if (DeviceUtil.getInstance().checkNetwork(this.activity)) {
            showProgress(R.string.shop_exchange);
            accountStore = PrefManager.getInstance(this.activity);
            ContentValues cv = new ContentValues();
            cv.put("shopname", pShopCode == null ? "" : pShopCode);
            cv.put("account", accountStore.getEmployeeId());
            cv.put("password", MD5Tool.encode(BaseApplication.getPassword()).toLowerCase());
            cv.put("itemid", orderNo);
            // The plugin reports login and query outcomes through separate callbacks within this
            // one call.
            DHJTManager.getInstance().returnQueryAndLogin(cv, new ReturnQueryAndLoginCallBack() {
                @Override
                public void onQuerySuccess(Bundle bundle) {
                    logReceive(bundle.toString());
                    dismissProgress();
                    Message msg = new Message();//获取一个Message
                    msg.setData(bundle);//设置Bundle
                    msg.what = 137;
                    h.sendMessage(msg);
                }

                @Override
                public void onQueryFail(Bundle bundle) {
                    logReceive(bundle.toString());
                    dismissProgress();
                    dialogHelper.showErrorDialog(activity, 0, bundle.getString("message"));
                }

                // Progress is not dismissed here, because the query callbacks that follow dismiss
                // it; the Handler gets 14 once the shop switch succeeds.
                @Override
                public void onLoginSuccess(String result) {
                    logReceive(result);
                    accountStore.saveCompanyName(companyName);
                    h.sendEmptyMessage(14);
                }

                @Override
                public void onLoginFail(String result) {
                    logReceive(result);
                    dismissProgress();
                    try {
                        // Same msg extraction as in loginAndPayShop: msg from a JSON reply,
                        // otherwise the raw text.
                        JSONObject json = new JSONObject(result);
                        if(json.has("msg")) {
                            dialogHelper.showErrorDialog(activity, 0, json.getString("msg"));
                        } else {
                            dialogHelper.showErrorDialog(activity, 0, result);
                        }
                    } catch (JSONException e) {
                        dialogHelper.showErrorDialog(activity, 0, result);
                    }
                }

                @Override
                public void onNetError() {
                    dismissProgress();
                    dialogHelper.showCallbackDialog(activity, R.string.net_error);
                }
            });

        }
    }
}
