package com.zalderel.ctwl.activity.order;

import android.content.res.Resources;
import android.os.Bundle;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.model.order.OrderInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 描 述：查询订单
 */
public class OrderQueryActivity extends OrderInfoBaseActivity {
    @Override
    public void onConfirmClick() {

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The query screen shows only the confirm button. This runs after super.init, when the
        // buttons are already injected.
        setBtnVivsio(false, true);
    }

    @Override
    protected List<HashMap<String, String>> toList(OrderInfo bean) {
        List<HashMap<String, String>> list = super.toList(bean);
        // A null list means no order was supplied, so there is nothing to add to.
        if (list == null) return null;
        Resources resources = getResources();
        // Indexes 4 and 5 put the phone rows right after the receiver name and push the amount row
        // down. They rely on the base row order.
        list.add(4, rowBuilder.buildKeyValueImage(resources.getString(R.string.order_detail_tel1), bean.getReceiver_TelA(), "2130837645"));
        list.add(5, rowBuilder.buildKeyValueImage(resources.getString(R.string.order_detail_tel2), bean.getReceiver_TelA(), "2130837645"));
        return list;
    }

    @Override
    public void onRightClick() {

    }
}
