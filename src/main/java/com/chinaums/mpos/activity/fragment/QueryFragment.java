/*
 * Handles three tasks by page name. The version-check page returns the version at once without a
 * network call. Any other page fetches the order by id, and the presence of a TransactionInfo
 * argument decides what happens next. With one, the order data is merged into it, the slips are
 * fetched by resupply, and the page is replaced by the electronic voucher page. Without one, the
 * order is returned as a result bundle of type TYPE. Reply gives both requests the same timeout
 * and error handling.
 */
package com.chinaums.mpos.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst.AnimType;
import com.chinaums.mpos.BundleFormatter;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.DebugFlags;
import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.R;
import com.chinaums.mpos.ResponseBuilder;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.net.action.GetOrderInfoAction;
import com.chinaums.mpos.net.action.OrderInquiryAction;
import com.chinaums.mpos.net.action.ThirdPartyGetOrderInfoAction;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * 查询页：订单查询；补发签购单（查到订单后进入电子签购单页）；插件版本检查
 */
public class QueryFragment extends BaseFragment {

    /** 查询结果的类型，结果状态键为resultStatus */
    private static final int TYPE = 3;

    /**
     * A non-null value selects the reissue path and supplies the title.
     */
    private TransactionInfo info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.umsmpospi_page_query, container, false);
    }

    @Override
    public String getDefaultTitle() {
        if (info != null) {
            return info.title;
        }
        // Without a TransactionInfo, only page_query_order gets the order-query title; every other
        // page name gets the version-check title.
        return getString("page_query_order".equals(getPageName()) ? R.string.umsmpospi_query_order
                : R.string.umsmpospi_version_check);
    }

    @Override
    public void initView(View v) {
        Bundle args = getArguments();
        info = args.getParcelable("TransactionInfo");
        if ("page_check_version_update".equals(getPageName())) {
            // Starts from a success bundle and adds the version. If reading the version throws,
            // the whole bundle becomes an error bundle with the exception message. The return
            // stops the order request from being sent.
            Bundle b = ResponseBuilder.build(new Bundle(), TYPE, "success");
            try {
                b.putString("version", DebugFlags.getVersionName());
            } catch (Exception e) {
                b = ResponseBuilder.buildErrorBundle(args, TYPE, e.getLocalizedMessage());
            }
            returnPayResult(b);
            return;
        }
        GetOrderInfoAction.Request request = new GetOrderInfoAction.Request();
        // The order id comes from the TransactionInfo when one exists, otherwise from the
        // "orderId" argument. merOrderId always comes from the arguments.
        request.orderId = info == null ? args.getString("orderId") : info.orderId;
        request.merOrderId = args.getString("merOrderId");
        requestServerFromPage(request, NetManager.TIMEOUT.NORMAL, ThirdPartyGetOrderInfoAction.Response.class, true,
                new Reply() {
                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        ThirdPartyGetOrderInfoAction.Response rsp = (ThirdPartyGetOrderInfoAction.Response) response;
                        if (info != null) {
                            info.payResponse = rsp;
                            // The amount must be a whole-number string, for example "1200" becomes
                            // 1200. Anything else throws NumberFormatException inside the
                            // callback.
                            info.amount = Long.parseLong(rsp.amount);
                            resupply();
                            return;
                        }
                        TransactionInfo order = new TransactionInfo();
                        order.payResponse = rsp;
                        order.merOrderId = rsp.merOrderId;
                        // The inner build fills the bundle from the new order, and the outer build
                        // stamps it with TYPE and "success". orderState is then added beside them.
                        Bundle b = ResponseBuilder.build(ResponseBuilder.build(new Bundle(), order), TYPE, "success");
                        b.putString("orderState", rsp.orderState);
                        returnPayResult(b);
                    }
                });
    }

    /** 补发签购单：取签购单内容，已签名（签购单上没有签名占位）的不再上送签名，然后进入电子签购单页 */
    private void resupply() {
        // Requires `info` to be set, because the request uses its orderId.
        OrderInquiryAction.OrderInquiryRequest request = new OrderInquiryAction.OrderInquiryRequest();
        request.orderId = info.orderId;
        requestServerFromPage(request, NetManager.TIMEOUT.SLOW, OrderInquiryAction.OrderInquiryResponse.class, true,
                new Reply() {
                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        info.paperSalesSlipDetails = ((OrderInquiryAction.OrderInquiryResponse) response).paperSalesSlipDetails;
                        // Only the first slip line is checked. If it has no signaturePic
                        // placeholder, the order counts as signed; otherwise hasSignPic stays as
                        // received. An empty list throws IndexOutOfBoundsException.
                        if (!info.paperSalesSlipDetails.get(0).contains("signaturePic")) {
                            info.hasSignPic = Const.HasSignPic.SIGNED.getValue();
                        }
                        Bundle b = new Bundle();
                        b.putParcelable("TransactionInfo", info);
                        // The voucher page replaces this one, so going back does not come here
                        // again.
                        openPageAndPopFront("page_electric_voucher", b, AnimType.NONE);
                    }
                });
    }

    /**
     * Subclasses provide only onSuccess. Every timeout or error ends the page with a TYPE result.
     */
    private abstract class Reply implements NetCallback {
        @Override
        public void onTimeout(Context context) {
            returnPayResult(ResponseBuilder.buildNetworkErrorBundle(new Bundle(), TYPE,
                    getString(R.string.umsmpospi_tradeTimeOut)));
        }

        @Override
        public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
            // A non-empty error code is treated as a server error built on the arguments. An empty
            // one is reported as a network error on a fresh bundle.
            returnPayResult(BundleFormatter.isNotEmpty(errorCode)
                    ? ResponseBuilder.buildErrorBundle(getArguments(), TYPE, errorMsg)
                    : ResponseBuilder.buildNetworkErrorBundle(new Bundle(), TYPE, errorMsg));
        }
    }
}
