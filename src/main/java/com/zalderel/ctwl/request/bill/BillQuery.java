/*
 * Queries bills for a date range: query stores the two dates and sends, getParams adds them with a
 * fixed CODTIME date type, and onSuccess checks that the reply parses as BillTotal before
 * forwarding it.
 */
package com.zalderel.ctwl.request.bill;

import android.content.Context;
import android.os.Handler;

import com.zalderel.ctwl.model.bill.BillTotal;
import com.zalderel.ctwl.request.base.DialogRequest;
import com.zalderel.ctwl.util.JsonUtils;

import org.xutils.http.RequestParams;

/**
 * 账单查询
 */
public class BillQuery extends DialogRequest {
    private String dateFrom;
    private String dateTo;

    public BillQuery(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public String getTag() {
        return "http://app-server.example:8006/Cserver/web/interface/bill/v1/queryBill";
    }

    @Override
    public RequestParams getParams() {
        RequestParams params = super.getParams();
        params.addBodyParameter("Date_From", dateFrom);
        params.addBodyParameter("Date_To", dateTo);
        params.addBodyParameter("Date_Type", "CODTIME");
        return params;
    }

    @Override
    public void onSuccess(String result) {
        hideProgress();
        // The parsed object serves only as a validity check; the handler receives the raw JSON
        // string with 1003, or an error text with 1005 when parsing yields null.
        BillTotal total = JsonUtils.fromJson(result, BillTotal.class);
        if (total != null) {
            sendMessage(1003, result);
        } else {
            sendMessage(1005, "解析异常");
        }
    }

    public void query(String dateFrom, String dateTo) {
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        send();
    }
}
