/*
 * Lets the user pick a start day and an end day for a settlement query and sends it. Each date
 * field opens a DatePickerDialog that stores the picked day in startDate or endDate and writes it,
 * formatted, into the field; both default to today. Confirm checks the order and span of the
 * dates, then asks BillQuery for the whole-day range. A successful response's JSON is forwarded to
 * BillDetailActivity under the "bill" key, and the integer event 4 posted by that screen finishes
 * this one.
 */
package com.zalderel.ctwl.activity.order.bill;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.BaseActivity;
import com.zalderel.ctwl.activity.order.OrderType;
import com.zalderel.ctwl.request.bill.BillQuery;
import com.zalderel.ctwl.util.DataUtils;
import com.zalderel.ctwl.util.DateUtil;
import com.zalderel.ctwl.util.DialogHelper;
import com.zalderel.ctwl.view.CustomTitleView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描 述：订单结算查询
 */
public class BillQueryActivity extends BaseActivity implements CustomTitleView.TitleBarListener {
    @ViewInject(R.id.tv_ctitle)
    private CustomTitleView tv_ctitle;
    @ViewInject(R.id.et_start_date)
    private EditText et_start_date;
    @ViewInject(R.id.et_end_date)
    private EditText et_end_date;
    @ViewInject(R.id.bt_confirm)
    private Button bt_confirm;
    @ViewInject(R.id.bt_cancel)
    private Button bt_cancel;
    /**
     * Built once in initDate, both opening on the day the screen was created.
     */
    private Dialog startDateDialog, endDateDialog;
    /**
     * Holds the current time of day when defaulted and midnight once picked; only the date part
     * reaches the query.
     */
    private Date startDate;
    private Date endDate;
    private BillQuery billRequester;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_query);
        x.view().inject(this);
        init();
        initListener();
    }

    private void init() {
        initDate();
        billRequester = new BillQuery(this, mBaseHandler);
    }

    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        startDateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based like GregorianCalendar's, so month passes
                // through unchanged; the result is midnight of the chosen day.
                Calendar calendar = new GregorianCalendar(year, month, dayOfMonth);
                startDate = calendar.getTime();
                et_start_date.setText(DataUtils.formatDate(startDate, "yyyy年MM月dd日"));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        endDateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                Calendar calendar = new GregorianCalendar(year, month, dayOfMonth);
                endDate = calendar.getTime();
                et_end_date.setText(DataUtils.formatDate(endDate, "yyyy年MM月dd日"));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Defaulting both dates to now means confirming without picking queries today alone.
        startDate = calendar.getTime();
        endDate = calendar.getTime();
        et_start_date.setText(DataUtils.formatDate(startDate, "yyyy年MM月dd日"));
        et_end_date.setText(DataUtils.formatDate(endDate, "yyyy年MM月dd日"));
    }

    private void initListener() {
        tv_ctitle.setListener(this);
        et_start_date.setOnKeyListener(null);
        et_end_date.setOnKeyListener(null);
    }

    /**
     * The date fields are clicked rather than typed into; a click opens that field's dialog.
     */
    @Event(value = {R.id.bt_confirm, R.id.bt_cancel, R.id.et_start_date, R.id.et_end_date}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                onConfirm();
                break;
            case R.id.bt_cancel:
                onRightClick();
                break;
            case R.id.et_start_date:
                startDateDialog.show();
                break;
            case R.id.et_end_date:
                endDateDialog.show();
                break;
        }
    }

    private void onConfirm() {
        // Rejected with a message when DateUtil.isNotBefore returns false for the start and end
        // pair, which the message reports as a start later than the end.
        if (!DateUtil.isNotBefore(startDate, endDate)) {
            DialogHelper.showMessage(this, "开始时间晚于结束时间,请重新选择日期!");
        } else if (!DateUtil.isWithinDays(startDate, endDate, 30)) {
            DialogHelper.showMessage(this, "时间间隔超过一个月,请重新选择日期!");
        } else {
            // The start is widened to 00:00:00 and the end to 23:59:59, so both end days count in
            // full. Picking the same day for both gives one full day.
            billRequester.query(DataUtils.formatDate(startDate, "yyyy-MM-dd") + " 00:00:00",
                                DataUtils.formatDate(endDate, "yyyy-MM-dd") + " 23:59:59");
        }
    }

    @Override
    public void httpRequestFailMsg(Message msg) {
    }

    @Override
    public void httpRequestSuccessMsg(Message msg) {
        Bundle bundle = new Bundle();
        // msg.obj is cast to String; BillDetailActivity parses it as a BillTotal.
        bundle.putString(OrderType.BILL_TYPE, (String) msg.obj);
        launch(this, BillDetailActivity.class, bundle);
    }

    @Override
    public void onLeftClick() {
        onBackPressed();
    }

    @Override
    public void onRightClick() {
        finish();
    }

    @Override
    public void onRightTextClick(View v) {

    }

    @Override
    public void sendHttpRequestMsg() {

    }

    /**
     * 事件
     */
    @Override
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(Integer flag) {
        // Delivered with ThreadMode.BACKGROUND, so it runs off the main thread when posted from
        // it. Null and any value other than 4 are ignored.
        if (flag != null) {
            if (flag == 4) {
                finish();
            }
        }
    }
}
