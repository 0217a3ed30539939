/*
 * Turns allocation JSON into list rows. The constructor pulls out the "Orders" array with
 * JsonUtils and parses it with Gson into AllocationModel objects; getView fills three text lines
 * for each row from its model.
 */
package com.zalderel.ctwl.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
public class AllocationAdapter extends ArrayAdapter<AllocationModel> {

    public AllocationAdapter(Activity activity, String json) {
        // The TypeToken keeps the generic List<AllocationModel> type, which Gson needs so that it
        // builds model objects rather than plain maps.
        super(activity, R.layout.item_allocation, new Gson().<List<AllocationModel>>fromJson(JsonUtils.getJsonRaw("Orders", json),
                new TypeToken<List<AllocationModel>>() {
                }.getType()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows scrolled off screen come back as convertView and are reused, so a row is inflated
        // only when none is available.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_allocation, parent, false);
        }
        AllocationModel item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_order_no)).setText(item.getOrder_No() + "  " + item.getBl_Order_No());
        ((TextView) convertView.findViewById(R.id.tv_customer)).setText(getContext().getString(R.string.allocation_item_customer,
                item.getCustomer_Name(), item.getOrder_Status(), item.getOrder_Type()));
        ((TextView) convertView.findViewById(R.id.tv_amt)).setText(getContext().getString(R.string.allocation_item_amt,
                item.getAmt_Orders(), item.getAmt_Cash_Orders(), item.getAmt_Bank_Orders()));
        return convertView;
    }
}
