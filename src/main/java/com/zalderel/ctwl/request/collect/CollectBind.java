/*
 * Registers a single order number for collection: bind stores it and sends, getParams adds it with
 * the company code from the user preferences file, and onSuccess shows a success toast before
 * passing the raw reply to the handler.
 */
package com.zalderel.ctwl.request.collect;

import android.content.Context;
import android.os.Handler;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.request.base.DialogRequest;
import com.zalderel.ctwl.util.PrefManager;
import com.zalderel.ctwl.util.ToastUtils;

import org.xutils.http.RequestParams;

/**
 * 投件登记
 */
public class CollectBind extends DialogRequest {
    private String orderNo;

    public CollectBind(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public String getTag() {
        return "http://app-server.example:8006/Cserver/web/interface/collect/v1/collectBind";
    }

    @Override
    public RequestParams getParams() {
        RequestParams params = super.getParams();
        params.addBodyParameter("Order_No", orderNo);
        params.addBodyParameter("Company_Code", PrefManager.getInstance(context).getString("Company_Code", PrefManager.USER_MSG_FILE));
        return params;
    }

    @Override
    public void onSuccess(String result) {
        hideProgress();
        // The reply body is not inspected; reaching onSuccess alone triggers the toast and code
        // 1003.
        ToastUtils.makeImageToast(context, R.drawable.ic_alert, "成功");
        sendMessage(1003, result);
    }

    public void bind(String orderNo) {
        this.orderNo = orderNo;
        send();
    }
}
