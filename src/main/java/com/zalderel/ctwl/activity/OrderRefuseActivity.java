package com.zalderel.ctwl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.net.ServerApi;
import com.zalderel.ctwl.util.DialogHelper;

//订单拒绝接口

public class OrderRefuseActivity extends BaseActivity {

    private String mOrderNo;

    public static void launch(Bundle data, Activity context) {
        Intent intent = new Intent(context, OrderRefuseActivity.class);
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
        mNoticeStr = getString(R.string.order_refuse_dealing);
        super.httpRequestStartMsg(msg);
    }

    @Override
    public void httpRequestSuccessMsg(Message msg) {
        // This screen always passes result code 1003, with no collect variant.
        new DialogHelper().showResultDialog(this, 1003,
                getString(R.string.order_refuse_sucess));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_refuse);
        // The number is shown in the field, but the request always uses mOrderNo, never the field
        // text.
        mOrderNo = getIntent().getExtras().getString("orderNo");
        EditText editNo = (EditText) findViewById(R.id.edit_order_refuse);
        editNo.setText(mOrderNo);
    }

    @Override
    public void sendHttpRequestMsg() {
        new ServerApi().updateOrderStatus81(this, mBaseHandler, mOrderNo);
    }

    /**
     * Sends immediately, without any input check.
     */
    public void submitData(View view) {
        sendHttpRequestMsg();
    }
}
