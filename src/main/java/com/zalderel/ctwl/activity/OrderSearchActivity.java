package com.zalderel.ctwl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.util.DataUtils;
import com.zalderel.ctwl.util.DeviceUtil;
import com.zalderel.ctwl.util.DialogHelper;
import com.zalderel.ctwl.util.PermissionChecker;
import com.zalderel.ctwl.util.PrefManager;

/**
 * Plain Activity, not BaseActivity. Typed and scanned order numbers both open OrderDesActivity
 * with a "Code" extra.
 */
public class OrderSearchActivity extends Activity implements View.OnClickListener {

    private EditText orderNoInput;

    private void search() {
        String orderNo = orderNoInput.getText().toString().trim();
        if ("".equals(orderNo) || orderNo == null) {
            new DialogHelper().showCallbackDialog(this, R.string.order_search_notice);
            return;
        }

        if (!DataUtils.isValidText(orderNo)) {
            new DialogHelper().showCallbackDialog(this, R.string.order_search_normal);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("result", orderNo);
        // 121 matches the scanner request code, so OrderDesActivity gets the same Code for typed
        // and scanned lookups.
        bundle.putInt("Code", 121);
        OrderDesActivity.launch(bundle, this);
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, OrderSearchActivity.class);
        context.startActivity(intent);
    }

    public void clickBack(View view) {
        this.finish();
    }

    public void clickHome(View view) {
        MainActivity.launch(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //如果点击扫描回来的
        if (resultCode == RESULT_OK) {
            // The scanner's extras are forwarded as they are, with requestCode stored as "Code";
            // data is assumed non-null on RESULT_OK.
            Bundle bundle = data.getExtras();
            bundle.putInt("Code", requestCode);

            OrderDesActivity.launch(bundle, this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scan:
                // 121 comes back as requestCode in onActivityResult.
                DeviceUtil.getInstance().openScanner(this, 121);
                break;

            case R.id.btn_search:
                this.search();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_search);
        orderNoInput = (EditText) findViewById(R.id.et_order_search);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Permissions are requested again on every onStart.
        PermissionChecker pc = new PermissionChecker(this);
        pc.requestPermissions();
        if (!PrefManager.getInstance(this).isPermission()) {
        }

    }
}
