/*
 * Has no layout of its own: onCreate sends the order query straight away. On success, the server's
 * "data" field goes to OrderQueryActivity and this screen finishes; on failure, the message is
 * shown in a dialog whose OK goes to a FinishListener.
 */
package com.zalderel.ctwl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.zalderel.ctwl.activity.order.OrderQueryActivity;
import com.zalderel.ctwl.net.ServerApi;
import com.zalderel.ctwl.util.DialogHelper;
import com.zalderel.ctwl.zxing.decoding.FinishListener;

import org.json.JSONObject;

/**
 * Fetches the order numbered "result" and shows it on OrderQueryActivity, which goes on by the
 * action "Code" (101 sign/cash, 104 problem, 102 delay, 121 query). A failure shows its message and
 * closes this screen.
 */
public class OrderDesActivity extends BaseActivity {

    public static void launch(Bundle data, Activity context) {
        Intent intent = new Intent(context, OrderDesActivity.class);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendHttpRequestMsg();
    }

    @Override
    public void sendHttpRequestMsg() {
        // The order number is the "result" extra that MainActivity.onActivityResult passes on from
        // the scanner.
        new ServerApi().queryOrderInfo(this, mBaseHandler, getIntent().getStringExtra("result"));
    }

    @Override
    public void httpRequestSuccessMsg(Message msg) {
        Bundle bundle = new Bundle();
        bundle.putString("orderinfo", ((JSONObject) msg.obj).optString("data"));
        // 121 is used when no "Code" extra is present, so a launch without it opens the query
        // view.
        bundle.putInt("flag", getIntent().getIntExtra("Code", 121));
        launch(this, OrderQueryActivity.class, bundle);
        finish();
    }

    @Override
    public void httpRequestFailMsg(Message msg) {
        DialogHelper.showMessageWithListener(this, handleMsg(msg), new FinishListener(this));
    }
}
