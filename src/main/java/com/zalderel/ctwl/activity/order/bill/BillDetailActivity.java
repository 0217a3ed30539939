/*
 * Settlement result screen that shows the totals of a BillTotal as label/value rows. init takes
 * the JSON from the launching Intent when it carries the "bill" string extra, otherwise from the
 * saved state. initBuild parses that JSON and fills the row list before initAdapter binds it to
 * the list view. Confirm posts the integer 4 on the default EventBus and finishes; cancel and the
 * title back button go back.
 */
package com.zalderel.ctwl.activity.order.bill;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.adapter.OrderDescAdapter;
import com.zalderel.ctwl.activity.BaseActivity;
import com.zalderel.ctwl.activity.order.OrderType;
import com.zalderel.ctwl.util.JsonUtils;
import com.zalderel.ctwl.util.ParamMaps;
import com.zalderel.ctwl.util.PrefManager;
import com.zalderel.ctwl.model.bill.BillTotal;
import com.zalderel.ctwl.view.CustomTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描 述：结算
 */
public class BillDetailActivity extends BaseActivity implements CustomTitleView.TitleBarListener {
    @ViewInject(R.id.tv_ctitle)
    private CustomTitleView tv_ctitle;
    @ViewInject(R.id.list)
    private ListView listView;
    @ViewInject(R.id.bt_confirm)
    private Button bt_confirm;
    @ViewInject(R.id.bt_cancel)
    private Button bt_cancel;
    private ParamMaps rowBuilder;
    private OrderDescAdapter infoAdapter;
    private BillTotal bill;
    private String json;
    private List<HashMap<String, String>> list;


    @Override
    public void httpRequestSuccessMsg(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);
        x.view().inject(this);
        init(savedInstanceState);
        initAdapter();
        initListener();
    }

    protected void init(Bundle savedInstanceState) {
        // Created before initBuild, so JSON that fails to parse leaves an empty list rather than
        // null for the adapter.
        list = new ArrayList<>();
        rowBuilder = new ParamMaps();
        // The Intent wins whenever it carries the bill string; saved state is used only when it
        // does not.
        if (getIntent().getStringExtra(OrderType.BILL_TYPE) != null) {
            initBuild(getIntent().getExtras());
        } else {
            initBuild(savedInstanceState);
        }

    }


    protected void initBuild(Bundle bundle) {
        json = bundle.getString(OrderType.BILL_TYPE);
        bill = JsonUtils.fromJson(json, BillTotal.class);
        if (bill != null) {
            // On a successful parse there are seven rows: the employee name read from preferences
            // under "Employee_Name" in the user file, then the six totals in fixed order.
            list.add(rowBuilder.buildKeyValue("配送人员:", PrefManager.getInstance(this).getString("Employee_Name", PrefManager.USER_MSG_FILE)));
            list.add(rowBuilder.buildKeyValue("结转单数:", bill.getFinish_Total()));
            list.add(rowBuilder.buildKeyValue("面单应收:", bill.getOrder_Total()));
            list.add(rowBuilder.buildKeyValue("实收现金:", bill.getAmount_Total()));
            list.add(rowBuilder.buildKeyValue("POS金额:", bill.getPos_Total()));
            list.add(rowBuilder.buildKeyValue("微信支付:", bill.getWeiXin_Total()));
            list.add(rowBuilder.buildKeyValue("支付金额:", bill.getAlipay_Total()));
        }
    }

    private void initAdapter() {
        infoAdapter = new OrderDescAdapter(this, list);
        listView.setAdapter(infoAdapter);
    }

    private void initListener() {
        tv_ctitle.setListener(this);
    }

    @Event(value = {R.id.bt_confirm, R.id.bt_cancel}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                onRightClick();
                break;
            case R.id.bt_cancel:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onLeftClick() {
        onBackPressed();
    }

    @Override
    public void onRightClick() {
        // 4 is the value BillQueryActivity.onEvent finishes on, so confirming here also closes the
        // bill query screen once it receives the event.
        EventBus.getDefault().post(4);
        finish();
    }

    @Override
    public void onRightTextClick(View v) {

    }

    @Override
    public void sendHttpRequestMsg() {

    }

}
