package com.zalderel.ctwl.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.ctwl.R;
import com.zalderel.ctwl.model.AllocationModel;
import com.zalderel.ctwl.util.JsonUtils;

import java.util.List;

/**
 * Rows of the "Orders" array in the allocation JSON.
 */
public class AllocationAdapter extends BaseAdapter {

    private Activity activity;
    private List<AllocationModel> items;

    public AllocationAdapter(Activity activity, String json) {
        this.activity = activity;
        items = new Gson().fromJson(JsonUtils.getJsonRaw("Orders", json), new TypeToken<List<AllocationModel>>() {
        }.getType());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_allocation, parent, false);
        }
        AllocationModel item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_order_no)).setText(item.getOrder_No() + "  " + item.getBl_Order_No());
        ((TextView) convertView.findViewById(R.id.tv_customer)).setText(activity.getString(R.string.allocation_item_customer,
                item.getCustomer_Name(), item.getOrder_Status(), item.getOrder_Type()));
        ((TextView) convertView.findViewById(R.id.tv_amt)).setText(activity.getString(R.string.allocation_item_amt,
                item.getAmt_Orders(), item.getAmt_Cash_Orders(), item.getAmt_Bank_Orders()));
        return convertView;
    }
}
