/*
 * Looks up a payment order for a given pay type, passes the decoded OrderWxInfo to the handler,
 * and records its key as the current shop code in BaseApplication. getParams builds its own
 * parameter set instead of extending the base one, and onSuccess picks the message arg1 from the
 * pay type.
 */
package com.zalderel.ctwl.request.pay;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalderel.ctwl.base.BaseApplication;
import com.zalderel.ctwl.model.order.OrderWxInfo;
import com.zalderel.ctwl.request.base.DialogRequest;
import com.zalderel.ctwl.util.PrefManager;

import org.xutils.http.RequestParams;

public class PayOrderQuery extends DialogRequest {
    private String orderNo;
    private String payType;

    public PayOrderQuery(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public String getTag() {
        return "http://app-server.example:8006/Cserver/web/interface/pay/v1/queryPayOrder";
    }

    @Override
    public RequestParams getParams() {
        // Starting from a fresh RequestParams means nothing from BaseRequest.getParams is
        // included, so the employee id and Auth values are added by hand.
        RequestParams params = new RequestParams(getTag());
        params.addBodyParameter("employeeId", PrefManager.getInstance(context).getEmployeeId());
        params.addBodyParameter("Auth", PrefManager.getInstance(context).getAuth());
        params.addBodyParameter("acType", "A");
        params.addBodyParameter("companyCode", "WX_PAY");
        params.addBodyParameter("orderNo", orderNo);
        params.addBodyParameter("payType", payType);
        return params;
    }

    @Override
    public void onSuccess(String result) {
        hideProgress();
        JsonParser parser = new JsonParser();
        JsonObject json = parser.parse(result).getAsJsonObject();
        Gson gson = new Gson();
        OrderWxInfo order = gson.fromJson(json, OrderWxInfo.class);
        // The shop code is set before the handler is notified, so code handling the message can
        // already read it.
        BaseApplication.setCurrentShopCode(order.getWxKey());
        int type;
        // Example: payType QO gives arg1 401; any other value gives 402.
        if (payType.equals("QO")) {
            type = 401;
        } else {
            type = 402;
        }
        if (order != null) {
            sendMessage(1003, type, 0, order);
        } else {
            sendMessage(1005, type, 0, "解析失效");
        }
    }

    public void query(String orderNo, String payType) {
        this.orderNo = orderNo;
        this.payType = payType;
        send();
    }
}
