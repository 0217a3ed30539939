/*
 * Shows a list of rows, each built from a map with "key" and "value" text. A row whose map has a
 * non-empty "img" entry shows an icon. When the icon is tapped, it dials the row's value with
 * ACTION_CALL if the stored permission flag is set, and otherwise it asks for permissions. Rows
 * reuse their views through a ViewHolder kept in the view tag.
 */
package com.zalderel.ctwl.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.util.PermissionChecker;
import com.zalderel.ctwl.util.PrefManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDescAdapter extends BaseAdapter {

    private Activity activity;
    private List<HashMap<String, String>> items;

    public OrderDescAdapter(Activity activity, List<HashMap<String, String>> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows rather than failing.
        int count = 0;
        if (items != null) {
            count = items.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        if (items != null) {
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
        // A new row is inflated only when no recycled view is given. Otherwise the holder stored
        // in its tag is reused, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_order_desc, null);
            viewHolder = new ViewHolder();
            viewHolder.keyView = (TextView) convertView.findViewById(R.id.text_orli1);
            viewHolder.valueView = (TextView) convertView.findViewById(R.id.text_orli2);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, String> item = items.get(position);
        bindView(viewHolder, item);
        return convertView;
    }

    private void bindView(ViewHolder holder, Map<String, String> item) {
        holder.keyView.setText(item.get("key"));
        holder.valueView.setText(item.get("value"));
        // Example: {"key":"Phone","value":"12345","img":"1"} shows the icon, and tapping it dials
        // tel:12345. With "img" absent or "", the icon's visibility is not touched.
        if(item.containsKey("img")&&item.get("img").length() > 0) {
            holder.imageView.setVisibility(View.VISIBLE);
            // The value is kept on the view, so the click handler reads the number from the tapped
            // view and not from a captured item.
            holder.imageView.setTag(item.get("value"));
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_CALL needs the CALL_PHONE permission. Without the stored flag, the
                    // tap only starts the permission request.
                    if (!PrefManager.getInstance(activity).isPermission()) {
                        PermissionChecker checker = new PermissionChecker(activity);
                        checker.requestPermissions();

                    }else{
                        // the tag holds the phone number to dial
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + v.getTag()));
                        activity.startActivity(intent);

                    }
                }
            });
        }
    }


    private class ViewHolder {
        public TextView keyView, valueView;
        public ImageView imageView;
    }
}
