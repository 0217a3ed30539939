package com.zalderel.ctwl.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.zalderel.ctwl.R;

import java.util.HashMap;
import java.util.List;

/**
 * Grid tiles: the image resource id in "img" above the "text" (ParamMaps.buildStatusImageText).
 */
public class ImageTextAdapter extends SimpleAdapter {

	public ImageTextAdapter(Context context, List<HashMap<String, String>> items) {
		super(context, items, R.layout.item_image_text, new String[] { "img", "text" },
				new int[] { R.id.iv_item, R.id.tv_item });
	}
}
