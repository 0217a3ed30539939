/*
 * Receives GridController's tile clicks; the controller itself consumes every long click.
 */
package com.zalderel.ctwl.ui.grid;

import android.view.View;
import android.widget.AdapterView;

public interface OnGridItemClickListener {
	void onItemClick(AdapterView<?> parent, View view, int position, long id);

	void onItemLongClick(AdapterView<?> parent, View view, int position, long id);
}
