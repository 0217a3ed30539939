/*
 * Displays the "result" extra in tv_task_id and nothing else. It sends no request, so both network
 * callbacks are left empty.
 */
package com.zalderel.ctwl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.zalderel.ctwl.R;

/**
 * Shows the task number ("result") the server gave a damage report.
 */
public class OrderExcepitonResultActivity extends BaseActivity {

    /**
     * The caller's bundle becomes the intent's extras, so it must carry "result", or the label
     * shows empty.
     */
    public static void launch(Bundle data, Activity context) {
        Intent intent = new Intent(context, OrderExcepitonResultActivity.class);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_exception_result);
        ((TextView) findViewById(R.id.tv_task_id)).setText(getIntent().getStringExtra("result"));
    }

    @Override
    public void sendHttpRequestMsg() {
    }

    @Override
    public void httpRequestSuccessMsg(Message msg) {
    }
}
