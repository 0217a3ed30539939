/*
 * Builds spinner adapters and two selection listeners that share the outer codePrefix and
 * selectedValue. ProblemCondListener, on the first spinner, fills a second spinner from one of
 * four string arrays and sets the prefix. ItemCodeListener, on that second spinner, combines the
 * prefix with the chosen position into selectedValue. The first spinner's selection must come
 * before the second so the code has its prefix.
 */
package com.zalderel.ctwl.util;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.model.SpinnerData;

import java.util.List;

public class SpinnerHelper {
	private String codePrefix;
	private String selectedValue;

	public ArrayAdapter<String> createStringAdapter(Context context,
			int strArrayId) {
		String[] strArray = context.getResources()
				.getStringArray(strArrayId);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, strArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	public ArrayAdapter<SpinnerData> createSpinnerDataAdapter(Context context,
			List<SpinnerData> dataList) {
		ArrayAdapter<SpinnerData> adapter = new ArrayAdapter<SpinnerData>(context,
				android.R.layout.simple_spinner_item, dataList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	public String getCodePrefix() {
		return codePrefix;
	}

	public void setCodePrefix(String codePrefix) {
		this.codePrefix = codePrefix;
	}

	public String getSelectedValue() {
		return selectedValue;
	}

	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}

	//问题描述的二级编号
	public class ProblemCondListener implements AdapterView.OnItemSelectedListener {
		Context context = null;
		Spinner spinner = null;

		public ProblemCondListener(Context context, Spinner spinner) {
			this.context = context;
			this.spinner = spinner;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// -1 marks a position outside 0 to 3, which leaves the second spinner and the prefix
			// unchanged.
			int strArrayId = -1;
			if(position == 0) {
				strArrayId = R.array.problem_cond_2_0_array;
				setCodePrefix("10");
			} else if(position == 1) {
				strArrayId = R.array.problem_cond_2_1_array;
				setCodePrefix("20");
			} else if(position == 2) {
				strArrayId = R.array.problem_cond_2_2_array;
				setCodePrefix("30");
			} else if(position == 3) {
				strArrayId = R.array.problem_cond_2_3_array;
				setCodePrefix("40");
			}

			if(strArrayId != -1) {
				spinner.setAdapter(createStringAdapter(context, strArrayId));
				spinner.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	public class ItemCodeListener implements AdapterView.OnItemSelectedListener {
		Context context = null;

		public ItemCodeListener(Context context) {
			this.context = context;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The code is the prefix, then "00", then the 1-based position. Prefix "20" with
			// position 4 gives "20005", while position 9 gives "200010", so items from the tenth
			// onward get a longer code.
			setSelectedValue(codePrefix + "00" + (position + 1));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

}
