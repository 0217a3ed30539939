/*
 * Shows a static third tab by inflating R.layout.fragment_tab3, with no listeners or state.
 */
package com.zalderel.ctwl.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalderel.ctwl.R;

public class Tab3Fragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tab3, container,false);
	}
}
