/*
 * Asks for the payment status of an order given its number, platform key and pay type, and
 * forwards the raw reply to the handler.
 */
package com.zalderel.ctwl.request.pay;

import android.content.Context;
import android.os.Handler;

import org.xutils.http.RequestParams;

import com.zalderel.ctwl.request.base.DialogRequest;

/**
 * 状态查询
 */
public class PayStatusQuery extends DialogRequest {
    private String orderNo;
    private String platformKey;
    private String payType;

    public PayStatusQuery(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public String getTag() {
        return "http://app-server.example:8006/Cserver/web/interface/pay/v1/queryPayStatus";
    }

    @Override
    public RequestParams getParams() {
        RequestParams params = super.getParams();
        params.addBodyParameter("Order_No", orderNo);
        params.addBodyParameter("PlatformKey", platformKey);
        params.addBodyParameter("payType", payType);
        return params;
    }

    @Override
    public void onSuccess(String result) {
        hideProgress();
        // Every reply goes out as code 1003 with arg1 401, the same arg1 PayOrderQuery uses for
        // pay type QO, and the string is not parsed here.
        sendMessage(1003, 401, 0, result);
    }

    public void query(String orderNo, String platformKey, String payType) {
        this.orderNo = orderNo;
        this.platformKey = platformKey;
        this.payType = payType;
        send();
    }
}
