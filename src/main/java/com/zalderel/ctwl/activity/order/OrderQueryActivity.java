/*
 * Order detail screen whose buttons follow the action code in "flag". init names the confirm
 * button from the order_handle array and shows cancel only for two codes. The click handlers then
 * open the matching follow-up activity with a bundle holding just the order number. toList adds
 * the two receiver phone rows to the base rows.
 */
package com.zalderel.ctwl.activity.order;

import android.content.res.Resources;
import android.os.Bundle;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.OrderCrashActivity;
import com.zalderel.ctwl.activity.OrderExceptionActivity;
import com.zalderel.ctwl.activity.OrderProblemActivity;
import com.zalderel.ctwl.activity.OrderRefuseActivity;
import com.zalderel.ctwl.activity.OrederDelayActivity;
import com.zalderel.ctwl.model.order.OrderInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 描 述：查询订单
 */
public class OrderQueryActivity extends OrderInfoBaseActivity {
    /**
     * Goes on by the action code in "flag": 101 sign/cash, 104 problem, 102 delay; a query (121)
     * just closes.
     */
    @Override
    public void onConfirmClick() {
        if (actionFlag == 101) {
            OrderCrashActivity.launch(orderNoBundle(), this);
        } else if (actionFlag == 104) {
            OrderProblemActivity.launch(orderNoBundle(), this);
        } else if (actionFlag == 102) {
            OrederDelayActivity.launch(orderNoBundle(), this);
        } else {
            finish();
        }
    }

    /**
     * Shown only with 101 (refuse) and 104 (damage report).
     */
    @Override
    public void onCancelClick() {
        if (actionFlag == 101) {
            OrderRefuseActivity.launch(orderNoBundle(), this);
        } else {
            // Every flag other than 101 lands here.
            OrderExceptionActivity.launch(orderNoBundle(), this);
        }
    }

    private Bundle orderNoBundle() {
        Bundle bundle = new Bundle();
        // Uses the orderInfo parsed during base init.
        bundle.putString("orderNo", orderInfo.getOrder_No());
        return bundle;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // A query shows only the confirm button. This runs after super.init, when the buttons are
        // already injected. The confirm button is named after the action (order_handle order).
        int action = Arrays.asList(101, 104, 102).indexOf(actionFlag);
        if (action >= 0) {
            setBtConfirmText(getResources().getStringArray(R.array.order_handle)[action]);
        }
        setBtnVisible(action == 0 || action == 1, true);
        setBtCancelText(getString(action == 0 ? R.string.order_refuse : R.string.order_damage));
    }

    @Override
    protected List<HashMap<String, String>> toList(OrderInfo bean) {
        List<HashMap<String, String>> list = super.toList(bean);
        if (list == null) return null;
        Resources resources = getResources();
        // Inserting at 4 and then 5 places both phone rows right after the receiver name, moves
        // the amount to index 6 and makes eleven rows.
        list.add(4, rowBuilder.buildKeyValueImage(resources.getString(R.string.order_detail_tel1), bean.getReceiver_TelA(), "2130837645"));
        list.add(5, rowBuilder.buildKeyValueImage(resources.getString(R.string.order_detail_tel2), bean.getReceiver_TelB(), "2130837645"));
        return list;
    }

    @Override
    public void onRightClick() {
        clickHome(null);
    }
}
