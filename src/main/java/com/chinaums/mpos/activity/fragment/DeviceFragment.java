/*
 * Runs one card-reader task chosen by the page name, then hands back a single result bundle.
 * initView picks the mode: choose a reader model, print text passed in, print the slips fetched
 * for an order, or read the device id. connect attaches the `device` delegate and starts the
 * reader. Once the reader connects, the shared `text` field decides the next step: null reads the
 * device id, anything else is printed. Each outcome from the reader callbacks or the network goes
 * to answer, which frees the reader and returns the result. The one exception is re-routing after
 * a device-id read.
 */
package com.chinaums.mpos.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst.AnimType;
import com.chinaums.mpos.BundleFormatter;
import com.chinaums.mpos.DeviceInfoUtil;
import com.chinaums.mpos.DriverManager;
import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.R;
import com.chinaums.mpos.ResponseBuilder;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.model.DriverInfo;
import com.chinaums.mpos.net.action.OrderInquiryAction;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;
import com.chinaums.umsswipe.drivers.UmsSwipeDriverFactory;

import java.util.Hashtable;

/**
 * 刷卡器页：选择机型并连接（设备设置）、读取设备号、打印小票、按订单号查询并打印签购单
 */
public class DeviceFragment extends BaseFragment {

    /** 可选机型，与umsmpospi_drivers的名称一一对应 */
    private static final int[] DRIVERS = {UmsSwipeDriverFactory.NewLand2BlueTooth, UmsSwipeDriverFactory.NativeService,
            UmsSwipeDriverFactory.UFramework};

    /**
     * Read once when the fragment is built. A driverId below zero means no model has been chosen
     * yet, and both initView and connect branch on it.
     */
    private final DriverInfo driverInfo = DriverManager.getDriverInfo();
    private TextView hint;
    private EditText orderId;
    /** 待打印的内容，为空时读取设备号 */
    private String text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.umsmpospi_page_device, container, false);
    }

    @Override
    public String getDefaultTitle() {
        // Any page name not listed, page_device_setting included, gets the device-setting title.
        switch (getPageName()) {
            case "page_print_bill":
                return getString(R.string.umsmpospi_print_bill);
            case "page_query_print":
                return getString(R.string.umsmpospi_count_transaction);
            case "page_get_device_info":
                return getString(R.string.umsmpospi_get_device_info);
            default:
                return getString(R.string.umsmpospi_device_setting);
        }
    }

    @Override
    public void initView(View v) {
        hint = (TextView) v.findViewById(R.id.umsmpospi_device_hint);
        orderId = (EditText) v.findViewById(R.id.umsmpospi_device_order);
        String page = getPageName();
        // The query-print page only fills in the order id from the arguments and shows the query
        // button. Nothing connects until that button is tapped.
        if (page.equals("page_query_print")) {
            hint.setText(R.string.umsmpospi_query_print_hint);
            orderId.setText(getArguments().getString("orderId"));
            orderId.setVisibility(View.VISIBLE);
            View query = v.findViewById(R.id.umsmpospi_device_query);
            query.setVisibility(View.VISIBLE);
            query.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    queryAndPrint();
                }
            });
        } else if (page.equals("page_print_bill")) {
            // Setting `text` makes the connected callback print this message. If the argument is
            // missing, `text` stays null and the device id is read instead.
            text = getArguments().getString("message");
            connect();
        } else if (page.equals("page_device_setting") || driverInfo.driverId < 0) {
            final String[] names = getResources().getStringArray(R.array.umsmpospi_drivers);
            hint.setText(R.string.umsmpospi_choose_driver);
            ListView list = (ListView) v.findViewById(R.id.umsmpospi_device_list);
            list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
            list.setVisibility(View.VISIBLE);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DriverManager.save(DRIVERS[position], names[position], "");
                    connect();
                }
            });
        } else {
            // This covers any other page once a model is known. `text` is still null here, so
            // connecting reads the device id.
            connect();
        }
    }

    /**
     * Sends the trimmed order id with the slow timeout. Timeouts and errors go straight to answer
     * without touching the reader.
     */
    private void queryAndPrint() {
        OrderInquiryAction.OrderInquiryRequest request = new OrderInquiryAction.OrderInquiryRequest();
        request.orderId = orderId.getText().toString().trim();
        requestServerFromPage(request, NetManager.TIMEOUT.SLOW, OrderInquiryAction.OrderInquiryResponse.class, true,
                new NetCallback() {
                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        StringBuilder slips = new StringBuilder();
                        // Each slip line gets a trailing newline, so ["A","B"] becomes "A\nB\n".
                        // An empty list gives "", which is still non-null and so still takes the
                        // print path.
                        for (String slip : ((OrderInquiryAction.OrderInquiryResponse) response).paperSalesSlipDetails) {
                            slips.append(slip).append('\n');
                        }
                        text = slips.toString();
                        connect();
                    }

                    @Override
                    public void onTimeout(Context context) {
                        answer(false, getString(R.string.umsmpospi_tradeTimeOut));
                    }

                    @Override
                    public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
                        answer(false, errorMsg);
                    }
                });
    }

    private void connect() {
        // With no model chosen it fails at once, before the hint text changes.
        if (driverInfo.driverId < 0) {
            answer(false, getString(R.string.umsmpospi_selectMachineType));
            return;
        }
        hint.setText(R.string.umsmpospi_machineConnecting);
        // The delegate must be set before startBluetooth, or the connect callbacks would not reach
        // `device`.
        driverInfo.driver.setUMSSwipeDelegate(device);
        driverInfo.driver.startBluetooth(driverInfo.driverName, driverInfo.driverIdentifier);
    }

    private final UMSSwipeDelegateAdaptor device = new UMSSwipeDelegateAdaptor() {
        @Override
        public Context getDriverContext() {
            return activity;
        }

        @Override
        public void onDeviceConnected() {
            // The device-info request answers through onReturnDeviceInfo. Printing happens only
            // when the driver reports printer support; otherwise it fails with a no-printer
            // message.
            if (text == null) {
                driverInfo.driver.getDeviceInfo();
            } else if (DeviceInfoUtil.getDriverCapability().driverSupportPrinter) {
                hint.setText(R.string.umsmpospi_electric_printing);
                driverInfo.driver.printInfo(1, text);
            } else {
                answer(false, getString(R.string.umsmpospi_electric_sign_msg_noprint));
            }
        }

        @Override
        public void onDeviceDisconnected() {
            answer(false, getString(R.string.umsmpospi_connectedSwipeMachineFail));
        }

        @Override
        public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo) {
            // The id is stored before routing, so answer can read it back later.
            DeviceInfoUtil.setDeviceId(deviceInfo.get("deviceId"));
            Bundle args = getArguments();
            // Routing uses the PLUGIN_TYPE argument. "printSign" replaces this page with the
            // electronic voucher page and flags it as connected. "swipe" returns to the page named
            // by PAGE_TAG without calling answer, so the reader is not released there. Anything
            // else reports success.
            if ("printSign".equals(args.getString("PLUGIN_TYPE"))) {
                // 签购单页换了设备，回到签购单页打印
                BundleFormatter.releaseDriver(driverInfo);
                args.putString("PAGE_TAG", getPageName());
                args.putBoolean("DEVICE_CONNECT_STATUS", true);
                openPageAndPopFront("page_electric_voucher", args, AnimType.NONE);
            } else if ("swipe".equals(args.getString("PLUGIN_TYPE"))) {
                // 交易页换了设备，连着设备回到交易页读卡
                navigateTo(args.getString("PAGE_TAG"), args);
            } else {
                answer(true, "success");
            }
        }

        @Override
        public void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult result) {
            // OK reports success. NO_PAPER gets the no-paper message, and every other result gets
            // the generic printer-failure message.
            if (result == UMSSwipeBasic.PrintInfoResult.OK) {
                answer(true, "success");
            } else {
                answer(false, getString(result == UMSSwipeBasic.PrintInfoResult.NO_PAPER
                        ? R.string.umsmpospi_printer_nopaper : R.string.umsmpospi_printer_fail));
            }
        }

        @Override
        public void onError(UMSSwipeBasic.ErrorCode errorCode, String msg) {
            answer(false, msg);
        }
    };

    /** 打印类返回打印状态，其余返回设备号 */
    private void answer(boolean success, String resultInfo) {
        // Freeing the reader comes first, so no result leaves it held.
        BundleFormatter.releaseDriver(driverInfo);
        // The type is 18 only when nothing was to be printed and the page name lacks "print". For
        // example, page_get_device_info gives 18, while page_print_bill, page_query_print, or any
        // page with `text` set gives 15.
        int type = text == null && !getPageName().contains("print") ? 18 : 15;
        // A success starts from an empty bundle. A failure is built on this page's arguments.
        Bundle b = success ? ResponseBuilder.build(new Bundle(), type, resultInfo)
                : ResponseBuilder.buildErrorBundle(getArguments(), type, resultInfo);
        // Type 15 carries printStatus. Type 18 carries whatever device id is currently stored,
        // even after a failure.
        if (type == 15) {
            b.putString("printStatus", success ? "success" : "fail");
        } else {
            b.putString("deviceId", DeviceInfoUtil.getDeviceId());
        }
        returnPayResult(b);
    }
}
