/*
 * Shows a position counter in a TextView while a list scrolls and hides it when scrolling stops.
 */
package com.zalderel.ctwl.util;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

public class ScrollIndicatorListener implements AbsListView.OnScrollListener {

	private TextView indicator;

	public ScrollIndicatorListener(TextView indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// firstVisibleItem is zero-based, so the top row shows as 1, for example "1/40".
		int curPos = firstVisibleItem + 1;
		indicator.setText(curPos + "/" + totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			indicator.setVisibility(View.VISIBLE);
			break;
		// The idle state, and any state other than the two above, hides the counter.
		default:
			indicator.setVisibility(View.GONE);
		}
	}

}
