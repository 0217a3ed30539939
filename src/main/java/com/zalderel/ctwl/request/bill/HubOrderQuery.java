/*
 * Looks up one order by number through a hub service and hands the handler a filled OrderInfo.
 * query sets the order number and phone flag, getParams turns them into a HUB001 service call, and
 * onSuccess converts the flat JSON reply through parseOrderInfo, reporting 1005 when that returns
 * null.
 */
package com.zalderel.ctwl.request.bill;

import android.content.Context;
import android.os.Handler;

import com.zalderel.ctwl.model.order.OrderInfo;
import com.zalderel.ctwl.request.base.DialogRequest;
import com.zalderel.ctwl.util.JsonUtils;
import com.zalderel.ctwl.util.PrefManager;

import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 交易编号、提货单号、运单号查询
 */
public class HubOrderQuery extends DialogRequest {
    private String orderNo;
    private String telFlag;

    public HubOrderQuery(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public String getTag() {
        return "http://app-server.example:8006/Cserver/web/interface/hub/normal";
    }

    @Override
    public RequestParams getParams() {
        RequestParams params = super.getParams();
        // Any Employee_ID parameter from the base set is removed, because this service takes the
        // employee id under employeeId instead, read from PrefManager each time the parameters are
        // built.
        params.removeParameter("Employee_ID");
        params.addBodyParameter("serviceCode", "HUB001");
        params.addBodyParameter("orderNo", orderNo);
        params.addBodyParameter("employeeId", PrefManager.getInstance(context).getEmployeeId());
        params.addBodyParameter("telFlag", telFlag);
        return params;
    }

    @Override
    public void onSuccess(String result) {
        hideProgress();
        OrderInfo info = parseOrderInfo(result);
        if (null != info) {
            // arg1 121 and arg2 0 travel with the OrderInfo object, unlike the string-only
            // sendMessage used for the failure case.
            sendMessage(1003, 121, 0, info);
        } else {
            sendMessage(1005, "解析失效");
        }
    }

    public void query(String orderNo, String telFlag) {
        this.orderNo = orderNo;
        this.telFlag = telFlag;
        send();
    }

    /**
     * A reply counts as valid only if it parses to a string map holding an orderNo key; any other
     * absent key just leaves that field null, since Map.get returns null. Key names mostly mirror
     * the setters, except tQtyRc, which fills the packet count, and cashBonuses, which goes to
     * setCashBoonuses.
     */
    private OrderInfo parseOrderInfo(String result) {
        OrderInfo orderInfo = new OrderInfo();
        Map<String, String> map = JsonUtils.parseStringMap(result);
        if (map == null || !map.containsKey("orderNo")) {
            return null;
        }
        orderInfo.setOrder_No(map.get("orderNo"));
        orderInfo.setOrder_AMT(map.get("orderAmt"));
        orderInfo.setAmount_Bank(map.get("amountBank"));
        orderInfo.setAmount_Cash(map.get("amountCash"));
        orderInfo.setBiz_Code(map.get("bizCode"));
        orderInfo.setBiz_Name(map.get("bizName"));
        orderInfo.setBL_Order_No(map.get("blOrderNo"));
        orderInfo.setCancel_Flag(map.get("cancelFlag"));
        orderInfo.setChecked_Items(map.get("checkedItems"));
        orderInfo.setEmployee_ID(map.get("employeeId"));
        orderInfo.setHd_Order_no(map.get("hdOrderNo"));
        orderInfo.setNotes(map.get("notes"));
        orderInfo.setOrder_Amt_Re(map.get("orderAmtRe"));
        orderInfo.setOrder_No_Re(map.get("orderNoRe"));
        orderInfo.setOrder_Status(map.get("orderStatus"));
        orderInfo.setOrder_Status_Msg(map.get("orderStatusMsg"));
        orderInfo.setOrder_Type(map.get("orderType"));
        orderInfo.setPacket_Count(map.get("tQtyRc"));
        orderInfo.setReceiver_Addr(map.get("receiverAddr"));
        orderInfo.setReceiver_Name(map.get("receiverName"));
        orderInfo.setReceiver_OrderNo(map.get("receiverOrderNo"));
        orderInfo.setCashBoonuses(map.get("cashBonuses"));
        orderInfo.setCustomerPhone(map.get("customerPhone"));
        return orderInfo;
    }
}
