/*
 * setup pairs iconIds[i] with titles[i] into tile maps through ParamMaps and binds them with
 * ImageTextAdapter. Both kinds of click go to the single listener field.
 */
package com.zalderel.ctwl.ui.grid;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalderel.ctwl.adapter.ImageTextAdapter;
import com.zalderel.ctwl.util.ParamMaps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fills a menu grid with icon tiles and hands its clicks and long clicks to the listener.
 */
public class GridController {
	private Context context;
	private OnGridItemClickListener listener;

	public GridController(Context context) {
		this.context = context;
	}

	public void setListener(OnGridItemClickListener listener) {
		this.listener = listener;
	}

	public void setup(GridView grid, int[] iconIds, String[] titles) {
		ParamMaps maps = new ParamMaps();
		List<HashMap<String, String>> items = new ArrayList<>();
		// titles needs at least as many entries as iconIds, or titles[i] throws; extra titles are
		// ignored.
		for (int i = 0; i < iconIds.length; i++) {
			items.add(maps.buildStatusImageText(iconIds[i], titles[i], "1"));
		}
		grid.setAdapter(new ImageTextAdapter(context, items));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// listener is read at click time, so setListener may come after setup, but a click
				// while it is null throws.
				listener.onItemClick(parent, view, position, id);
			}
		});
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemLongClick(parent, view, position, id);
				// Returning true consumes the long click, so no normal click follows it.
				return true;
			}
		});
	}
}
