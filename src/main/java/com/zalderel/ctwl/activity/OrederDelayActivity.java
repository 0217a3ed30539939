package com.zalderel.ctwl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.net.ServerApi;
import com.zalderel.ctwl.util.DataUtils;
import com.zalderel.ctwl.util.DialogHelper;
import com.zalderel.ctwl.util.SpinnerHelper;

/**
 * Delay report for one order. Uses the same two-level spinner and problem_cond_1_array as
 * OrderProblemActivity, plus a day count.
 */
public class OrederDelayActivity extends BaseActivity {

    private SpinnerHelper mSpinnerUtils;
    private String Delay_Des = "";
    private String Delay_Days = "";
    private String mOrderNo;
    private boolean isCollect = false;

    private void init() {

        TextView numView = (TextView) findViewById(R.id.text_delay_no);
        numView.setText(mOrderNo);

        Spinner spinner_1 = (Spinner) findViewById(R.id.spinner_delay_1);
        mSpinnerUtils = new SpinnerHelper();
        spinner_1.setAdapter(mSpinnerUtils.createStringAdapter(this, R.array.problem_cond_1_array));
        Spinner spinner_2 = (Spinner) findViewById(R.id.spinner_delay_2);
        spinner_1.setOnItemSelectedListener(mSpinnerUtils.new ProblemCondListener(this, spinner_2));

        spinner_1.setVisibility(View.VISIBLE);
        spinner_2.setOnItemSelectedListener(mSpinnerUtils.new ItemCodeListener(this));
    }

    public static void launch(Bundle data, Activity context) {
        Intent intent = new Intent(context, OrederDelayActivity.class);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    @Override
    public void httpRequestFailMsg(Message msg) {
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.showResultDialog(this, 0, super.handleMsg(msg));
    }

    @Override
    public void httpRequestStartMsg(Message msg) {
        mNoticeStr = getString(R.string.order_delay_dealing);
        super.httpRequestStartMsg(msg);
    }

    @Override
    public void httpRequestSuccessMsg(Message msg) {
        // isCollect selects which result code is passed to showResultDialog, as on the problem
        // screen.
        int resultCode = isCollect ? 22 : 1003;
        new DialogHelper().showResultDialog(this, resultCode,
                getString(R.string.order_delay_sucess));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_delay);

        Bundle data = getIntent().getExtras();
        mOrderNo = data.getString("orderNo");
        // When the key is absent, isCollect keeps its default false.
        if (data.containsKey("isCollect")) {
            isCollect = data.getBoolean("isCollect");
        }
        init();
    }

    @Override
    public void sendHttpRequestMsg() {
        // Argument order puts Delay_Days before the order number, unlike editOrderProblem.
        new ServerApi().editOrderDelay(this, mBaseHandler,
                Delay_Days, mOrderNo, mSpinnerUtils.getCodePrefix(), mSpinnerUtils.getSelectedValue(), Delay_Des);
    }

    public void submitData(View view) {

        EditText editText = (EditText) findViewById(R.id.edit_order_delay);
        // Days are checked first and only for being non-empty; the text is sent as a string
        // without parsing.
        Delay_Days = editText.getText().toString().trim();
        if (Delay_Days.length() == 0) {
            new DialogHelper().showCallbackDialog(this, R.string.order_delay_dialog_day);
            return;
        }

        // Both spinner levels must be chosen before the description is checked.
        if (mSpinnerUtils.getCodePrefix().length() == 0 || mSpinnerUtils.getSelectedValue().length() == 0) {
            new DialogHelper().showCallbackDialog(this, R.string.order_delay_dialog);
            return;
        }

        editText = (EditText) findViewById(R.id.edt_delay_des);
        Delay_Des = editText.getText().toString().trim();
        // The description is optional but must pass isValidText when given; it is stored in the
        // field for sendHttpRequestMsg.
        if (Delay_Des.length() > 0 && !DataUtils.isValidText(Delay_Des)) {
            new DialogHelper().showCallbackDialog(this, R.string.order_delay_dialog_des);
            return;
        }
        sendHttpRequestMsg();
    }
}
