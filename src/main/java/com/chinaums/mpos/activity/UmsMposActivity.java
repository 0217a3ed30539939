/*
 * Routes each plugin call to its payment flow, based on the integer functioncode in the intent's
 * extra_args bundle. A call either opens a page at once, first fetches merchant settings from the
 * server through queryMerchantInfo, or first tries to upload the newest crash log. onCreate starts
 * every call, after storing the merchant and terminal ids; the log path runs on a worker thread
 * and comes back through resultHandler to dispatchFunctionCode. Network steps use NetManager
 * callbacks, and failures become a result bundle through sendTransactionResult or
 * noCameraReturnResult, handed to returnPayResult. State shared across steps lives in
 * SessionHelper's merchant info, the static BuildFlavor.allowLocNull flag, functionCode and
 * extraArgs.
 */
package com.chinaums.mpos.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.chinaums.dnyfrgm.fw.PageSwitchParam;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst.AnimType;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.R;
import com.chinaums.mpos.Base64Util;
import com.chinaums.mpos.CameraHelper;
import com.chinaums.mpos.BundleFormatter;
import com.chinaums.mpos.DeviceInfo;
import com.chinaums.mpos.DialogHelper;
import com.chinaums.mpos.DensityUtil;
import com.chinaums.mpos.LogScanner;
import com.chinaums.mpos.AppLog;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.SettingsHelper;
import com.chinaums.mpos.ResponseBuilder;
import com.chinaums.mpos.FieldValidator;
import com.chinaums.mpos.MaxLengthRule;
import com.chinaums.mpos.NonBlankRule;
import com.chinaums.mpos.BuildFlavor;
import com.chinaums.mpos.DebugFlags;
import com.chinaums.mpos.DeviceInfoUtil;
import com.chinaums.mpos.model.MerchantInfo;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.model.param.ResponseParam;
import com.chinaums.mpos.net.action.GetMerchantInfoAction;
import com.chinaums.mpos.net.action.GetOrderInfoAction;
import com.chinaums.mpos.net.action.PostErrorInfoAction;
import com.chinaums.mpos.net.action.PreAuthCancelAction;
import com.chinaums.mpos.net.action.ThirdPartyGetOrderInfoAction;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.net.base.PayRequest;
import com.chinaums.mpos.net.base.PayResponse;
import com.chinaums.mpos.SessionHelper;
import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.util.MySlf4jLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件主页，根据功能码分发各接口流程 <br>
 */
public class UmsMposActivity extends com.chinaums.dnyfrgm.base.BaseActivity {

    /**
     * Key under which the caller's parameter bundle sits in the launching intent; onCreate,
     * buildTransactionBundle and mobilePay each read it back from getIntent().
     */
    public static final String EXTRA_ARGS = "extra_args";

    /**
     * Holds the current call's function code as text, e.g. "1010"; onCreate writes it and nothing
     * else in this class reads it. Being static, it keeps the value of the latest onCreate across
     * activity instances.
     */
    public static String functionCode = "";

    /**
     * Neither read nor written elsewhere in this class; the request methods declare local long
     * variables named seq that hide it and hold a start time in milliseconds for their
     * elapsed-time log lines.
     */
    public static String seq = "0";

    /**
     * The same bundle object as the intent's extra_args, saved in onCreate. The two
     * pre-authorization cancel success callbacks read the consumer phone and email from it, and
     * several onCreate branches add a TransactionInfo to it before opening a page.
     */
    private Bundle extraArgs;

    /**
     * Request code for the scanner result, equal to 4096; onActivityResult reacts only to this
     * code.
     */
    public static final int CAPTURE_RESULT = 1 << 12;

    // 检验要撤销的订单号
    FieldValidator<String> originOrderIdCheck = new FieldValidator<String>("originOrderId")
            .addRule(new NonBlankRule()).addRule(new MaxLengthRule(18));

    /**
     * 根据功能码 调用Action
     *
     * @param function 功能码
     * @param args     调用参数
     */

    private void dispatchFunctionCode(int function, Bundle args) {
        // Reached from resultHandler or from postErrorInfo's callbacks, after collectAndUploadLogs
        // has shown a loading dialog, so the dialog is closed before the next page or request.
        // Only 1007, 1010 and 1012 arrive here, because those are the only codes onCreate passes
        // to collectAndUploadLogs; any other code would just close the dialog.
        DialogHelper.dismissLoading();
        switch (function) {
            case 1007:// 连接设备[1007]
                // Device connection goes straight to the device setting page with a
                // TransactionInfo of type 18 added to the caller's bundle, skipping the merchant
                // query.
                TransactionInfo transactionInfo = new TransactionInfo();
                transactionInfo.transactionType = 18;
                args.putParcelable("TransactionInfo", transactionInfo);
                openPage("page_device_setting", args, AnimType.NONE);
                break;


            // Pre-authorization and one-step scan payment still need merchant settings, so they
            // continue through queryMerchantInfo, whose success callback opens the page for each.
            case 1010://预授权[1010]
            case 1012://扫码一键支付
                queryMerchantInfo(function, args);
                break;

        }

    }

    /**
     * Copies billsMID and billsTID into a new MerchantInfo and stores it in SessionHelper,
     * replacing any earlier one. Missing keys leave those fields null; a null bundle throws.
     * queryMerchantInfo later reads this object back and adds the server's settings to it.
     */
    private void saveMerchantInfo(Bundle b) {
        String billsMID = b.getString("billsMID");
        String billsTID = b.getString("billsTID");
        // 保存商户号和终端号
        MerchantInfo merchantInfo = new MerchantInfo();
        merchantInfo.merchantId = billsMID;
        merchantInfo.termId = billsTID;
        SessionHelper.setMerchantInfo(merchantInfo); // 保存到全局
    }

    /**
     * Runs before each page switch made through the openPage and popPage overrides below. It asks
     * for landscape when BuildFlavor.LANDSCAPE is true and portrait otherwise, and calls
     * setRequestedOrientation only when the current configuration differs, so a page already in
     * the right orientation causes no request.
     */
    private void adjustScreenOrientation() {

        if (isFinishing()) {
            // 页面正在finish时，不调整方向
            return;
        }

        if (BuildFlavor.LANDSCAPE && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // 当前要求横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (!BuildFlavor.LANDSCAPE && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            // 当前要求竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    /**
     * Turns the caller's bundle into the JSON string that queryMerchantInfo sends as signValue; a
     * null bundle gives null. Nested bundles other than extension are converted by recursion, and
     * since the recursion returns a String, each is stored as a JSON text value rather than a
     * nested object.
     */
    private String bundleToJson(Bundle bundle) {
        if (bundle == null)
            return null;
        // Whether ums_request is non-empty decides how Boolean values are written below; a missing
        // key reads as "" and counts as absent.
        String ums_request = bundle.getString("ums_request", "");

        JSONObject jsonobj = new JSONObject();
        try {
            // Example: keys amount="100", isUseBankcard=true, sign="s", functioncode=1010 and a
            // non-empty ums_request give only amount "100" and isUseBankcard "true"; without
            // ums_request, isUseBankcard stays the boolean true.
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                Object value = bundle.get(key);
                if (value instanceof Bundle && !key.equals("extension")) {
                    // java jdk内置json工具不支持Bundle，所以需要手动递归，如果是extension，不处理
                    jsonobj.put(key, bundleToJson((Bundle) value));
                } else if (key.equals("sign") || key.equals("functioncode")
                        || key.equals("functionType") || key.equals("extension")
                        || key.equals("ums_request")) {
                    // 不返回签名和插件自己的功能码，不返回extension，不处理ums_request

                } else if (BundleFormatter.isNotEmpty(ums_request) && value instanceof Boolean) {
                    // 如果是标准调用ums_request，值为true/false，要求转成字符串“true”“false”，而其他接口，不转字符串。
                    jsonobj.put(key, "" + value);
                } else {
                    // Strings, numbers and other values go in unchanged; org.json removes a key
                    // whose value is null instead of storing it.
                    jsonobj.put(key, value);
                }
            }
        } catch (JSONException e) {
            // A JSONException, which org.json throws for a non-finite double, ends the loop, and
            // the keys already added are still returned.
            e.printStackTrace();
        }
        return jsonobj.toString();
    }

    /**
     * 商户信息查询，成功后按功能码进入对应流程
     *
     * @param function 功能码
     * @param args     调用参数
     */
    private void queryMerchantInfo(final int function, final Bundle args) {
        // Starts the merchant query shared by every server-backed flow. Success completes the
        // merchant info in SessionHelper, updates the location flag and opens the page for the
        // function code; timeout or error sends a failure result to the caller instead of a page.
        GetMerchantInfoAction.Request request = new GetMerchantInfoAction.Request();
        // sign defaults to "" so a missing key is not sent as null; signValue is the bundle's JSON
        // without sign, functioncode, functionType, extension and ums_request.
        request.sign = args.getString("sign", "");
        // 插件收到的Bundle参数转成JSON，作为signValue上送
        String signValue = bundleToJson(args);
        AppLog.info("queryMerchantInfo-->signValue=" + signValue);
        request.signValue = signValue;

        //如果是外卡下单，则告诉服务器下的是外卡的订单，flag==="FOREIGNCARD"
        String payType = args.getString("payType");
        // equalsIgnoreCase lets "foreigncard" match too; a missing payType is null and leaves
        // appTypeId unset.
        if ("FOREIGNCARD".equalsIgnoreCase(payType)) {
            request.appTypeId = "2";
        }

        // The loading dialog opened here is closed at the top of each of the three callbacks
        // below.
        showLoading(MyApplication.getResString(R.string.umsmpospi_connectInternet), false,
                getLoadingCallback());
        // Start time in milliseconds; each callback passes it to BundleFormatter.formatElapsed for
        // its log line.
        final long seq = System.currentTimeMillis();
        NetManager.sendRequest(this, request, NetManager.TIMEOUT.NORMAL,
                GetMerchantInfoAction.Response.class, false, new NetCallback() {

                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        DialogHelper.dismissLoading();
                        MySlf4jLog.debug(LOG, "收银台插件主Activity" + "->商户信息查询：成功。" + "交易类型" + function
                        + BundleFormatter.formatElapsed(seq));
                        GetMerchantInfoAction.Response rsp = (GetMerchantInfoAction.Response) response;
                        // 保存商户信息查询返回的配置
                        MerchantInfo info = SessionHelper.getMerchantInfo();
                        info.isSupportSignatureLess = rsp.isSupportSignatureLess;
                        info.supportSignatureLessAmount = rsp.supportSignatureLessAmount;
                        info.paperSign = rsp.paperSign;
                        info.secuityCode = rsp.secuityCode;
                        info.verifyElementsList = rsp.verifyElementsList;
                        SessionHelper.setMerchantInfo(info);
                        // The qPassPayParams values are assigned after setMerchantInfo, directly
                        // on the same info object. Absent keys give isNeedPIN true, isUseCDCVM,
                        // isUseBINA and isUseBINB false, and qpsLimit 0; a failure partway keeps
                        // the fields already set and the flow goes on.
                        try {
                            //快速支付的一些参数
                            HashMap<String, Object> qPassPayParams = rsp.qPassPayParams;
                            info.isNeedPIN = BundleFormatter.getBooleanValue(qPassPayParams,
                                    "isNeedPIN", true);
                            info.isUseCDCVM = BundleFormatter.getBooleanValue(qPassPayParams,
                                    "isUseCDCVM", false);
                            info.isUseBINA = BundleFormatter.getBooleanValue(qPassPayParams,
                                    "isUseBINA", false);
                            info.isUseBINB = BundleFormatter.getBooleanValue(qPassPayParams,
                                    "isUseBINB", false);
                            info.qpsLimit = BundleFormatter.getIntValue(qPassPayParams, "qpsLimit",
                                    0);

                        } catch (Exception e) {
                            // do nothing 不让这里的处理，影响正常业务
                        }

                        AppLog.info("queryMerchantInfo-->onSuccess");
                        // Only the exact strings "1" and "0" change anything: each sets the static
                        // BuildFlavor.allowLocNull for the rest of the process and saves the flag
                        // under the session tag. Null or any other value leaves both the flag and
                        // the saved setting as they were.
                        String isAllowLocNull = rsp.isAllowLocNull;
                        if ("1".equals(isAllowLocNull)) {
                            // 商户可以采集不到经纬度 本次变为可以采集不到经纬度
                            BuildFlavor.allowLocNull = true;
                            SettingsHelper.saveLocNullFlag(MyApplication.getAppContext(),
                                    MyApplication.getSessionTag(), "1");
                        } else if ("0".equals(isAllowLocNull)) {
                            // 商户必须采集到经纬度，本次变为必须采集到经纬度
                            BuildFlavor.allowLocNull = false;
                            SettingsHelper.saveLocNullFlag(MyApplication.getAppContext(),
                                    MyApplication.getSessionTag(), "0");
                        }

                        // 继续Action的调用
                        switch (function) {
                            // Each known code opens its page with the caller's bundle; a code not
                            // listed here opens nothing, and the loading dialog is already closed.
                            // Pre-authorization and its completion open their pages with no
                            // TransactionInfo added here.
                            case 1010: // 预授权
                                openPage("page_pre_auth", args, AnimType.NONE);
                                AppLog.info("预授权");
                                break;
                            case 1011: // 预授权完成
                                openPage("page_pre_auth_complete", args, AnimType.NONE);
                                AppLog.info("预授权完成");
                                break;
                            case 1013: // 预授权撤销
                                // With isUseBankcard true the cancel reads a card: a
                                // TransactionInfo of type 7 carrying the original order id,
                                // merchant order id and auth number is added and the swipe card
                                // page opens. Otherwise cancelPreAuth sends the request directly.
                                // A missing isUseBankcard counts as false.
                                boolean isUseBankcard = args.getBoolean("isUseBankcard", false);
                                if (isUseBankcard) {
                                    TransactionInfo transactionInfo = new TransactionInfo();
                                    transactionInfo.supportICCard = true;
                                    transactionInfo.title = getResources().getString(R.string.umsmpospi_pre_auth_cancel);
                                    transactionInfo.orderId = args.getString("originOrderId");
                                    transactionInfo.merOrderId = args.getString("originMerOrderId");
                                    transactionInfo.authNo = args.getString("originAuthNo");
                                    transactionInfo.operator = args.getString("operator");
                                    transactionInfo.memo = args.getString("memo");
                                    transactionInfo.signMobileNo = args.getString("consumerPhone");
                                    transactionInfo.signEmailNo=args.getString("consumerEmail");
                                    transactionInfo.transactionType = 7;
                                    transactionInfo.msgType = "29905543";
                                    args.putParcelable("TransactionInfo", transactionInfo);
                                    openPage("page_swipe_card", args, AnimType.NONE);
                                } else {
                                    cancelPreAuth(args);
                                }
                                AppLog.info("预授权撤销");
                                break;
                            case 1014: // 预授权完成撤销
                                // Same split as for 1013, with type 8 and the completion-cancel
                                // title and message type; without a card, cancelPreAuthComplete
                                // sends the request.
                                boolean isUseBankcard1 = args.getBoolean("isUseBankcard", false);
                                if (isUseBankcard1) {
                                    TransactionInfo transactionInfo = new TransactionInfo();
                                    transactionInfo.supportICCard = true;
                                    transactionInfo.title = getResources().getString(R.string.umsmpospi_pre_auth_fin_cancel);
                                    transactionInfo.msgType = "29906543";
                                    transactionInfo.orderId = args.getString("originOrderId");
                                    transactionInfo.authNo = args.getString("originAuthNo");
                                    transactionInfo.operator = args.getString("operator");
                                    transactionInfo.memo = args.getString("memo");
                                    transactionInfo.merOrderId = args.getString("originMerOrderId");
                                    transactionInfo.signMobileNo = args.getString("consumerPhone");
                                    transactionInfo.signEmailNo=args.getString("consumerEmail");
                                    transactionInfo.transactionType = 8;
                                    args.putParcelable("TransactionInfo", transactionInfo);
                                    openPage("page_swipe_card", args, AnimType.NONE);
                                } else {
                                    cancelPreAuthComplete(args);
                                }
                                AppLog.info("预授权完成撤销");
                                break;
                            case 1012:// 扫码一键支付 [1012]
                                openPage("page_book_and_pay", args, AnimType.NONE);
                                AppLog.info("一键支付");
                                break;
                            case 1021:// 外卡收单[1021]
                            {
                                // appTypeId "2" was sent above only if payType was FOREIGNCARD;
                                // function code 1021 by itself does not set it.
                                openPage("page_foreign_card_book_order", args, AnimType.NONE);
                                AppLog.info("外卡收单");
                            }
                            break;

                            case 1020: // 自助取款[1020]
                            {
                                // Builds the withdrawal TransactionInfo of type 16 with IC card
                                // and quick pass enabled and reversal disabled, then opens the
                                // withdrawal order page.
                                TransactionInfo transactionInfo = new TransactionInfo();
                                transactionInfo.operator = args.getString("operator");
                                transactionInfo.signMobileNo = args.getString("consumerPhone");
                                transactionInfo.memo = args.getString("memo");
                                transactionInfo.merOrderId = args.getString("merOrderId"); // 参数中添加merOrderId
                                transactionInfo.merOrderDesc = args.getString("merOrderDesc");// 商品描述
                                transactionInfo.operator = args.getString("operator"); // 商户操作员
                                // amount must be a numeric string; a missing or non-numeric value
                                // makes Long.parseLong throw inside this callback. The value is
                                // divided by 100 with integer division, so "1500" gives 15.
                                transactionInfo.amount = Long.parseLong(args.getString("amount")) / 100;// 交易金额，单位元
                                transactionInfo.msgType = "29903554";
                                transactionInfo.title = MyApplication.getResString(R.string.umsmpospi_withdrawTitle);
                                transactionInfo.siginTitle = MyApplication.getResString(R.string.umsmpospi_withdraw); // 签名页面的标题
                                transactionInfo.transactionType = 16;
                                transactionInfo.supportICCard = true;
                                transactionInfo.supportReversal = false; // 不支持冲正
                                transactionInfo.supportQpass = true;
                                transactionInfo.hint = MyApplication.getResString(R.string.umsmpospi_pay_with_ic_hint);
                                args.putParcelable("TransactionInfo", transactionInfo);
                                openPage("page_withdraw_order", args, AnimType.NONE);
                                AppLog.info("自助取款");
                            }
                            break;

                            // Revocation makes no further server call here;
                            // startTransactionRevocation picks the page from payType.
                            case 1004:// 交易撤销
                            {
                                // 根据支付类型来判断是走刷卡还是POS通扫码
                                startTransactionRevocation(args);
                                AppLog.info("交易撤销");
                            }
                            break;

                            case 1017: // 退货
                            {
                                // 根据退货渠道判断是普通退货还是POS通退货
                                String refundChannel = args.getString("refundChannel","");
                                // refundChannel defaults to "", so only an explicit "BSCANC" in
                                // any letter case takes the first page; everything else uses the
                                // general refund page.
                                if ("BSCANC".equalsIgnoreCase(refundChannel)) {
                                    openPage("page_pos_pay_refund_book_order",
                                        args, AnimType.NONE);
                                    AppLog.info("POS通退货");
                                }else{
                                    openPage("page_refund", args, AnimType.NONE);
                                    AppLog.info("退货");
                                }
                            }
                            break;
                            // Code 1024 opens the same refund order page that 1017 uses for
                            // BSCANC, without looking at refundChannel. As the last case it needs
                            // no break.
                            case 1024:{
                                openPage("page_pos_pay_refund_book_order",
                                        args, AnimType.NONE);
                                AppLog.info("外卡收单");

                            }

                        }
                    }

                    // A timeout reports a network error, tagged with the type derived from the
                    // function code, e.g. 1021 gives 17 and 1024, which is not mapped, gives 2.
                    @Override
                    public void onTimeout(Context context) {
                        MySlf4jLog.debug(LOG,
                                "收银台插件主Activity" + "->商户信息查询：超时。"
                                        + BundleFormatter.formatElapsed(seq));
                        DialogHelper.dismissLoading();
                        sendTransactionResult(mapFunctionCodeToTransactionType(function),
                                Const.SUB_CODE_PLATFORM.APP.getCode(),
                                Const.MAIN.NETWORK_ERROR.getCode(),
                                Const.MAIN.NETWORK_ERROR.getMsg(),
                                Const.SUB.FAIL_NETWORK_N.getCode(),
                                MyApplication.getResString(R.string.umsmpospi_connect_timeout)
                        );
                    }

                    @Override
                    public void onError(Context context, String errorCode, String errorMsg,
                                          BaseResponse response) {
                        MySlf4jLog.debug(LOG, "收银台插件主Activity" + "->商户信息查询：失败。"
                                + " errorCode=" + errorCode + " errorMsg=" + errorMsg
                                + BundleFormatter.formatElapsed(seq));
                        DialogHelper.dismissLoading();
                        // A non-empty errorCode means the server answered, so its code and message
                        // go to the caller as a remote business error; an empty or null one is
                        // reported as an app-side network error with FAIL_NETWORK_N and the
                        // message as received.
                        if (BundleFormatter.isNotEmpty(errorCode)) {
                            // 服务器返回错误，是业务错误
                            sendTransactionResult(mapFunctionCodeToTransactionType(function),
                                    Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                                    Const.MAIN.BUSNESS_ERROR.getCode(),
                                    Const.MAIN.BUSNESS_ERROR.getMsg(),
                                    errorCode,
                                    errorMsg
                            );
                        } else {
                            // 服务器未返回错误，是网络错误
                            sendTransactionResult(mapFunctionCodeToTransactionType(function),
                                    Const.SUB_CODE_PLATFORM.APP.getCode(),
                                    Const.MAIN.NETWORK_ERROR.getCode(),
                                    Const.MAIN.NETWORK_ERROR.getMsg(),
                                    Const.SUB.FAIL_NETWORK_N.getCode(),
                                    errorMsg
                            );
                        }
                    }
                });

    }

    /**
     * 收集 log日志并上传服务器
     *
     * @param context                 当前上下文
     * @param function                功能码
     * @param args                    调用参数
     * @param isForceUploadUniqueFile 如果只有一个日志文件，是否强制上传，true强制上传，false，不上传
     */
    private void collectAndUploadLogs(final Context context, final int function, final Bundle args,
                                      final boolean isForceUploadUniqueFile) {
        // Shows the loading dialog on the calling thread, then does all file work on a new thread.
        // The worker ends by sending one message to resultHandler: type "0" continues straight to
        // dispatchFunctionCode, type "1" uploads the log first.
        DialogHelper.showLoading(context, MyApplication.getResString(R.string.umsmpospi_connectInternet),
                false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int collected = 0;
                File crashLogfile = null;
                Bundle acquireCrashLogs = new Bundle();
                StringBuffer errtype = new StringBuffer();
                // The message is taken up front so each exit path below only fills in its data and
                // sends it.
                Message message = resultHandler.obtainMessage();
                try {
                    String[] crashlogfiles = listCrashLogFiles(context);
                    // With two or more log files the lexically last name is chosen whatever the
                    // force flag says: for "a.cr", "a.cr.1" and "a.cr.2" the TreeSet gives
                    // "a.cr.2". The force flag is not stored in this branch, so postErrorInfo
                    // later reads it as false.
                    if (crashlogfiles != null && crashlogfiles.length > 1) {
                        TreeSet<String> crashlogfileinfo = new TreeSet<String>();
                        // 转换成排序树，取排序最后的文件
                        crashlogfileinfo.addAll(Arrays.asList(crashlogfiles));
                        crashLogfile = new File(MyApplication.getLogDir(), crashlogfileinfo.last());
                        collected = 1;
                        acquireCrashLogs.putString("fileName", crashlogfileinfo.last());
                    } else {
                        // 如果只有一个日志文件,判断是否强制上传
                        if (crashlogfiles != null && crashlogfiles.length == 1
                                && isForceUploadUniqueFile) {
                            collected = 1;
                            acquireCrashLogs.putString("fileName", crashlogfiles[0]);
                            crashLogfile = new File(MyApplication.getLogDir(), crashlogfiles[0]);
                            acquireCrashLogs.putBoolean("isForceUploadUniqueFile",
                                    isForceUploadUniqueFile);
                        }
                    }
                } catch (Exception e) {
                    AppLog.error("get crash logfile error msg=" + e.getLocalizedMessage());
                    MySlf4jLog.debug(LOG,
                            "get crash logfile error msg=" + e.getLocalizedMessage());
                    collected = 0;
                    crashLogfile = null;
                }

                // 如果没有找到日志文件，则不用上传
                if (crashLogfile == null || collected == 0) {
                    acquireCrashLogs.putString("type", "0");
                    acquireCrashLogs.putInt("functioncode", function);
                    acquireCrashLogs.putBundle("args", args);
                    message.setData(acquireCrashLogs);
                    resultHandler.sendMessage(message);
                    return;
                }

                // Device details for the report; appVersion stays "1.0.0" if
                // DebugFlags.getVersionName throws.
                String phoneModel = android.os.Build.MODEL;
                String manufacturer = android.os.Build.MANUFACTURER;
                String appVersion = "1.0.0";
                try {
                    appVersion = DebugFlags.getVersionName();
                } catch (Exception e) {
                    // DO NOTHING
                }
                // Build.FINGERPRINT is cut to its first 90 characters, so a 120-character
                // fingerprint is sent as characters 0 to 89.
                String osVersion = Build.FINGERPRINT;
                if (osVersion.length() > 90) {
                    osVersion = osVersion.substring(0, 90);
                }
                String log = "";
                boolean canbeuploaded = false;
                try {
                    // 读取日志文件中的内容
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                            new FileInputStream(crashLogfile)));
                    String line;
                    StringBuffer buffer = new StringBuffer();
                    int lineCount = 0;
                    // LogScanner keeps state across calls, and hasError and hasException are read
                    // after the loop. It must be reset before scanning so flags from an earlier
                    // file do not carry over.
                    LogScanner.reset();
                    // Each line is counted, checked for warnings and passed to LogScanner, and the
                    // whole file is buffered with "\n" after every line.
                    while ((line = bufferedReader.readLine()) != null) {
                        lineCount++;
                        if (LogScanner.containsWarning(line)) {
                            // 出现warn时错误类型记为3
                            if (errtype.toString().indexOf("3") == -1) {
                                errtype.append("3");
                            }
                        }
                        LogScanner.scanLine(line);
                        buffer.append(line + "\n");
                    }
                    //如果日志文件少于15行，认为日志信息太少，不必上传
                    if (lineCount >= 15) {
                        // The limit is inclusive: a 14-line file stops here, a 15-line file is
                        // uploaded.
                        canbeuploaded = true;
                        log = buffer.toString();
                    } else {
                        //内容太少不必上传
                        canbeuploaded = false;
                        AppLog.error("日志内容太少，本次不必上传");
                    }
                    bufferedReader.close();
                } catch (Exception e) {
                    AppLog.error("upload logs error msg=" + e.getMessage());
                    // A read failure is treated like a short file, so the flow continues without
                    // uploading.
                    canbeuploaded = false;
                }

                // 日志文件内容不足，不进行上传
                if (!canbeuploaded) {
                    acquireCrashLogs.putString("type", "0");
                    acquireCrashLogs.putInt("functioncode", function);
                    acquireCrashLogs.putBundle("args", args);
                    message.setData(acquireCrashLogs);
                    resultHandler.sendMessage(message);
                    return;
                }

                // From here the message is type "1": besides the function code and bundle it
                // carries the device fields, the full log text, and from earlier the fileName and
                // possibly the force flag, which resultHandler copies into the upload request.
                acquireCrashLogs.putString("type", "1");
                acquireCrashLogs.putInt("functioncode", function);
                acquireCrashLogs.putBundle("args", args);
                acquireCrashLogs.putString("phoneModel", phoneModel);
                acquireCrashLogs.putString("manufacturer", manufacturer);
                acquireCrashLogs.putString("appVersion", appVersion);
                acquireCrashLogs.putString("osVersion", osVersion);
                acquireCrashLogs.putString("log", log);

                // errType joins codes with "|" in the order 3, 2, 1. A warning plus both flags
                // gives "3|2|1", an exception alone gives "1", and nothing found gives "".
                if (LogScanner.hasError()) {
                    if (errtype.toString().length() > 0) {
                        errtype.append("|2");
                    } else {
                        errtype.append("2");
                    }
                }
                if (LogScanner.hasException()) {
                    if (errtype.toString().length() > 0) {
                        errtype.append("|1");
                    } else {
                        errtype.append("1");
                    }
                }

                acquireCrashLogs.putString("errType", errtype.toString());
                message.setData(acquireCrashLogs);
                resultHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Built during construction of the activity, so handleMessage runs on the thread that created
     * it, the main thread; this brings the log worker's result back for page and network work.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message whose type is neither "0" nor "1" is ignored, and the flow stops there
            // with the loading dialog still open.
            Bundle data = msg.getData();
            String type = data.getString("type");
            if ("0".equals(type)) {
                int functioncode = data.getInt("functioncode");
                Bundle args = data.getBundle("args");
                dispatchFunctionCode(functioncode, args);
            } else if ("1".equals(type)) {
                int functioncode = data.getInt("functioncode");
                Bundle args = data.getBundle("args");
                PostErrorInfoAction.PostErrorInfoRequest request = new PostErrorInfoAction.PostErrorInfoRequest();

                request.phoneModel = data.getString("phoneModel");
                request.manufacturer = data.getString("manufacturer");
                request.appVersion = data.getString("appVersion");
                request.osVersion = data.getString("osVersion");
                request.errType = data.getString("errType");
                String log = data.getString("log");
                // The log text is sent Base64-encoded from its bytes in the platform's default
                // charset; a null log is replaced by a fixed text so the field is never empty in
                // this branch.
                if (log != null) {
                    request.log = Base64Util.encode(log.getBytes());
                } else {
                    request.log = "log content is null";
                }
                // fileName and the force flag are not part of the request; they pass on to
                // postErrorInfo for the cleanup after a successful upload.
                String fileName = data.getString("fileName");
                boolean isForceUpload = data.getBoolean("isForceUploadUniqueFile", false);
                postErrorInfo(request, functioncode, args, fileName, isForceUpload);
            }
        }
    };

    /**
     * 发送错误信息到server端
     *
     * @param request  错误报告请求
     * @param function 功能码
     */
    private void postErrorInfo(PostErrorInfoAction.PostErrorInfoRequest request, final int function,
                               final Bundle args, final String fileName,
                               final boolean isForceUploadUniqueFile) {
        // The upload uses NetManager's SLOW timeout class. Each callback ends in
        // dispatchFunctionCode whatever the outcome, so a failed report does not stop the payment
        // flow; only success cleans up the uploaded file.
        final long seq = System.currentTimeMillis();
        NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW,
                PostErrorInfoAction.PostErrorInfoResponse.class, false, new NetCallback() {

                    @Override
                    public void onTimeout(Context context) {
                        MySlf4jLog.debug(LOG, "收银台插件主Activity" + "->发送错误报告到服务器：超时。"
                                + BundleFormatter.formatElapsed(seq));
                        // 不管结果如何，进入真正的交易流程
                        dispatchFunctionCode(function, args);
                    }

                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        MySlf4jLog.debug(LOG,
                                "收银台插件主Activity" + "->发送错误报告到服务器：成功。"
                                        + BundleFormatter.formatElapsed(seq));
                        // The cleanup runs on its own thread while dispatchFunctionCode below
                        // proceeds at once, so the next step does not wait for file work.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 删除已经上传的日志文件
                                try {
                                    // Removes only the uploaded file by name; File.delete reports
                                    // failure by returning false, which is ignored, and a thrown
                                    // exception is caught so the finally block still runs.
                                    new File(MyApplication.getLogDir(), fileName).delete();

                                } catch (Exception e) {
                                    // 捕捉异常，防止删除文件没有权限的时候崩溃
                                } finally {
                                    // The path joins the log directory, the log folder name and
                                    // ".cr" with no separator added. If that file still exists and
                                    // the upload was not forced, the logger is left alone; if it
                                    // is gone, or the lone file was forced,
                                    // MyApplication.configureLogger runs again.
                                    File file = new File(MyApplication.getLogDir()
                                            + MyApplication.getLogFolderName() + ".cr");
                                    if (file.exists() && !isForceUploadUniqueFile) {
                                        // 当前日志文件仍在，且不是强制上传，不重新配置日志
                                    } else {
                                        MyApplication.configureLogger();
                                    }
                                }
                            }
                        }).start();

                        // 成功后，再进入真正的交易流程
                        dispatchFunctionCode(function, args);
                    }

                    @Override
                    public void onError(Context context, String errorCode, String errorMsg,
                                          BaseResponse response) {
                        MySlf4jLog.debug(LOG,
                                "收银台插件主Activity" + "->发送错误报告到服务器：失败。" + " errorCode="
                                        + errorCode + " errorMsg=" + errorMsg
                                        + BundleFormatter.formatElapsed(seq));
                        // 不管结果如何，进入真正的交易流程
                        dispatchFunctionCode(function, args);
                    }
                });
    }

    /**
     * 获取到所有的日志文件信息
     *
     * @param context 上下文
     * @return 日志文件名列表
     */
    private String[] listCrashLogFiles(Context context) {
        // Lists names in the log directory that end in ".cr" or contain ".cr.", such as "app.cr"
        // and "app.cr.3"; "app.crash" matches neither. File.list returns null when the directory
        // is missing or unreadable, and collectAndUploadLogs treats null like no files.
        File crashLogDir = new File(MyApplication.getLogDir() + File.separator);
        return crashLogDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                return name.endsWith(".cr") || name.contains(".cr.");
            }
        });
    }

    /**
     * 启动交易撤销
     *
     * @param args 调用参数
     */
    private void startTransactionRevocation(Bundle args) {
        // Builds the revocation TransactionInfo from the caller's bundle and puts it back into
        // that bundle before opening a page; no server call happens here.
        TransactionInfo info = new TransactionInfo();
        info.orderId = args.getString("orderId");
        info.operator = args.getString("operator");
        info.memo = args.getString("memo");
        info.merOrderId = args.getString("merOrderId"); // 参数中添加merOrderId
        String payType = args.getString("payType"); // 交易支付类型
        // PREPAIDCARD, in any letter case, uses its own message type, type 12 and orgCode; every
        // other payType, null included, uses type 4 and the default message type.
        if ("PREPAIDCARD".equalsIgnoreCase(payType)) {
            info.msgType = "50021365";
            info.orgCode = args.getString("orgCode");
            info.transactionType = 12;
        } else {
            // 默认走普通的交易撤销接口 msgType = 51000540
            info.msgType = "51000540";
            info.transactionType = 4;
        }
        // isShowEVoucherPage defaults to true when the caller does not send it.
        info.isShowEVoucherPage = args.getBoolean("isShowEVoucherPage", true);
        info.saleSlipFavorite = args.getString("saleSlipFavorite");
        info.title = MyApplication.getResString(R.string.umsmpospi_cancel_transaction);
        info.supportICCard = true;
        info.supportReversal = false; // 不支持冲正
        info.signMobileNo = args.getString("consumerPhone");
        info.signEmailNo=args.getString("consumerEmail");
        info.hint = MyApplication.getResString(R.string.umsmpospi_pay_with_ic_hint);
        args.putParcelable("TransactionInfo", info);
        AppLog.info("交易撤销--》" + args.getString("payType"));
        // payType is read again here; only POSMPAY goes to the mobile pay revocation page, and
        // every other value reads a card.
        if ("POSMPAY".equalsIgnoreCase(args.getString("payType"))) {// 如果是pos通交易撤销，走这个流程
            openPage("page_mobile_pay_revocation", args, AnimType.NONE);
        } else {
            openPage("page_swipe_card", args, AnimType.NONE);
        }
    }

    /**
     * 预授权完成撤销
     *
     * @param args 调用参数
     */
    private void cancelPreAuthComplete(final Bundle args) {
        // Sends a pre-authorization completion cancel directly, without a card. Success opens the
        // electronic voucher page; failure sends a type 8 result to the caller. No loading dialog
        // is shown around this request.
        PreAuthCancelAction.PreAuthCancelRequest request = new PreAuthCancelAction.PreAuthCancelRequest();
        request.billsMID = args.getString("billsMID");
        request.billsTID = args.getString("billsTID");
        // Only one of the two order fields is assigned: when originOrderIdCheck, built from
        // NonBlankRule and MaxLengthRule(18), rejects originOrderId, originMerOrderId is sent
        // instead.
        if (!originOrderIdCheck.validate(args.getString("originOrderId"))) {
            request.merOrderId = args.getString("originMerOrderId");
        } else {
            request.orderId = args.getString("originOrderId");
        }
        // This request sets its message type explicitly; cancelPreAuth sets none on its request.
        request.msgType = "29906543";
        request.authNo = args.getString("originAuthNo");
        request.operator = args.getString("operator");
        request.remark = args.getString("memo");

        final long seq = System.currentTimeMillis();
        NetManager.sendRequest(this, request, NetManager.TIMEOUT.NORMAL, PayResponse.class,
                new NetCallback() {
                    @Override
                    public void onTimeout(Context context) {
                        MySlf4jLog.debug(LOG, "收银台插件主Activity" + "->预授权完成撤销：超时。"
                                + BundleFormatter.formatElapsed(seq));
                        // On timeout, and on an error with no errorCode, the result uses
                        // FAIL_NETWORK_T and the trade timeout text with type 8, whereas
                        // queryMerchantInfo uses FAIL_NETWORK_N and the received message.
                        sendTransactionResult(8,
                                Const.SUB_CODE_PLATFORM.APP.getCode(),
                                Const.MAIN.NETWORK_ERROR.getCode(),
                                Const.MAIN.NETWORK_ERROR.getMsg(),
                                Const.SUB.FAIL_NETWORK_T.getCode(),
                                getResources().getString(R.string.umsmpospi_tradeTimeOut));
                    }

                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        MySlf4jLog.debug(LOG, "收银台插件主Activity" + "->预授权完成撤销：成功。"
                                + BundleFormatter.formatElapsed(seq));
                        PayResponse rsp = (PayResponse) response;
                        TransactionInfo transactionInfo = new TransactionInfo();
                        transactionInfo.orderId = rsp.orderId;
                        transactionInfo.payResponse = rsp;
                        transactionInfo.supportQpass = false;
                        // rsp.amount is parsed with Long.parseLong, so a null or non-numeric
                        // amount throws inside this callback.
                        transactionInfo.amount = Long.parseLong(rsp.amount);
                        // Phone and email come from extraArgs; on the path from onCreate through
                        // queryMerchantInfo, args and extraArgs are the same bundle.
                        transactionInfo.signMobileNo = extraArgs.getString("consumerPhone");
                        transactionInfo.signEmailNo=extraArgs.getString("consumerEmail");

                        // buildTransactionBundle sets the title and isShowEVoucherPage on this
                        // same TransactionInfo and returns a new bundle holding only it, so the
                        // voucher page gets none of the caller's other keys.
                        Bundle b = buildTransactionBundle(transactionInfo, 8);
                        b.putParcelable("TransactionInfo",
                                transactionInfo);
                        openPage("page_electric_voucher", b, AnimType.NONE);
                    }

                    @Override
                    public void onError(Context context, String errorCode, String errorMsg,
                                          BaseResponse response) {
                        MySlf4jLog.debug(LOG,
                                "收银台插件主Activity" + "->预授权完成撤销：失败。" + " errorCode="
                                        + errorCode + " errorMsg=" + errorMsg
                                        + BundleFormatter.formatElapsed(seq));
                        if (BundleFormatter.isNotEmpty(errorCode)) {
                            // 服务器返回错误，是业务错误
                            sendTransactionResult(8,
                                    Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                                    Const.MAIN.BUSNESS_ERROR.getCode(),
                                    Const.MAIN.BUSNESS_ERROR.getMsg(),
                                    errorCode,
                                    errorMsg
                            );
                        } else {
                            // 服务器未返回错误，是网络错误
                            sendTransactionResult(8,
                                    Const.SUB_CODE_PLATFORM.APP.getCode(),
                                    Const.MAIN.NETWORK_ERROR.getCode(),
                                    Const.MAIN.NETWORK_ERROR.getMsg(),
                                    Const.SUB.FAIL_NETWORK_T.getCode(),
                                    getResources().getString(R.string.umsmpospi_tradeTimeOut)
                            );
                        }
                    }
                });
    }

    /**
     * 预授权撤销
     *
     * @param args 调用参数
     */
    private void cancelPreAuth(final Bundle args) {
        // Same flow as cancelPreAuthComplete, but results are tagged with type 7 and the request
        // carries no msgType.
        final PreAuthCancelAction.PreAuthCancelRequest request = new PreAuthCancelAction.PreAuthCancelRequest();
        request.billsMID = args.getString("billsMID");
        request.billsTID = args.getString("billsTID");
        // 订单号 不一定有 有就取 ，没有就取merOrderId
        if (!originOrderIdCheck.validate(args.getString("originOrderId"))) {
            request.merOrderId = args.getString("originMerOrderId");
        } else {
            request.orderId = args.getString("originOrderId");
        }
        request.authNo = args.getString("originAuthNo");
        request.operator = args.getString("operator");
        request.remark = args.getString("memo");
        final long seq = System.currentTimeMillis();
        NetManager.sendRequest(this, request, NetManager.TIMEOUT.NORMAL, PayResponse.class,
                new NetCallback() {
                    @Override
                    public void onTimeout(Context context) {
                        MySlf4jLog.debug(LOG, "收银台插件主Activity" + "->预授权撤销：超时。"
                                + BundleFormatter.formatElapsed(seq));
                        sendTransactionResult(7,
                                Const.SUB_CODE_PLATFORM.APP.getCode(),
                                Const.MAIN.NETWORK_ERROR.getCode(),
                                Const.MAIN.NETWORK_ERROR.getMsg(),
                                Const.SUB.FAIL_NETWORK_T.getCode(),
                                getResources().getString(R.string.umsmpospi_tradeTimeOut)
                        );
                    }

                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        MySlf4jLog.debug(LOG, "收银台插件主Activity" + "->预授权撤销：成功。"
                                + BundleFormatter.formatElapsed(seq));
                        PayResponse rsp = (PayResponse) response;

                        TransactionInfo transactionInfo = new TransactionInfo();
                        transactionInfo.orderId = rsp.orderId;
                        transactionInfo.supportQpass = false;
                        transactionInfo.payResponse = rsp;

                        // As in cancelPreAuthComplete, the amount must parse as a long or this
                        // callback throws.
                        transactionInfo.amount = Long.parseLong(rsp.amount);
                        transactionInfo.signMobileNo = extraArgs.getString("consumerPhone");
                        transactionInfo.signEmailNo=extraArgs.getString("consumerEmail");
                        Bundle b = buildTransactionBundle(transactionInfo, 7);
                        b.putParcelable("TransactionInfo",
                                transactionInfo);
                        openPage("page_electric_voucher", b, AnimType.NONE);
                    }

                    @Override
                    public void onError(Context context, String errorCode, String errorMsg,
                                          BaseResponse response) {
                        MySlf4jLog.debug(LOG,
                                "收银台插件主Activity" + "->预授权撤销：失败。" + " errorCode="
                                        + errorCode + " errorMsg=" + errorMsg
                                        + BundleFormatter.formatElapsed(seq));
                        if (BundleFormatter.isNotEmpty(errorCode)) {
                            // 服务器返回错误，是业务错误
                            sendTransactionResult(7,
                                    Const.SUB_CODE_PLATFORM.REMOTE.getCode(),
                                    Const.MAIN.BUSNESS_ERROR.getCode(),
                                    Const.MAIN.BUSNESS_ERROR.getMsg(),
                                    errorCode,
                                    errorMsg
                            );
                        } else {
                            // 服务器未返回错误，是网络错误
                            sendTransactionResult(7,
                                    Const.SUB_CODE_PLATFORM.APP.getCode(),
                                    Const.MAIN.NETWORK_ERROR.getCode(),
                                    Const.MAIN.NETWORK_ERROR.getMsg(),
                                    Const.SUB.FAIL_NETWORK_T.getCode(),
                                    getResources().getString(R.string.umsmpospi_tradeTimeOut)
                            );
                        }
                    }
                });
    }

    /**
     * 支付接口：先查询订单状态，未支付则进入刷卡流程
     *
     * @param b 调用参数
     */
    private void payByOrderInfo(final Bundle b) {

        // Entry for code 1001: asks the server for the order's state before any card reading, so
        // an order already paid is answered at once without opening the swipe card page.
        GetOrderInfoAction.Request request = new GetOrderInfoAction.Request();
        request.orderId = b.getString("orderId");
        request.merOrderId = b.getString("merOrderId");
        // noDetailInfo is sent as an empty string rather than left unset.
        request.noDetailInfo = "";

        // 拿到订单信息 进入支付流程
        final long seq = System.currentTimeMillis();
        NetManager.sendRequest(UmsMposActivity.this, request, NetManager.TIMEOUT.NORMAL,
                ThirdPartyGetOrderInfoAction.Response.class, new NetCallback() {

                    @Override
                    public void onTimeout(Context context) {
                        MySlf4jLog.debug(LOG, "收银台插件主Activity" + "->订单支付：超时" + BundleFormatter.formatElapsed(seq));
                        // A timeout answers the caller with an error bundle built from the
                        // original arguments, code 1 and the memo string, without opening a page.
                        Bundle resultbd = ResponseBuilder.buildErrorBundle(
                                b,
                                1,
                                MyApplication
                                        .getResString(R.string.umsmpospi_error_memo));
                        returnPayResult(resultbd);
                    }

                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        ThirdPartyGetOrderInfoAction.Response rsp = (ThirdPartyGetOrderInfoAction.Response) response;
                        String orderState = rsp.orderState;
                        // Order states "0" and "2" count as unpaid and continue to card reading;
                        // any other state, null included, returns resultStatus "havetopay" to the
                        // caller.
                        if (!("2".equals(orderState) || "0".equals(orderState))) {
                            MySlf4jLog.debug(LOG, "收银台插件主Activity" + "->订单支付：成功，已经支付过"
                                    + BundleFormatter.formatElapsed(seq));
                            // This local b hides the method's b only inside this branch; the else
                            // branch below writes the TransactionInfo into the caller's bundle.
                            Bundle b = new Bundle();
                            b.putString("resultStatus", "havetopay");
                            b.putString("resultInfo",
                                    getResources().getString(R.string.umsmpospi_order_have_to_pay));
                            returnPayResult(b);
                        } else {
                            MySlf4jLog.debug(LOG, "收银台插件主Activity" + "->订单支付：成功。"
                                    + BundleFormatter.formatElapsed(seq));
                            // 说明是还没支付 进入支付流程
                            TransactionInfo transactionInfo = new TransactionInfo();
                            // The payment TransactionInfo uses type 1, IC card reading, no
                            // reversal, and the caller's order id and merchant order id.
                            transactionInfo.supportICCard = true;
                            transactionInfo.supportReversal = false; // 不支持冲正
                            transactionInfo.orderId = b.getString("orderId");
                            transactionInfo.msgType = "21000540";
                            transactionInfo.merOrderId = b.getString("merOrderId");
                            transactionInfo.transactionType = 1;
                            transactionInfo.title = getResources().getString(
                                    R.string.umsmpospi_mechant_aquire);
                            transactionInfo.hint = getResources().getString(
                                    R.string.umsmpospi_pay_with_ic_hint);

                            b.putParcelable("TransactionInfo",
                                    transactionInfo);
                            openPage("page_swipe_card", b, AnimType.NONE);

                        }

                    }

                    @Override
                    public void onError(Context context, String errorCode, String errorMsg,
                                          BaseResponse response) {
                        MySlf4jLog.debug(LOG, "收银台插件主Activity" + "->订单支付：失败。"
                                + " errorCode=" + errorCode + " errorMsg=" + errorMsg
                                + BundleFormatter.formatElapsed(seq));
                        // Errors, from the server or the network alike, answer with code 1 and the
                        // message as received.
                        Bundle resultbd = ResponseBuilder
                                .buildErrorBundle(b, 1, errorMsg);
                        returnPayResult(resultbd);
                    }
                });

    }

    /**
     * 插件功能码到收单类型的映射表。 <br>
     *
     * @param function 功能码
     * @return 收单类型
     */
    private int mapFunctionCodeToTransactionType(int function) {
        // Function codes missing from the switch map to 2, e.g. 1012 and 1024; 1010 gives 5 and
        // 1017 gives 10. The result tags the failure results that queryMerchantInfo sends.
        int transactionType = 2;// 未列出的功能码统一映射成收单
        switch (function) {
            case 1004:// 交易撤销
                transactionType = 4;
                break;
            case 1010:// 预授权
                transactionType = 5;
                break;
            case 1011:// 预授权完成
                transactionType = 6;
                break;
            case 1013:// 预授权撤销
                transactionType = 7;
                break;
            case 1014:// 预授权完成撤销
                transactionType = 8;
                break;
            case 1017:// 退货
                transactionType = 10;
                break;
            case 1020:// 自助取款
                transactionType = 16;
                break;
            case 1021:// 外卡收单
                transactionType = 17;
                break;

        }
        return transactionType;

    }

    /**
     * 构建交易Bundle包 <br>
     *
     * @param transactionType 本次交易的交易类型
     * @return 交易Bundle包
     */
    private Bundle buildTransactionBundle(TransactionInfo transactionInfo, int transactionType) {

        // Reads the caller's arguments from the intent on every call, so the launching intent must
        // still carry extra_args; the returned bundle is new and holds only the TransactionInfo.
        Bundle b = getIntent().getBundleExtra(EXTRA_ARGS);
        // A null argument gets a fresh TransactionInfo, as onCreate does for 1003; otherwise the
        // given object is changed in place.
        TransactionInfo info = (transactionInfo == null ? new TransactionInfo() : transactionInfo);
        info.isShowEVoucherPage = b.getBoolean("isShowEVoucherPage", true);
        info.transactionType = transactionType;
        // 第一步：通用参数赋值
        // 第二步：差异参数赋值
        switch (transactionType) {

            // Types 1, 2 and 11 share the acquiring title and slip preference; types not listed,
            // such as 9 or 16, keep whatever title the TransactionInfo already had.
            case 1: // 收单
            case 2:
            case 11:
                info.saleSlipFavorite = b.getString("saleSlipFavorite");
                info.title = getResources().getString(R.string.umsmpospi_mechant_aquire);
                break;
            // Reprinting also copies the order id and the consumer's phone and email from the
            // caller and sets isReprint.
            case 3: // 补发签购单
                info.saleSlipFavorite = b.getString("saleSlipFavorite");
                info.orderId = b.getString("orderId");
                info.signMobileNo = b.getString("consumerPhone");
                info.signEmailNo = b.getString("consumerEmail");
                info.title = getResources().getString(R.string.umsmpospi_resupply_voucher);
                info.isReprint = true;
                break;
            case 4:// 交易撤销
                info.saleSlipFavorite = b.getString("saleSlipFavorite");
                info.title = getResources().getString(R.string.umsmpospi_cancel_transaction);
                info.isRevocation = true;
                break;
            case 5: // 预授权
                info.title = getResources().getString(R.string.umsmpospi_pre_auth);
                break;
            case 6: // 预授权完成
                info.title = getResources().getString(R.string.umsmpospi_pre_auth_complete);
                break;
            case 7: // 预授权撤销
                info.title = getResources().getString(R.string.umsmpospi_pre_auth_cancel);
                break;
            case 8: // 预授权完成撤销
                info.title = getResources().getString(R.string.umsmpospi_pre_auth_fin_cancel);
                break;
            case 10: // 退货
                info.title = getResources().getString(R.string.umsmpospi_refund);
                break;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("TransactionInfo", info);
        return bundle;

    }

    /**
     * 返回交易响应结果给商家 <br>
     */
    public boolean sendTransactionResult(int transactionType, String sub_code_platform,
                                          String mainCode, String mainMsg, String subCode, String message) {
        // Builds a result for the caller without opening a page; the TransactionInfo here only
        // carries the message and type into ResponseBuilder.
        TransactionInfo info = new TransactionInfo();
        info.resultDesc = message;
        info.transactionType = transactionType;
        Bundle bundle = new Bundle();
        ResponseParam responseParam = new ResponseParam();
        responseParam.sub_code_platform = sub_code_platform;
        // ums_response is built first for every main code. For business and network errors the
        // switch below replaces the whole bundle with the one ResponseBuilder returns, while
        // success and parameter errors keep this bundle as it is.
        bundle.putString("ums_response",
                ResponseBuilder.build(
                        Const.Transaction.parseTransaction(info.transactionType),
                        responseParam, null,
                        mainCode,
                        mainMsg,
                        subCode, message));

        switch (Const.MAIN.parseMAIN(mainCode)) {
            case SUCCESS:
                break;
            case BUSNESS_ERROR: {
                bundle = ResponseBuilder.buildBusinessErrorBundle(info, bundle);
            }

            break;
            case NETWORK_ERROR: {
                bundle = ResponseBuilder.buildNetworkErrorBundle(bundle, info.transactionType,
                        info.resultDesc);
            }

            break;
            case PARAM_ERROR:
                break;

        }
        returnPayResult(bundle);

        // Always returns true; returnPayResult has already run by then.
        return true;
    }

    // 调用摄像头扫描到二维码返回重定向
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only CAPTURE_RESULT is handled; other request codes, and result codes other than OK and
        // CANCELED, do nothing.
        switch (requestCode) {
            case CAPTURE_RESULT:
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        // data must be non-null for RESULT_OK. A non-empty scanned serial number
                        // is paid at once with visibility 0; an empty or missing one opens the
                        // mobile pay page with the same TransactionInfo.
                        String paySerialNum = data.getStringExtra("CAPTURERESULT");
                        TransactionInfo transactionInfo = data.getParcelableExtra("TransactionInfo");
                        if (StringUtils.isNotEmpty(paySerialNum)) {
                            mobilePay(paySerialNum, transactionInfo, 0);
                        } else {
                            Bundle b = new Bundle();
                            b.putParcelable("TransactionInfo", transactionInfo);
                            openPage("page_mobile_pay", b, AnimType.NONE);
                        }
                    }
                    break;
                    case Activity.RESULT_CANCELED: {
                        // Backing out of the scanner reports a user cancel as a business error
                        // with transaction type 2.
                        sendTransactionResult(2,
                                Const.SUB_CODE_PLATFORM.APP.getCode(),
                                Const.MAIN.BUSNESS_ERROR.getCode(),
                                Const.MAIN.BUSNESS_ERROR.getMsg(),
                                Const.SUB.CANCEL_BACK.getCode(),
                                getResources().getString(R.string.umsmpospi_user_cancel_trans)
                        );

                    }
                    break;
                }
        }
    }

    /**
     * Pays with a scanned serial number: orderId and operator come from the intent's extra_args,
     * and the security code from SessionHelper, which in this class only queryMerchantInfo's
     * success callback fills in. transactionInfo must be non-null, since every callback writes its
     * title or response into it.
     */
    public void mobilePay(String paySerialNum, final TransactionInfo transactionInfo, final int payResultVisibility) {
        Bundle b = getIntent().getBundleExtra(EXTRA_ARGS);
        PayRequest request = new PayRequest();
        request.orderId = b.getString("orderId");
        request.paySerialNum = paySerialNum;
        request.saleType = "38";
        request.msgType = "21000541";
        request.operator = b.getString("operator");
        request.payType = "3";
        request.secuityCode = SessionHelper.getMerchantInfo().secuityCode;

        final long seq = System.currentTimeMillis();
        NetManager.sendRequest(this, request, NetManager.TIMEOUT.NORMAL, PayResponse.class,
                new NetCallback() {

                    @Override
                    public void onTimeout(Context context) {
                        MySlf4jLog.debug(LOG,
                                "收银台插件主Activity" + "->POS通支付：超时。"
                                        + BundleFormatter.formatElapsed(seq));
                        // Timeout and error share the result page when a camera exists, and only
                        // these two cases pass payResultVisibility to it.
                        transactionInfo.title = getResources().getString(
                                R.string.umsmpospi_scan_result);
                        Bundle b = new Bundle();
                        b.putParcelable("TransactionInfo", transactionInfo);
                        b.putBoolean("success", false);//标志支付失败
                        b.putInt("visibility", payResultVisibility);
                        b.putString("errInfo",
                                MyApplication.getResString(R.string.umsmpospi_tradeTimeOut));
                        // Without a camera the result page is skipped and the caller gets a result
                        // bundle at once. The timeout text passed here is what lets
                        // noCameraReturnResult classify the result as a timeout.
                        if (CameraHelper.hasCamera()) {
                            openPage("page_posmpay_result", b,
                                    AnimType.NONE);
                        } else {// 没摄像头直接返回支付结果
                            returnPayResult(noCameraReturnResult(MyApplication
                                    .getResString(R.string.umsmpospi_tradeTimeOut), ""));
                        }
                    }

                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        MySlf4jLog.debug(LOG, "收银台插件主Activity" + "->POS通支付：成功。"
                                + BundleFormatter.formatElapsed(seq));
                        PayResponse rsp = (PayResponse) response;
                        // On success the result page opens whether or not a camera exists; the
                        // response takes the consumer phone and email from transactionInfo before
                        // the page opens.
                        transactionInfo.payResponse = rsp;
                        transactionInfo.payResponse.phoneNumber = transactionInfo.signMobileNo;
                        transactionInfo.payResponse.emailNumber=transactionInfo.signEmailNo;
                        transactionInfo.orderId = rsp.orderId;

                        transactionInfo.title = getResources().getString(
                                R.string.umsmpospi_scan_result);
                        Bundle b = new Bundle();
                        b.putParcelable("TransactionInfo", transactionInfo);
                        b.putBoolean("success", true);//标志支付成功
                        openPage("page_posmpay_result", b, AnimType.NONE);
                    }

                    @Override
                    public void onError(Context context, String errorCode, String errorMsg,
                                          BaseResponse response) {
                        MySlf4jLog.debug(LOG,
                                "收银台插件主Activity" + "->POS通支付：失败。" + " errorCode="
                                        + errorCode
                                        + " errorMsg=" + errorMsg + BundleFormatter.formatElapsed(seq));

                        // 处理错误情况

                        transactionInfo.title = getResources().getString(
                                R.string.umsmpospi_scan_result);
                        Bundle b = new Bundle();
                        b.putParcelable("TransactionInfo", transactionInfo);
                        b.putBoolean("success", false);//标志支付失败
                        b.putInt("visibility", payResultVisibility);
                        b.putString("errInfo", errorMsg);
                        b.putString("errorCode", errorCode);

                        if (CameraHelper.hasCamera()) {
                            openPage("page_posmpay_result",
                                    b, AnimType.NONE);
                        } else {// 没摄像头直接返回支付结果
                            // Without a camera an error goes straight to the caller; a non-empty
                            // errorCode there marks the result as remote with that code.
                            returnPayResult(noCameraReturnResult(errorMsg,
                                    errorCode));
                        }
                    }
                });
    }

    /**
     * 没有摄像头手机处理，直接在扫码成功和超时的时候，调用返回收银台的方法
     *
     * @param failMsg 订单查询超时，订单查询失败(失败原因)
     * @return 返回给收银台的结果
     */
    public Bundle noCameraReturnResult(String failMsg, String errorCode) {
        // Builds the bundle returned when no result page is shown; failMsg must be non-null, since
        // equals is called on it. A failMsg equal to the trade timeout text means a network
        // timeout with payStatus "timeout"; anything else means a business failure with payStatus
        // "fail".
        Bundle bundle = new Bundle();
        ResponseParam responseParam = new ResponseParam();
        responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();

        String responseStr;
        if (failMsg.equals(MyApplication.getResString(R.string.umsmpospi_tradeTimeOut))) {
            // 支付超时
            bundle.putString("payStatus", "timeout");
            responseStr = ResponseBuilder.build(Const.Transaction.UMS_TRADE_POS,
                    responseParam, null, Const.MAIN.NETWORK_ERROR.getCode(),
                    Const.MAIN.NETWORK_ERROR.getMsg(),
                    Const.SUB.FAIL_NETWORK_T.getCode(),
                    failMsg
            ); // 支付超时
        } else {
            bundle.putString("payStatus", "fail");
            // Example: errorCode "E1" gives sub platform REMOTE and sub code "E1"; errorCode ""
            // keeps APP and uses FAIL_NETWORK_N.
            if (BundleFormatter.isNotEmpty(errorCode)) {
                responseParam.sub_code_platform = Const.SUB_CODE_PLATFORM.REMOTE.getCode();
            }
            String code = "";
            if (BundleFormatter.isNotEmpty(errorCode)) {
                code = errorCode;
            } else {
                code = Const.SUB.FAIL_NETWORK_N.getCode();
            }
            responseStr = ResponseBuilder.build(Const.Transaction.UMS_TRADE_POS,
                    responseParam, null, Const.MAIN.BUSNESS_ERROR.getCode(),
                    Const.MAIN.BUSNESS_ERROR.getMsg(), code,
                    failMsg
            );// 支付失败
        }
        // Signature and print statuses are always unUpload and unPrint here, since this path
        // returns before any result page.
        bundle.putString("signatureStatus", "unUpload");
        bundle.putString("printStatus", "unPrint");
        bundle.putString("resultInfo", failMsg);
        bundle.putString("ums_response", responseStr);

        return bundle;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MySlf4jLog.debug(LOG, "主页面OnCreate");
        AppLog.info("activity OnCreate start");
        super.onCreate(savedInstanceState);
        try {
            // The IMEI is only logged; any exception while reading it is swallowed so startup
            // continues.
            String imei = DeviceInfo.getImei(MyApplication.getAppContext());
            MySlf4jLog.debug(LOG, "主页面 imei=[" + imei + "]");
        } catch (Exception e) {
            // DO NOTHING!
        }

        // The stored width is the display width less DensityUtil.dpToPx(this, 20) twice: if that
        // returns 60, a 1080-pixel-wide display is stored as 960. Height is stored unchanged.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        DeviceInfoUtil.setScreenWidth(dm.widthPixels - DensityUtil.dpToPx(this, 20.0F) * 2);
        DeviceInfoUtil.setScreenHeight(dm.heightPixels);
        // 获取intent对象以及该intent中携带的数据包
        Intent intent = getIntent();
        // The caller's bundle must be present, because saveMerchantInfo and the switch below read
        // it without a null check.
        extraArgs = intent.getBundleExtra(EXTRA_ARGS);
        saveMerchantInfo(extraArgs);

        // A missing functioncode defaults to 1000, which opens the order page.
        int funtionCode = extraArgs.getInt("functioncode", 1000);
        functionCode = "" + funtionCode;
        showHeadOrNot(false, "");

        // Three kinds of path start here: codes that open a page at once, codes that first query
        // merchant information (1004, 1011, 1013, 1014, 1017, 1020, 1021, 1024), and codes that
        // first try a crash log upload (1007, 1010, 1012) before dispatchFunctionCode.
        switch (funtionCode) {

            case 1000: {
                // 下单
                MySlf4jLog.info(LOG, "接口调用->下单接口");
                openPage("page_book_order", extraArgs, AnimType.NONE);
                AppLog.info("插件下单");
            }
            break;
            case 1001: {
                MySlf4jLog.info(LOG, "接口调用->支付接口");
                // Payment checks the order's state first; see payByOrderInfo.
                payByOrderInfo(extraArgs);
                AppLog.info("易POS支付");
            }
            break;
            case 1002: { // 订单信息查询
                MySlf4jLog.info(LOG, "接口调用->订单信息接口");
                // 直接跳转 页面
                openPage("page_query_order", extraArgs, AnimType.NONE);
                AppLog.info("订单信息查询");
            }
            break;
            case 1003: { // 补发签购单
                MySlf4jLog.info(LOG, "接口调用->补发签购单");
                // Reprint builds its TransactionInfo from the intent's extra_args through
                // buildTransactionBundle, so this page receives only that TransactionInfo and not
                // the caller's other keys.
                openPage("page_resupply_voucher", buildTransactionBundle(null, 3),
                        AnimType.NONE);
                AppLog.info("补发签购单");
            }
            break;
            case 1004: { // 交易撤销

                MySlf4jLog.info(LOG, "接口调用->交易撤销接口");
                queryMerchantInfo(funtionCode, extraArgs);
                AppLog.info("交易撤销");
            }
            break;
            case 1005: { // 打印小票
                MySlf4jLog.info(LOG, "接口调用->打印小票接口");
                openPage("page_print_bill", extraArgs, AnimType.NONE);
                AppLog.info("打印小票");
            }
            break;
            case 1006: {
                MySlf4jLog.info(LOG, "接口调用->版本检查更新接口");
                // 直接跳转 页面
                openPage("page_check_version_update", extraArgs, AnimType.NONE);
                AppLog.info("版本检查更新");
            }
            break;
            case 1007: {// 连接设备
                MySlf4jLog.info(LOG, "接口调用->连接易POS接口");
                // 连接易POS，先上报日志
                extraArgs.putString("PLUGIN_TYPE", "deviceConnect");
                collectAndUploadLogs(this, funtionCode, extraArgs, true);
                AppLog.info("连接易POS");
            }
            break;
            case 1012:// 扫码一键支付
            {
                // 先去上报收集日志
                MySlf4jLog.info(LOG, "接口调用->一键支付接口");
                collectAndUploadLogs(this, funtionCode, extraArgs, false);
                AppLog.info("易POS一键支付");

            }
            break;
            case 1013://预授权撤销 1013
            {
                MySlf4jLog.info(LOG, "接口调用->预授权撤销接口");
                AppLog.info("预授权撤销");
                queryMerchantInfo(funtionCode, extraArgs);
            }
            break;


            case 1010: { // 预授权
                MySlf4jLog.info(LOG, "接口调用->预授权接口");
                // Pre-authorization uploads logs without forcing a lone file, then continues
                // through dispatchFunctionCode to queryMerchantInfo.
                collectAndUploadLogs(this, funtionCode, extraArgs, false);

                AppLog.info("预授权");
            }
            break;

            case 1011: { // 预授权完成
                MySlf4jLog.info(LOG, "接口调用->预授权完成接口");
                queryMerchantInfo(funtionCode, extraArgs);
                AppLog.info("预授权完成");
            }
            break;

            case 1014: { // 预授权完成撤销
                MySlf4jLog.info(LOG, "接口调用->预授权完成撤销接口");
                queryMerchantInfo(funtionCode, extraArgs);
                AppLog.info("预授权完成撤销");
            }
            break;

            case 1009: // 获取设备号 1009
            {
                MySlf4jLog.info(LOG, "接口调用->获取设备号接口");
                openPage("page_get_device_info", extraArgs, AnimType.NONE);
                AppLog.info("获取设备号");

            }
            break;
            case 1020:
                MySlf4jLog.info(LOG, "接口调用->自助取款");
                queryMerchantInfo(funtionCode, extraArgs);
                AppLog.info("自助取款");
                break;

            case 1021:
                MySlf4jLog.info(LOG, "接口调用->外卡收单");
                queryMerchantInfo(funtionCode, extraArgs);
                AppLog.info("外卡收单");
                break;

            case 1017: // 退货
                MySlf4jLog.info(LOG, "接口调用->退货接口");
                queryMerchantInfo(funtionCode, extraArgs);
                AppLog.info("插件联机退货 接口调用->退货接口");
                break;
            case 1024://1024POS通退货
                MySlf4jLog.info(LOG, "接口调用->POS通退货");
                queryMerchantInfo(funtionCode, extraArgs);
                AppLog.info("外卡收单");
                break;

            case 1018:// 余额查询
                MySlf4jLog.info(LOG, "接口调用->余额查询接口");
                openPage("page_query_balance", extraArgs, AnimType.NONE);
                AppLog.info("余额查询");

                break;
            case 1019: // 查询打印
                MySlf4jLog.info(LOG, "接口调用->查询打印接口");
                // Query-print adds a TransactionInfo of type 15 to the caller's bundle and opens
                // its page with no server call first.
                TransactionInfo transactionInfo = new TransactionInfo();
                transactionInfo.transactionType = 15;
                transactionInfo.title = getResources().getString(R.string.umsmpospi_count_transaction);

                extraArgs.putParcelable("TransactionInfo", transactionInfo);
                openPage("page_query_print", extraArgs, AnimType.NONE);
                AppLog.info("查询打印");
                break;
            case 1016:// 刷卡取卡号
                MySlf4jLog.info(LOG, "接口调用->刷卡取卡号接口");
                TransactionInfo info = new TransactionInfo();
                // The card number flow sends a fixed order id set here, with type 9, to the swipe
                // card page.
                info.orderId = "122014062726708688";
                info.supportICCard = true;
                info.supportReversal = false; // 不支持冲正
                info.transactionType = 9;
                info.title = getResources().getString(R.string.umsmpospi_swipe_get_card_title);
                info.hint = getResources().getString(R.string.umsmpospi_get_track_swipe_hint);
                extraArgs.putParcelable("TransactionInfo", info);
                openPage("page_swipe_card", extraArgs, AnimType.NONE);
                AppLog.debug("易POS取卡号");
                break;
            // An unknown code is only logged, and no page is opened.
            default: {
                MySlf4jLog.info(LOG, "接口调用->不明接口。");
            }
            break;
        }

    }// end onCreate


    /**
     * This and the lifecycle overrides that follow only log the event before handing it to the
     * base class.
     */
    @Override
    protected void onDestroy() {
        MySlf4jLog.debug(LOG, "主页面onDestroy");
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {

        MySlf4jLog.debug(LOG, "主页面onLowMemory");
        super.onLowMemory();
    }

    @Override
    protected void onPause() {

        MySlf4jLog.debug(LOG, "主页面onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        MySlf4jLog.debug(LOG, "主页面onResume");
        super.onResume();
    }

    @Override
    protected void onStop() {

        MySlf4jLog.debug(LOG, "主页面onStop");
        super.onStop();
    }

    @Override
    public void onTrimMemory(int level) {
        // The trim level is logged both as a number and as the name
        // MyApplication.trimMemoryLevelName gives it.
        MySlf4jLog.debug(LOG,
                "主页面onTrimMemory level=" + level + " levelStr="
                        + MyApplication.trimMemoryLevelName(level));
        super.onTrimMemory(level);
    }

    /**
     * Page switches made with a PageSwitchParam first reapply the required orientation, then defer
     * to the base class.
     */
    @Override
    public Fragment openPage(PageSwitchParam param) {
        this.adjustScreenOrientation();
        return super.openPage(param);
    }

    @Override
    public void popPage() {
        // Going back a page also reapplies the orientation first, so the page shown again follows
        // BuildFlavor.LANDSCAPE.
        this.adjustScreenOrientation();
        super.popPage();
    }

}
