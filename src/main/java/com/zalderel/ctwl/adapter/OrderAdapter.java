package com.zalderel.ctwl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.model.order.OrderModel;

import java.util.List;

/**
 * Collect list rows: order number, receiver and amount of each OrderModel.
 */
public class OrderAdapter extends BaseAdapter {

    private Context context;
    private List<OrderModel> items;

    public OrderAdapter(Context context, List<OrderModel> items) {
        this.context = context;
        this.items = items;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
        }
        OrderModel item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_order_no)).setText(item.getOrder_No());
        ((TextView) convertView.findViewById(R.id.tv_receiver_name)).setText(item.getReceiver_Name());
        ((TextView) convertView.findViewById(R.id.tv_receiver_total)).setText(item.getReceiver_Total());
        return convertView;
    }
}
