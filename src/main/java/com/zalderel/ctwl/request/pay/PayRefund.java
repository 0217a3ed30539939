/*
 * Requests a refund for a paid order: refund copies the order number, refund number, amounts,
 * platform key and transaction id out of an OrderWxInfo and sends, and getParams posts them under
 * snake_case field names.
 */
package com.zalderel.ctwl.request.pay;

import android.content.Context;
import android.os.Handler;

import com.zalderel.ctwl.model.order.OrderWxInfo;
import com.zalderel.ctwl.request.base.DialogRequest;

import org.xutils.http.RequestParams;

/**
 * 退款
 */
public class PayRefund extends DialogRequest {
    private String outRefundNo;
    private String platformKey;
    private String transactionId;
    private String totalFee;
    private String refundFee;
    private String outTradeNo;

    public PayRefund(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public String getTag() {
        return "http://app-server.example:8006/Cserver/web/interface/pay/v1/refund";
    }

    @Override
    public void onSuccess(String result) {
        hideProgress();
        sendMessage(1003, 611, 0, result);
    }

    /**
     * Replaces the DialogRequest behaviour: the progress dialog is dismissed and the error goes
     * straight to the handler with arg1 611, without calling super.onError and without a popup.
     */
    @Override
    public void onError(int errorCode, String message) {
        hideProgress();
        sendMessage(errorCode, 611, 0, message);
    }

    public void refund(OrderWxInfo orderWxInfo) {
        this.outRefundNo = orderWxInfo.getOrderNoRe();
        this.platformKey = orderWxInfo.getWxKey();
        this.transactionId = orderWxInfo.getTheransactionId();
        // total_fee takes the order amount and refund_fee the refund amount, both passed on as
        // strings without conversion.
        this.totalFee = orderWxInfo.getOrderAmt();
        this.refundFee = orderWxInfo.getOrderAmtRe();
        this.outTradeNo = orderWxInfo.getOrderNo();
        send();
    }

    @Override
    public RequestParams getParams() {
        RequestParams params = super.getParams();
        params.addBodyParameter("out_refund_no", outRefundNo);
        params.addBodyParameter("out_trade_no", outTradeNo);
        params.addBodyParameter("total_fee", totalFee);
        params.addBodyParameter("platformKey", platformKey);
        params.addBodyParameter("transaction_id", transactionId);
        params.addBodyParameter("refund_fee", refundFee);
        return params;
    }
}
