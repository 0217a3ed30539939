/*
 * Shows a list of maps by their "obj0" text and marks one row, the one at selectedPosition, with a
 * check image. Callers move the mark with setSelectedPosition, which redraws the list. Rows reuse
 * their views through a ViewHolder stored in the view tag.
 */
package com.zalderel.ctwl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderel.ctwl.R;

import java.util.HashMap;
import java.util.List;

public class PopListAdapter extends BaseAdapter {

    private Context context;
    private List<HashMap<String,String>> items;
    /**
     * Defaults to 0, so the first row is marked until setSelectedPosition is called.
     */
    private int selectedPosition;

    public PopListAdapter(Context context, List<HashMap<String,String>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        int count = 0;
        if(items != null) {
            count = items.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        if(items != null) {
            item = items.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.selectView = ((ImageView) convertView.findViewById(R.id.iv_select));
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_dateText);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        bindView(viewHolder, position);

        return convertView;
    }

    /**
     * Visibility is set both ways on every bind, so a recycled row never keeps the mark from an
     * earlier position.
     */
    private void bindView(ViewHolder holder, int position) {
        HashMap<String,String> item = items.get(position);
        holder.dateView.setText(item.get("obj0"));
        if(this.selectedPosition == position) {
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setVisibility(View.GONE);
        }
    }

    /**
     * Any int is accepted; a position outside the list, such as -1, marks no row.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Redraws the visible rows, so the old mark is cleared and the new one is shown.
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public ImageView selectView;
        public TextView dateView;
    }
}
