/*
 * Wraps the UmsPayManager payment SDK for the rest of the app. Each public request method writes a
 * functionType value into the caller's Bundle and hands it to beginUmsPay. beginUmsPay calls
 * umspay with DHJTManager's context and forwards the response Bundle to the caller's MyListener.
 * The SDK is initialised once, in a static block, the first time this class is used, so
 * DHJTManager must already hold a context by then.
 */
package com.chinaums.commondhjt.aidl;

import android.os.Bundle;

import com.chinaums.commondhjt.service.DHJTManager;
import com.chinaums.mpos.aar.IUmsPayListener;
import com.chinaums.mpos.aar.UmsPayManager;

public class MyService {
    static {
        // Runs once, at class initialisation, with whatever context DHJTManager returns at that
        // moment; later changes to that context do not repeat this init, although each request
        // passes the current context again.
        UmsPayManager.getInstance().init(DHJTManager.getInstance().getContext());
    }

    /**
     * 申请银商服务
     *
     * @param params 请求参数
     * @param listener 结果回调
     */
    private void beginUmsPay(Bundle params, final MyListener listener) {

        // The SDK's response Bundle is forwarded untouched. This method adds no error handling or
        // thread switching, so the listener sees exactly what the SDK returns, on the thread the
        // SDK calls back on.
        UmsPayManager.getInstance().umspay(DHJTManager.getInstance().getContext(), params, new IUmsPayListener() {

            @Override
            public void onReturnResult(Bundle response) {
                listener.umsServiceResult(response);
            }

        });
    }

    /**
     * 刷卡支付
     */
    public void pay(Bundle params, MyListener listener) {
        // This writes into the caller's own Bundle and replaces any functionType already there. A
        // reused Bundle keeps this value until another request method overwrites it.
        params.putString("functionType", PayFunctionType.UMS_TRADE_PAY);
        beginUmsPay(params, listener);

    }

    /**
     * 退货
     */
    public void refund(Bundle params, MyListener listener) {
        params.putString("functionType", PayFunctionType.UMS_TRADE_REFUND);
        beginUmsPay(params, listener);

    }

    /**
     * 订单号查询订单信息
     */
    public void queryOrderInfo(Bundle params, MyListener listener) {
        params.putString("functionType", PayFunctionType.UMS_TRADE_QUERY_ORDER);
        beginUmsPay(params, listener);

    }

    /**
     * 查询银联卡卡号
     */
    public void getCardNum(Bundle params, MyListener listener) {
        // Stored with putSerializable rather than putString, as in setDevice, but the value is
        // still a String constant.
        params.putSerializable("functionType", PayFunctionType.UMS_TRADE_CARD_NUM_GET);
        beginUmsPay(params, listener);
    }

    /**
     * 连接银联终端
     */
    public void setDevice(Bundle params, MyListener listener) {
        params.putSerializable("functionType", PayFunctionType.UMS_DEVICE_CONNECT);
        beginUmsPay(params, listener);
    }

    /**
     * 打印
     */
    public void printBill(Bundle params, MyListener listener) {
        params.putString("functionType", PayFunctionType.UMS_DEVICE_PRINT);
        beginUmsPay(params, listener);
    }

    /**
     * 查询并打印
     */
    public void printUms(Bundle params, MyListener listener) {
        // Takes a literal functionType instead of a PayFunctionType constant; its suffix is the
        // same as UMS_DEVICE_PRINT's.
        params.putString("functionType", "ums.device.query.print.cpuhqbfa");
        beginUmsPay(params, listener);
    }

    /**
     * 查询余额
     */
    public void balanceQuery(Bundle params, MyListener listener) {
        params.putString("functionType", "ums.trade.query.balance.ow3rvadd3");
        beginUmsPay(params, listener);
    }

    /**
     * 取消交易
     */
    public void cancelTransaction(Bundle params, MyListener listener) {
        params.putString("functionType", PayFunctionType.UMS_TRADE_PAY_CANCEL);
        beginUmsPay(params, listener);
    }



    /**
     * 获取POS编号的服务
     */
    public void getDeviceId(Bundle params, MyListener listener) {
        params.putString("functionType", PayFunctionType.UMS_DEVICE_GET_ID);
        beginUmsPay(params, listener);
    }

    /**
     * 补充交易凭证
     */
    public void showTransactionInfoAndSign(Bundle params, MyListener listener) {
        params.putString("functionType", PayFunctionType.UMS_TRADE_RESUPPLY_VOUCHER);
        beginUmsPay(params, listener);
    }

    public void payOrder(Bundle params, MyListener listener) {

    }

    public void returnGoods(Bundle params, MyListener listener) {

    }

    public void preAuth(Bundle params, MyListener listener) {

    }
    public void preAuthCancel(Bundle params, MyListener listener) {

    }
    public void preAuthFin(Bundle params, MyListener listener) {

    }
    public void preAuthFinCancel(Bundle params, MyListener listener) {

    }
    public void checkVersionUpdate(Bundle params, MyListener listener) {

    }
    public void checkCurrentEnv(Bundle params, MyListener listener) {

    }
    public void bookOrder(Bundle params, MyListener listener) {

    }


    /**
     * The single callback type used by every request method here; it receives the response Bundle
     * exactly as the SDK delivered it.
     */
    public interface MyListener {
        void umsServiceResult(Bundle body);
    }
}
