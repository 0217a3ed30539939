/*
 * Static accessors over the SessionManager singleton's fields, plus a handler that ends the call
 * with a failure when the session expires. Getters return the objects held at that moment, so
 * after clear() a list obtained earlier is no longer the session's list.
 */
package com.chinaums.mpos;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.model.MerchantInfo;
import com.chinaums.mpos.model.SignRemarkInfo;

import java.util.List;

/**
 * 会话数据的存取
 */
public class SessionHelper {

    public static MerchantInfo getMerchantInfo() {
        return SessionManager.getInstance().merchantInfo;
    }

    public static void setMerchantInfo(MerchantInfo info) {
        SessionManager.getInstance().merchantInfo = info;
    }

    public static void setItems(List items) {
        SessionManager.getInstance().items = items;
    }

    public static List<SignRemarkInfo> getIcRemarks() {
        return SessionManager.getInstance().icRemarks;
    }

    public static String getRiskData() {
        return SessionManager.getInstance().riskData;
    }

    /**
     * 会话超时：结束本次调用，把失败结果交还调用方
     */
    public static void onSessionExpired(Context context) {
        Bundle result = new Bundle();
        result.putString("resultStatus", "fail");
        result.putString("resultInfo", MyApplication.getResString(R.string.umsmpospi_session_expired));
        // Always uses resultStatus whatever the transaction; a context that is not an Activity is
        // passed on as null.
        MyApplication.returnResult(result, context instanceof Activity ? (Activity) context : null);
    }
}
