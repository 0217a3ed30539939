/*
 * Shows one order as a list of label/value rows, with confirm and cancel buttons under a custom
 * title bar. onCreate sets the layout and injects the annotated views. It then runs init, which
 * reads the order JSON and action flag from saved state or from the launching extras and turns the
 * parsed OrderInfo into rows through toList. Those rows go to an OrderDescAdapter on the list.
 * Subclasses supply onConfirmClick and may override init, toList and onCancelClick; they adjust
 * the buttons through setBtnVisible and the text setters, which work only once the views are
 * injected.
 */
package com.zalderel.ctwl.activity.order;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.adapter.OrderDescAdapter;
import com.zalderel.ctwl.activity.BaseActivity;
import com.zalderel.ctwl.util.DataUtils;
import com.zalderel.ctwl.util.JsonUtils;
import com.zalderel.ctwl.util.ParamMaps;
import com.zalderel.ctwl.model.order.OrderInfo;
import com.zalderel.ctwl.view.CustomTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public abstract class OrderInfoBaseActivity extends BaseActivity implements CustomTitleView.TitleBarListener {
    @ViewInject(R.id.tv_ctitle)
    protected CustomTitleView titleView;
    @ViewInject(R.id.list)
    private ListView listView;
    @ViewInject(R.id.bt_cancel)
    private Button bt_cancel;
    @ViewInject(R.id.bt_confirm)
    private Button bt_confirm;
    protected ParamMaps rowBuilder;
    private List<HashMap<String, String>> order;
    /**
     * Action code read from the "flag" key; stays 0 when the key is absent, and subclasses branch
     * on it.
     */
    protected int actionFlag;
    protected OrderInfo orderInfo;
    private String json;
    private OrderDescAdapter infoAdapter;

    @Override
    public void httpRequestSuccessMsg(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Injection must come before init, because a subclass init may call setBtnVisible, which
        // uses the injected buttons.
        x.view().inject(this);
        init(savedInstanceState);
        initAdapter();
        initListener();
    }

    /**
     * 初始化参数
     */
    protected void init(Bundle savedInstanceState) {
        // Must exist before initBundle runs, since toList builds every row through it.
        rowBuilder = new ParamMaps();
        // A saved state holding the order wins over the launching Intent. With neither present,
        // order stays null and the adapter receives null.
        if (savedInstanceState != null && savedInstanceState.containsKey("orderinfo")) {
            initBundle(savedInstanceState);
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            initIntent();
        }
    }

    /**
     * 从Intent中获取参数
     */
    protected void initIntent() {
        initBundle(getIntent().getExtras());
    }

    /**
     * 从Bundle中获取参数
     */
    protected void initBundle(Bundle bundle) {
        // The two keys are read independently, so a bundle may carry a flag without an order or
        // the reverse; the same keys serve both saved state and Intent extras.
        if (bundle.containsKey("flag")) {
            actionFlag = bundle.getInt("flag");
        }
        if (bundle.containsKey("orderinfo")) {
            json = bundle.getString("orderinfo");
            orderInfo = JsonUtils.fromJson(json, OrderInfo.class);
            // If parsing yields null, toList returns null and order stays null.
            order = toList(orderInfo);
        }
    }

    private void initAdapter() {
        // order may be null here when no order was supplied, so the adapter receives null.
        infoAdapter = new OrderDescAdapter(this, order);
        listView.setAdapter(infoAdapter);
    }

    private void initListener() {
        titleView.setListener(this);
    }

    protected void setBtnVisible(boolean cancel, boolean confirm) {
        bt_cancel.setVisibility(cancel ? View.VISIBLE : View.GONE);
        bt_confirm.setVisibility(confirm ? View.VISIBLE : View.GONE);
    }

    protected void setBtCancelText(String text) {
        bt_cancel.setText(text);
    }

    protected void setBtConfirmText(String text) {
        bt_confirm.setText(text);
    }


    @Event(value = {R.id.bt_confirm, R.id.bt_cancel}, type = View.OnClickListener.class)
    private void onClick(View v) {
        // Cancel is routed through onCancelClick so a subclass can replace the default back
        // navigation.
        switch (v.getId()) {
            case R.id.bt_confirm:
                onConfirmClick();
                break;
            case R.id.bt_cancel:
                onCancelClick();
                break;
        }
    }

    @Override
    public void onLeftClick() {
        onBackPressed();
    }

    @Override
    public void onRightTextClick(View v) {

    }

    public void setTitleText(String title) {
        titleView.setTitleText(title);
    }

    /**
     * Returns null for a null order, otherwise nine rows in a fixed order: number, status,
     * business name, receiver, amount, address, checked items, notes, award. Subclasses insert
     * rows by index, so reordering these shifts their rows.
     */
    protected List<HashMap<String, String>> toList(OrderInfo bean) {
        if (bean == null) return null;
        Resources resources = getResources();
        List<HashMap<String, String>> list = new ArrayList<>();
        list.add(rowBuilder.buildKeyValue(resources.getString(R.string.order_detail_order), bean.getOrder_No()));
        list.add(rowBuilder.buildKeyValue(resources.getString(R.string.order_detail_order_status), bean.getOrder_Status_Msg()));
        list.add(rowBuilder.buildKeyValue(resources.getString(R.string.order_detail_biz_name), bean.getBiz_Name()));
        list.add(rowBuilder.buildKeyValue(resources.getString(R.string.order_detail_name), bean.getReceiver_Name()));
        list.add(rowBuilder.buildKeyValue(resources.getString(R.string.order_detail_order_amt), bean.getOrder_AMT()));
        list.add(rowBuilder.buildKeyValue(resources.getString(R.string.order_detail_address), bean.getReceiver_Addr()));
        list.add(rowBuilder.buildKeyValue(resources.getString(R.string.order_detail_checked_items), bean.getChecked_Items()));
        list.add(rowBuilder.buildKeyValue(resources.getString(R.string.order_detail_notes), bean.getNotes()));
        // The award row joins the prize status text and the trimmed customer phone with a single
        // space.
        list.add(rowBuilder.buildKeyValue(resources.getString(R.string.order_detail_award),
                DataUtils.prizeStatusText(bean.getCashBoonuses()) + " " + DataUtils.trimToString(bean.getCustomerPhone())));
        return list;
    }

    public void onCancelClick() {
        // By default cancel acts like the title bar's back button.
        onLeftClick();
    }

    public abstract void onConfirmClick();

    @Override
    public void sendHttpRequestMsg() {

    }
}
