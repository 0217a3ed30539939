/*
 * Fills result Bundles for the caller and builds the ums_response JSON. Every status goes under
 * the key statusKey picks for the transaction type. The build overloads write success and can add
 * resultInfo or order fields. The error builders write fail or timeout instead.
 */
package com.chinaums.mpos;

import android.os.Bundle;

import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.model.param.ResponseParam;
import com.chinaums.mpos.net.base.PayResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 组装返回给调用方的结果Bundle与标准应答ums_response
 */
public class ResponseBuilder {

    /** 各交易类型的结果状态键（值为success、fail或timeout） */
    private static String statusKey(int transactionType) {
        // Example: type 10 writes refundStatus, type 4 cancelStatus, and an unlisted type such as
        // 2 payStatus.
        switch (transactionType) {
            case 3:
            case 9:
            case 14:
            case 15:
            case 18:
                return "resultStatus";
            case 4:
            case 7:
            case 8:
            case 12:
                return "cancelStatus";
            case 10:
                return "refundStatus";
            default:
                return "payStatus";
        }
    }

    /** 交易成功 */
    public static Bundle build(Bundle bundle, int transactionType) {
        bundle.putString(statusKey(transactionType), "success");
        return bundle;
    }

    /** 交易成功，附结果说明 */
    public static Bundle build(Bundle bundle, int transactionType, String resultInfo) {
        // Reuses the two-argument build so the status is set first and resultInfo goes into the
        // same Bundle.
        build(bundle, transactionType).putString("resultInfo", resultInfo);
        return bundle;
    }

    /** 附上订单信息 */
    public static Bundle build(Bundle bundle, TransactionInfo info) {
        // info.payResponse must already be set; only merOrderId comes from info itself.
        PayResponse rsp = info.payResponse;
        bundle.putString("orderId", rsp.orderId);
        bundle.putString("amount", rsp.amount);
        bundle.putString("dealDate", rsp.dealDate);
        bundle.putString("merOrderId", info.merOrderId);
        bundle.putString("authNo", rsp.authNo);
        bundle.putString("cardNo", rsp.cardNo);
        return bundle;
    }

    /** 标准应答JSON：交易名、主码、子码及子码来源，有应答时带上应答字段 */
    public static String build(Const.Transaction transaction, ResponseParam param, PayResponse response,
                               String mainCode, String mainMsg, String subCode, String subMsg) {
        Gson gson = new Gson();
        // Starts from the response's own fields, so any of them named like the code fields below
        // is overwritten by those.
        JsonObject json = response == null ? new JsonObject() : gson.toJsonTree(response).getAsJsonObject();
        json.addProperty("transaction", transaction.getValue());
        json.addProperty("main_code", mainCode);
        json.addProperty("main_msg", mainMsg);
        json.addProperty("sub_code", subCode);
        json.addProperty("sub_msg", subMsg);
        // param must not be null here, unlike response.
        json.addProperty("sub_code_platform", param.sub_code_platform);
        return json.toString();
    }

    /** 调用失败，订单号取自调用参数 */
    public static Bundle buildErrorBundle(Bundle args, int transactionType, String resultInfo) {
        // Starts a fresh Bundle, so args is only read; missing orderId or merOrderId keys are
        // stored as null.
        Bundle bundle = new Bundle();
        bundle.putString(statusKey(transactionType), "fail");
        bundle.putString("resultInfo", resultInfo);
        bundle.putString("orderId", args.getString("orderId"));
        bundle.putString("merOrderId", args.getString("merOrderId"));
        return bundle;
    }

    public static Bundle buildBusinessErrorBundle(TransactionInfo info, Bundle bundle) {
        bundle.putString(statusKey(info.transactionType), "fail");
        bundle.putString("resultInfo", info.resultDesc);
        return bundle;
    }

    /** 网络错误时交易结果未知，按超时返回 */
    public static Bundle buildNetworkErrorBundle(Bundle bundle, int transactionType, String resultInfo) {
        bundle.putString(statusKey(transactionType), "timeout");
        bundle.putString("resultInfo", resultInfo);
        return bundle;
    }
}
