/*
 * Shows a list of OrderModel items, each as a row of three text fields, reusing recycled row
 * views.
 */
package com.zalderel.ctwl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.model.order.OrderModel;

import java.util.List;

/**
 * Collect list rows: order number, receiver and amount of each OrderModel.
 */
public class OrderAdapter extends ArrayAdapter<OrderModel> {

    public OrderAdapter(Context context, List<OrderModel> items) {
        super(context, R.layout.item_order, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available. A new row is inflated with
        // attachToRoot false, leaving it to the list to attach.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_order, parent, false);
        }
        // All three fields are set on every call, so a reused row never keeps text from its
        // previous item.
        OrderModel item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_order_no)).setText(item.getOrder_No());
        ((TextView) convertView.findViewById(R.id.tv_receiver_name)).setText(item.getReceiver_Name());
        ((TextView) convertView.findViewById(R.id.tv_receiver_total)).setText(item.getReceiver_Total());
        return convertView;
    }
}
