/*
 * Keeps a clear icon, drawn at half its intrinsic size, in the right compound-drawable slot
 * whenever the field holds text, and empties the field when a touch lifts over that slot.
 */
package com.zalderel.ctwl.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear icon at its right end while it holds text; touching the icon empties it.
 */
public class ClearEditText extends EditText implements TextWatcher {
	private Drawable clearIcon;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth() / 2, clearIcon.getIntrinsicHeight() / 2);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch counts only when it lifts, only while the icon is showing, and only right of the
		// total right padding, which includes the icon's width.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == clearIcon
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void afterTextChanged(Editable s) {
		Drawable[] d = getCompoundDrawables();
		// Only the right slot changes; the left, top and bottom drawables are kept as they are.
		setCompoundDrawables(d[0], d[1], s.length() > 0 ? clearIcon : null, d[3]);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
