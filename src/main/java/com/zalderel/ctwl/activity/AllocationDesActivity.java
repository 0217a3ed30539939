/*
 * Detail screen for one allocation result. onCreate takes the JSON text from the "ORDER_ALLCATION"
 * extra, and fillDetails parses it and copies its fields into the labelled TextViews.
 * allocationDetail later reuses the parsed object to decide whether the order list can be opened,
 * and it passes the same JSON text on unchanged to AllocationListActivity.
 */
package com.zalderel.ctwl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.util.DialogHelper;
import com.zalderel.ctwl.util.PermissionChecker;
import com.zalderel.ctwl.util.PrefManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AllocationDesActivity extends Activity {

    private String orderJson;
    /**
     * Parsed form of orderJson, set by fillDetails during onCreate and read by allocationDetail
     * when it is clicked.
     */
    private JSONObject detailObj  ;


    private void fillDetails() {
        try {
            // getString throws JSONException when a key is absent, so the first missing field
            // stops the filling. Views after it keep their layout text, and the exception is only
            // printed.
            detailObj  = new JSONObject(orderJson);

            TextView tv_start = ((TextView) findViewById(R.id.tv_start));
            tv_start.setText(detailObj.getString("Date_From"));

            TextView tv_end = ((TextView) findViewById(R.id.tv_end));
            tv_end.setText(detailObj.getString("Date_To"));

            TextView tv_name = ((TextView) findViewById(R.id.tv_name));
            tv_name.setText(detailObj.getString("Employee_Name"));

            TextView tv_total = ((TextView) findViewById(R.id.tv_total));
            tv_total.setText(detailObj.getString("Order_Count"));

            TextView tv_count = ((TextView) findViewById(R.id.tv_count));
            tv_count.setText(detailObj.getString("Distribute_Ok_Count"));

            TextView tv_amt =  ((TextView) findViewById(R.id.tv_amt));
            tv_amt.setText(detailObj.getString("Amt"));

            TextView tv_crash = ((TextView) findViewById(R.id.tv_crash));
            tv_crash.setText(detailObj.getString("Amt_Cash"));

            TextView tv_pos =((TextView) findViewById(R.id.tv_pos));
            tv_pos.setText(detailObj.getString("Amt_Bank"));

            TextView tv_sending = ((TextView) findViewById(R.id.tv_sending));
            tv_sending.setText(detailObj.getString("Distribute_Count"));

            TextView tv_problem = ((TextView) findViewById(R.id.tv_problem));
            tv_problem.setText(detailObj.getString("Distribute_Pro_Count"));

            TextView tv_rotate = (TextView) findViewById(R.id.tv_hurl_rate);
            tv_rotate.setText(detailObj.getString("Hurl_Rate"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void launch(Bundle bundle, Activity activity) {
        Intent intent = new Intent(activity, AllocationDesActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public void allocationDetail(View v) {
        try {
            // The list screen opens only when the parsed object has a non-null "Orders". Otherwise
            // a notice is shown.
            if (!detailObj.has("Orders") || detailObj.get("Orders") == JSONObject.NULL) {
                new DialogHelper().showCallbackDialog(this, R.string.order_allocation_no_date);
            }else{
                Bundle bundle = new Bundle();
                // The whole detail JSON is forwarded, not just the "Orders" value, so the list
                // screen receives the same text this screen got.
                bundle.putString("ORDER_ALLCATION", orderJson);
                AllocationListActivity.launch(bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clickBack(View v) {
        finish();
    }

    public void clickHome(View v) {
        MainActivity.launch(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allocation_des);

        Bundle bundle = this.getIntent().getExtras();
        // launch always attaches a bundle, and this read depends on it, because getExtras returns
        // null for an intent without extras.
        orderJson = bundle.getString("ORDER_ALLCATION");

        TextView titleTextView = (TextView) findViewById(R.id.tv_base_title);
        titleTextView.setText(R.string.order_allocation);

        // Runs after setContentView, so every findViewById in fillDetails can find its view.
        fillDetails();
    }

    @Override
    protected void onStart() {
        super.onStart();
        PermissionChecker checker = new PermissionChecker(this);
        checker.requestPermissions();
        if (!PrefManager.getInstance(this).isPermission()) {

        }
    }
}
