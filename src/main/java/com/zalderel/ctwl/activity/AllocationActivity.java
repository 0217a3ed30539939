/*
 * Screen where the user picks a day and a query type, then asks the server for order allocation
 * figures for that day. Touching the date field opens a date picker that writes the date as
 * year-month-day, and the spinner sets Date_Type. searchAllocation checks that a date is filled in
 * and then calls sendHttpRequestMsg. The reply comes back through the inherited mBaseHandler to
 * the BaseActivity hooks overridden here. A successful reply with a non-null "data" object opens
 * AllocationDesActivity with that object serialized into the bundle.
 */
package com.zalderel.ctwl.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.net.ServerApi;
import com.zalderel.ctwl.util.DataUtils;
import com.zalderel.ctwl.util.DialogHelper;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AllocationActivity extends BaseActivity {

    private Spinner mSpinner;
    private EditText mEditText;

    /**
     * Holds the open date picker so that a second touch cannot stack another dialog; it is cleared
     * once a date is chosen.
     */
    private Dialog mDialog;

    /**
     * Query type sent with the request. It starts empty and only spinner position 0 assigns a
     * value, so any other position leaves whatever was set before.
     */
    private String Date_Type ="";

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, AllocationActivity.class));
    }

    @Override
    public void httpRequestFailMsg(Message msg) {
        // handleMsg dismisses the progress dialog and returns the message text, which is shown in
        // an error dialog instead of the base class toast.
        new DialogHelper().showErrorDialog(this, 0, super.handleMsg(msg));
    }

    @Override
    public void httpRequestStartMsg(Message msg) {
        // Set before calling super so the progress dialog built there shows the allocation loading
        // text.
        mNoticeStr = getString(R.string.order_allocation_loading);
        super.httpRequestStartMsg(msg);
    }

    @Override
    public void httpRequestSuccessMsg(Message msg) {
        JSONObject root = (JSONObject) msg.obj;
        if (root != null) {
            // A reply without a "data" key does nothing at all, while a "data" key holding JSON
            // null shows the no-data dialog.
            if (root.has("data")) {
                try {
                    JSONObject data = root.isNull("data") ? null : root.getJSONObject("data");
                    if (data != null) {
                        Bundle bundle = new Bundle();
                        // AllocationDesActivity reads this exact key spelling back, so both sides
                        // must keep "ORDER_ALLCATION" as written.
                        bundle.putString("ORDER_ALLCATION", data.toString());
                        AllocationDesActivity.launch(bundle, this);
                    } else {
                        new DialogHelper().showCallbackDialog(this, R.string.order_allocation_nodata);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allocation);

        TextView titleTextView = (TextView) findViewById(R.id.tv_base_title);
        titleTextView.setText(R.string.order_allocation);

        mSpinner = (Spinner) findViewById(R.id.spinner_allcation);
        initSpinner();

        mEditText = (EditText) findViewById(R.id.edit_allocation_date);
        mEditText.setOnTouchListener(new DatePickerTouchListener());
    }

    public void searchAllocation(View v) {
        String text = mEditText.getText().toString().trim();
        // Blank or whitespace-only input shows a prompt and sends no request.
        if (DataUtils.trimToString(text).length() == 0) {
            new DialogHelper().showCallbackDialog(this, R.string.order_allocation_dialog);
        } else {
            sendHttpRequestMsg();
        }
    }

    @Override
    public void sendHttpRequestMsg() {
        // Both bounds use the same picked day and differ only in the from/to string resources
        // appended after a space.
        String dateStart = mEditText.getText().toString().trim()+ " " +
                getString(R.string.order_allocation_from);
        String dateEnd = mEditText.getText().toString().trim() + " " +
                getString(R.string.order_allocation_to);
        new ServerApi().queryOrdersByTime(this,mBaseHandler,Date_Type,dateStart,dateEnd);
    }

    /**
     * Fills the spinner from the allcation_search string array, and attaches the listener that
     * sets Date_Type when an item is selected.
     */
    private void initSpinner() {
        String[]   types   =  getResources().getStringArray(R.array.allcation_search);
        ArrayAdapter<String> adapter  =  new ArrayAdapter<String>( this, android.R.layout.simple_spinner_item, types);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new SpinnerItemListener());
        mSpinner.setVisibility(View.VISIBLE);
    }


    @SuppressLint("ClickableViewAccessibility")
    private class DatePickerTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A touch is ignored while a picker is already showing, and only ACTION_DOWN opens
            // one, so the move and up events of the same gesture don't open more dialogs.
            if(mDialog == null || !mDialog.isShowing()) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    final Calendar calendar = Calendar.getInstance();
                    mDialog = new DatePickerDialog(AllocationActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // monthOfYear is zero-based, so the first month arrives as 0 and is
                            // written as 1 after the +1.
                            mEditText.setText(year + "-" + DataUtils.twoDigits(monthOfYear + 1) + "-" + DataUtils.twoDigits(dayOfMonth));
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    mDialog.show();
                }
            }
            // Returning true consumes every touch, so the EditText's own touch handling never runs
            // and the field is filled only through the picker.
            return true;
        }
    }

    class SpinnerItemListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Only the first entry maps to a type value; selecting any other entry keeps the
            // previous Date_Type.
            if(position == 0){
                Date_Type = "DISTRIBUTE";
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
