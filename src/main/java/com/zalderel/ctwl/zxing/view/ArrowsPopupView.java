/*
 * Popup list of title/id entries, where each entry is a map whose "obj0" value is reported as the
 * title and whose "obj1" value is parsed as the id to PopClickListener, after which the popup
 * dismisses itself. Showing it through showAsDropDown dims the host activity's window to 0.7
 * alpha, and onDismiss restores full opacity.
 */
package com.zalderel.ctwl.zxing.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.adapter.PopListAdapter;

import java.util.HashMap;
import java.util.List;

public class ArrowsPopupView extends PopupWindow implements
		AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

	private Activity context;
	private ListView listview;
	private View view;
	private PopupWindow pop;
	private PopClickListener listener;
	private List<HashMap<String, String>> list;
	private PopListAdapter popAdapter;

	@SuppressWarnings("deprecation")
	public ArrowsPopupView(Activity context, List list, PopClickListener listener, int pWidth, int pHeight) {
		super(pWidth, pHeight);
		view = LayoutInflater.from(context).inflate(R.layout.pop_view, null);
		setContentView(view);
		// The pWidth and pHeight given to the superclass are overridden here: the popup takes 70%
		// of the display width and half its height, for example 756 by 960 pixels on a 1080 by
		// 1920 display.
		int width = (int) (context.getWindowManager().getDefaultDisplay()
				.getWidth() * 0.7);
		int height = context.getWindowManager().getDefaultDisplay().getHeight() / 2;
		setWidth(width);
		setHeight(height);
		this.context = context;
		this.list = list;
		this.listener = listener;
		initView(view);
		this.setFocusable(true);
		setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.update();
		this.setOnDismissListener(this);
	}

	public interface PopClickListener {
		public void onClick(String title, int id);
	}

	/**
	 * 改变背景透明度
	 */
	private void changeWindowparam(float alpha) {
		// Changes the alpha of the whole activity window, not only the popup.
		WindowManager.LayoutParams params = context.getWindow()
				.getAttributes();
		params.alpha = alpha;
		context.getWindow().setAttributes(params);
	}

	private void initView(View view) {
		listview = (ListView) view.findViewById(R.id.list);
		listview.setOnItemClickListener(this);
		popAdapter = new PopListAdapter(context, list);
		listview.setAdapter(popAdapter);
		// Runs onItemClick for position 0 during construction, so the listener fires for the first
		// entry and dismiss is called before the popup is shown. An empty list has no entry to run.
		if (popAdapter.getCount() > 0)
			listview.performItemClick(listview.getChildAt(0), 0,
					listview.getItemIdAtPosition(0));
	}

	@Override
	public void onDismiss() {
		changeWindowparam(1f);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 // Records the tapped row in the adapter before the listener runs.
		 popAdapter.setSelectedPosition( position );
		// 这里有一个对结果的处理
		if (listener != null) {
			HashMap<String, String> item = list.get(position);
			// Integer.parseInt throws NumberFormatException if "obj1" is missing or not a number.
			listener.onClick(item.get("obj0"), Integer.parseInt(item.get("obj1")));
		}
		dismiss();
	}

	public void showAsDropDown(View parent) {
		super.showAsDropDown(parent);
		changeWindowparam(0.7f);
	}

}
