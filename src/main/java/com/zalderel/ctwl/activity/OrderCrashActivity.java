/*
 * Shows the order number from the "orderNo" extra. Tapping submitData asks the server to set that
 * order to status 80 through mBaseHandler, and the reply arrives through the BaseActivity
 * callbacks below.
 */
package com.zalderel.ctwl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.net.ServerApi;
import com.zalderel.ctwl.util.DialogHelper;

/**
 * Sign/cash step (status 80) for the "orderNo" extra; "isCollect" picks the result code as on the
 * problem screen.
 */
public class OrderCrashActivity extends BaseActivity {

    private String mOrderNo;
    private boolean isCollect;

    public static void launch(Bundle data, Activity context) {
        Intent intent = new Intent(context, OrderCrashActivity.class);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_crash);
        mOrderNo = getIntent().getStringExtra("orderNo");
        isCollect = getIntent().getBooleanExtra("isCollect", false);
        ((TextView) findViewById(R.id.text_crash_no)).setText(mOrderNo);
    }

    @Override
    public void httpRequestFailMsg(Message msg) {
        // Code 0 matches neither 1003 nor 22 in showResultDialog, so OK only closes the dialog and
        // the user can submit again.
        new DialogHelper().showResultDialog(this, 0, super.handleMsg(msg));
    }

    @Override
    public void httpRequestStartMsg(Message msg) {
        // mNoticeStr is set before the super call, so BaseActivity already holds this screen's
        // text when it handles the start message.
        mNoticeStr = getString(R.string.order_crash_dealing);
        super.httpRequestStartMsg(msg);
    }

    @Override
    public void httpRequestSuccessMsg(Message msg) {
        // With isCollect true, code 22 makes OK close this screen and go back; otherwise code 1003
        // also opens the main screen.
        new DialogHelper().showResultDialog(this, isCollect ? 22 : 1003, getString(R.string.order_crash_sucess));
    }

    @Override
    public void sendHttpRequestMsg() {
        new ServerApi().updateOrderStatus80(this, mBaseHandler, mOrderNo);
    }

    public void submitData(View view) {
        sendHttpRequestMsg();
    }
}
