/*
 * Places a unified payment order and passes the returned code_url to the handler. The device id
 * comes from preferences once in the constructor, submit stores the remaining order data and
 * sends, and onSuccess decodes the reply into UnifiedOrder.
 */
package com.zalderel.ctwl.request.pay;

import android.content.Context;
import android.os.Handler;

import com.zalderel.ctwl.model.pay.UnifiedOrder;
import com.zalderel.ctwl.request.base.DialogRequest;
import com.zalderel.ctwl.util.DataUtils;
import com.zalderel.ctwl.util.JsonUtils;
import com.zalderel.ctwl.util.PrefManager;

import org.xutils.http.RequestParams;

/**
 * 统一下单
 */
public class UnifiedOrderPay extends DialogRequest {
    private String orderNo;
    private String platformKey;
    private String totalFee;
    private String productDesc;
    private String subStationName;
    private String deviceId;


    public UnifiedOrderPay(Context context, Handler handler) {
        super(context, handler);
        // Read once per instance, so a channelId saved later is not picked up by an existing
        // object.
        this.deviceId = PrefManager.getInstance(context).getString("channelId", PrefManager.USER_MSG_FILE);
    }

    @Override
    public String getTag() {
        return "http://app-server.example:8006/Cserver/web/interface/pay/v1/unifiedorder";
    }

    @Override
    public RequestParams getParams() {
        RequestParams params = super.getParams();
        params.addBodyParameter("Order_No", orderNo);
        params.addBodyParameter("PlatformKey", platformKey);
        params.addBodyParameter("Total_Fee", totalFee);
        params.addBodyParameter("Product_Desc", productDesc);
        params.addBodyParameter("deviceId", deviceId);
        params.addBodyParameter("sub_station_name", subStationName);
        return params;
    }

    @Override
    public void onSuccess(String result) {
        hideProgress();
        // A blank reply takes the 1005 path; otherwise the reply is decoded and only its code_url
        // string reaches the handler, with arg1 402 in both cases.
        if (!DataUtils.isBlankText(result)) {
            UnifiedOrder order = JsonUtils.fromJson(result, UnifiedOrder.class);
            sendMessage(1003, 402, 0, order.getCode_url());
        } else {
            sendMessage(1005, 402, 0, "解析失效");
        }
    }

    /**
     * platformKey comes last here though getParams sends it second, so callers must follow this
     * argument order.
     */
    public void submit(String orderNo, String totalFee, String productDesc, String subStationName, String platformKey) {
        this.orderNo = orderNo;
        this.totalFee = totalFee;
        this.productDesc = productDesc;
        this.subStationName = subStationName;
        this.platformKey = platformKey;
        send();
    }
}
