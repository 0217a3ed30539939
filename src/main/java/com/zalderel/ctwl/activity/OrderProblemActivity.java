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
 * Problem report for one order. Needs the "orderNo" extra and takes an optional "isCollect"
 * boolean.
 */
public class OrderProblemActivity extends BaseActivity {

    private SpinnerHelper mSpinnerUtils;
    private String Problem_Des = "";
    private String mOrderNo;

    private boolean isCollect = false;

    private void init() {
        TextView numView = (TextView) findViewById(R.id.text_problem_no);
        numView.setText(mOrderNo);

        Spinner spinner_1 = (Spinner) findViewById(R.id.spinner_problem_1);
        mSpinnerUtils = new SpinnerHelper();
        spinner_1.setAdapter(mSpinnerUtils.createStringAdapter(this, R.array.problem_cond_1_array));
        Spinner spinner_2 = (Spinner) findViewById(R.id.spinner_problem_2);
        // Choosing in spinner_1 refills spinner_2. The code prefix and value read at submit are
        // the ones held by mSpinnerUtils.
        spinner_1.setOnItemSelectedListener(mSpinnerUtils.new ProblemCondListener(this, spinner_2));

        spinner_1.setVisibility(View.VISIBLE);
        spinner_2.setOnItemSelectedListener(mSpinnerUtils.new ItemCodeListener(this));
    }

    public static void launch(Bundle data, Activity context) {
        Intent intent = new Intent(context, OrderProblemActivity.class);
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
        mNoticeStr = getString(R.string.order_problem_dealing);
        super.httpRequestStartMsg(msg);
    }

    @Override
    public void httpRequestSuccessMsg(Message msg) {
        // isCollect selects which result code is passed to showResultDialog.
        int resultCode = isCollect ? 22 : 1003;
        new DialogHelper().showResultDialog(this, resultCode, getString(R.string.order_problem_sucess));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_problem);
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
        new ServerApi().editOrderProblem(this, mBaseHandler,
                mOrderNo, mSpinnerUtils.getCodePrefix(), mSpinnerUtils.getSelectedValue(), Problem_Des);
    }

    public void submitData(View view) {
        // Both spinner levels must be chosen. The description is optional but must pass
        // isValidText when given.
        if (mSpinnerUtils.getCodePrefix().length() == 0 || mSpinnerUtils.getSelectedValue().length() == 0) {
            new DialogHelper().showCallbackDialog(this, R.string.order_problem_dialog);
            return;
        }

        EditText editText = (EditText) findViewById(R.id.edt_problem_des);
        // Stored in the field because sendHttpRequestMsg reads it from there.
        Problem_Des = editText.getText().toString().trim();
        if (Problem_Des.length() > 0 && !DataUtils.isValidText(Problem_Des)) {
            new DialogHelper().showCallbackDialog(this, R.string.order_problem_dialog_des);
            return;
        }
        sendHttpRequestMsg();

    }
}
