/*
 * Builds the order tab, where each action button starts one order operation identified by a code:
 * 101, 104, 102 or 121. A short press opens the device scanner with that code. A long press opens
 * a manual entry dialog whose spinner is preset to the matching action and locked, and confirming
 * an order number there launches OrderDesActivity with the code and the number. Other buttons
 * start payment setup, open the allocation screen or show a fixed toast.
 */
package com.zalderel.ctwl.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.AllocationActivity;
import com.zalderel.ctwl.activity.OrderDesActivity;
import com.zalderel.ctwl.dialog.PaymentInitializer;
import com.zalderel.ctwl.util.DeviceUtil;
import com.zalderel.ctwl.util.InputDialog2;
import com.zalderel.ctwl.util.SpinnerHelper;
import com.zalderel.ctwl.util.ToastUtils;

@SuppressLint("InflateParams")
public class OrderFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Points at the fragment layout's spinner after onCreateView, then at the dialog's spinner
     * once initActionView runs; getSelectedActionCode reads whichever one is current.
     */
    private Spinner actionSpinner;
    private View actionView;
    private DeviceUtil deviceUtil;

    private void initActionView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // A fresh dialog view is inflated on each long press, so no earlier selection or typed
        // text carries over; the null parent is why InflateParams is suppressed.
        actionView = inflater.inflate(R.layout.dialog_order_action, null);
        actionSpinner = (Spinner) actionView.findViewById(R.id.spinner_orderActionMode);
        actionSpinner.setAdapter(new SpinnerHelper().createStringAdapter(getActivity(), R.array.order_handle));
    }

    /**
     * Maps the action code to a spinner position in R.array.order_handle: 101→0, 104→1, 102→2,
     * 121→3. Any other code leaves the default selection. This table must stay the inverse of
     * getSelectedActionCode.
     */
    private void showActionDialog(int buttonResId) {
        initActionView();
        switch (buttonResId) {
        case 101:
            actionSpinner.setSelection(0);
            break;
        case 102:
            actionSpinner.setSelection(2);
            break;
        case 104:
            actionSpinner.setSelection(1);
            break;
        case 121:
            actionSpinner.setSelection(3);
            break;
        default:
            break;
        }
        // Locked so the code sent with the order number is always the one chosen by the
        // long-pressed button.
        actionSpinner.setEnabled(false);
        showOrderNoScanner();
    }

    private void showOrderNoScanner() {
        // The anonymous InputDialog2 is built over actionView's et_order_no field, and
        // onTextConfirmed receives the typed number.
        new InputDialog2(getActivity(), actionView, R.id.et_order_no) {
            @Override
            public void onTextConfirmed(String orderNo) {
                Bundle bundle = new Bundle();
                // Example: a long press on tb_delay selects position 2, so this stores 102 under
                // "Code" and the typed number under "result".
                bundle.putInt("Code", OrderFragment.this.getSelectedActionCode());// 操作码
                bundle.putString("result", orderNo);// 订单号
                OrderDesActivity.launch(bundle, OrderFragment.this.getActivity());
            }
        };
    }

    /**
     * Reverse of the table in showActionDialog; a position outside 0–3 returns -1.
     */
    private int getSelectedActionCode() {
        int code = -1;
        switch (actionSpinner.getSelectedItemPosition()) {
        case 0:
            code = 101;
            break;
        case 1:
            code = 104;
            break;
        case 2:
            code = 102;
            break;
        case 3:
            code = 121;
            break;
        default:
            break;
        }
        return code;
    }

    /**
     * Short presses pass the same codes as the long-press path, but send them to
     * DeviceUtil.openScanner instead.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tb_crash:
            deviceUtil.openScanner(getActivity(), 101);
            break;
        case R.id.tb_problem:
            deviceUtil.openScanner(getActivity(), 104);
            break;
        case R.id.tb_delay:
            deviceUtil.openScanner(getActivity(), 102);
            break;
        case R.id.tb_payment:
            PaymentInitializer initializer = new PaymentInitializer();
            initializer.initDhjtManager(getActivity());
            break;
        case R.id.tb_exception:
            ToastUtils.showToastResId(getActivity(), R.string.no_dredge);
            break;
        case R.id.tb_get_order:
            ToastUtils.showToastResId(getActivity(), R.string.no_dredge);
            break;
        case R.id.tb_query_order:
            deviceUtil.openScanner(getActivity(), 121);
            break;
        case R.id.tb_allocaion:
            AllocationActivity.launch(getActivity());
            break;
        case R.id.tb_bills:
            ToastUtils.showToastResId(getActivity(), R.string.no_dredge);
            break;
        default:
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        // The root view also routes its clicks here; its id matches no case, so those clicks fall
        // to default.
        view.setOnClickListener(this);
        deviceUtil = DeviceUtil.getInstance();
        view.findViewById(R.id.tb_crash).setOnClickListener(this);
        view.findViewById(R.id.tb_crash).setOnLongClickListener(this);
        view.findViewById(R.id.tb_problem).setOnClickListener(this);
        view.findViewById(R.id.tb_problem).setOnLongClickListener(this);
        view.findViewById(R.id.tb_delay).setOnClickListener(this);
        view.findViewById(R.id.tb_delay).setOnLongClickListener(this);
        view.findViewById(R.id.tb_payment).setOnClickListener(this);
        view.findViewById(R.id.tb_payment).setOnLongClickListener(this);
        view.findViewById(R.id.tb_exception).setOnClickListener(this);
        view.findViewById(R.id.tb_exception).setOnLongClickListener(this);
        view.findViewById(R.id.tb_get_order).setOnClickListener(this);
        view.findViewById(R.id.tb_query_order).setOnClickListener(this);
        view.findViewById(R.id.tb_query_order).setOnLongClickListener(this);
        view.findViewById(R.id.tb_allocaion).setOnClickListener(this);
        view.findViewById(R.id.tb_bills).setOnClickListener(this);
        // Replaced by the dialog's spinner on the first long press.
        actionSpinner = (Spinner) view.findViewById(R.id.spinner_orderActionMode);
        return view;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
        case R.id.tb_crash:
            showActionDialog(101);
            break;
        case R.id.tb_problem:
            showActionDialog(104);
            break;
        case R.id.tb_delay:
            showActionDialog(102);
            break;
        case R.id.tb_exception:
            ToastUtils.showToastResId(getActivity(), R.string.no_dredge);
            break;
        case R.id.tb_query_order:
            showActionDialog(121);
            break;
        default:
            break;
        }
        // Returning true for every id, including ids with no case such as tb_payment, consumes the
        // long press so Android does not also deliver a click.
        return true;
    }

}
