/*
 * Shows the allocation orders in a ListView. onCreate reads the JSON text passed under
 * "ORDER_ALLCATION", sets up the title and the list, and hands the raw text to AllocationAdapter,
 * which builds the rows. The tv_size label is given to the list's ScrollIndicatorListener.
 */
package com.zalderel.ctwl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.adapter.AllocationAdapter;
import com.zalderel.ctwl.util.PermissionChecker;
import com.zalderel.ctwl.util.PrefManager;
import com.zalderel.ctwl.util.ScrollIndicatorListener;

public class AllocationListActivity extends Activity {

    private ListView listView;

    public static void launch(Bundle bundle, Activity activity) {
        Intent intent = new Intent(activity, AllocationListActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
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
        setContentView(R.layout.activity_allocation_list);

        Bundle bundle = getIntent().getExtras();
        String orderJson = bundle.getString("ORDER_ALLCATION");

        // initViews assigns listView, so it has to run before setAdapter below.
        initViews();

        // The adapter receives the unparsed JSON string, so parsing happens there and not in this
        // screen.
        AllocationAdapter adapter = new AllocationAdapter(this, orderJson);
        listView.setAdapter(adapter);
    }


    private void initViews() {
        TextView titleTextView = (TextView) findViewById(R.id.tv_base_title);
        titleTextView.setText(R.string.order_allocation_detail);

        TextView sizeTextView = (TextView) findViewById(R.id.tv_size);

        listView = (ListView) findViewById(R.id.lv_allocation);
        listView.setOnScrollListener(new ScrollIndicatorListener(sizeTextView));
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
