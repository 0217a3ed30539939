/*
 * Fetches collection records for a date range with the same parameters as the bill query but a
 * different endpoint, and delivers the reply already parsed into an order list.
 */
package com.zalderel.ctwl.request.collect;

import android.content.Context;
import android.os.Handler;

import com.zalderel.ctwl.request.base.DialogRequest;
import com.zalderel.ctwl.util.JsonUtils;

import org.xutils.http.RequestParams;

/**
 * 投件资料查询
 */
public class CollectQuery extends DialogRequest {
    private String dateFrom;
    private String dateTo;

    public CollectQuery(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public String getTag() {
        return "http://app-server.example:8006/Cserver/web/interface/collect/v1/collectQuery";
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
        // Parsing happens before sending, so the handler receives the result of
        // JsonUtils.parseOrderList with arg1 190 rather than the JSON text; there is no 1005 path
        // here.
        sendMessage(1003, 190, 0, JsonUtils.parseOrderList(result));
    }

    public void query(String dateFrom, String dateTo) {
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        send();
    }
}
