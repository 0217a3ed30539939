/*
 * One fragment serves two pages. page_mobile_pay takes the customer's pay code, and
 * page_posmpay_result shows the outcome. On the entry page, OK hands the trimmed code and the
 * TransactionInfo from the arguments to the hosting UmsMposActivity. On the result page, OK
 * returns the final bundle, and retry replaces the page with a fresh entry page. The host activity
 * must be a UmsMposActivity, because both the pay call and the failure result are cast to it.
 */
package com.chinaums.mpos.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst.AnimType;
import com.chinaums.mpos.R;
import com.chinaums.mpos.ResponseBuilder;
import com.chinaums.mpos.activity.UmsMposActivity;
import com.chinaums.mpos.model.TransactionInfo;

/**
 * POS通扫码支付：输入（或扫码枪录入）顾客付款码发起支付；支付结果页确认后返回结果，失败可重试
 */
public class MobilePayFragment extends BaseFragment implements View.OnClickListener {

    private TransactionInfo info;
    private EditText payCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.umsmpospi_page_mobile_pay, container, false);
    }

    @Override
    public String getDefaultTitle() {
        // The title stays empty until initView has read the TransactionInfo.
        return info == null ? "" : info.title;
    }

    @Override
    public void initView(View v) {
        Bundle args = getArguments();
        info = args.getParcelable("TransactionInfo");
        TextView text = (TextView) v.findViewById(R.id.umsmpospi_mobile_text);
        payCode = (EditText) v.findViewById(R.id.umsmpospi_mobile_code);
        v.findViewById(R.id.umsmpospi_mobile_ok).setOnClickListener(this);
        View retry = v.findViewById(R.id.umsmpospi_mobile_retry);
        retry.setOnClickListener(this);
        // The result page hides the code input and shows either the success text or errInfo. Retry
        // stays hidden unless a "visibility" argument says otherwise.
        if ("page_posmpay_result".equals(getPageName())) {
            payCode.setVisibility(View.GONE);
            text.setText(args.getBoolean("success") ? getString(R.string.umsmpospi_pay_success) : args.getString("errInfo"));
            retry.setVisibility(args.getInt("visibility", View.GONE));
        }
    }

    @Override
    public void onClick(View v) {
        Bundle args = getArguments();
        if (v.getId() == R.id.umsmpospi_mobile_retry) {
            // Only the TransactionInfo is carried over, so success, errInfo and visibility from
            // the result page do not reach the new entry page.
            Bundle b = new Bundle();
            b.putParcelable("TransactionInfo", info);
            openPageAndPopFront("page_mobile_pay", b, AnimType.NONE);
        } else if (!"page_posmpay_result".equals(getPageName())) {
            ((UmsMposActivity) activity).mobilePay(payCode.getText().toString().trim(), info, View.VISIBLE);
        } else if (args.getBoolean("success")) {
            // On success, the bundle is built from the TransactionInfo and then stamped with its
            // transactionType.
            returnPayResult(ResponseBuilder.build(ResponseBuilder.build(new Bundle(), info), info.transactionType));
        } else {
            // On failure, the activity builds the result from the errInfo and errorCode arguments.
            returnPayResult(((UmsMposActivity) activity).noCameraReturnResult(args.getString("errInfo"),
                    args.getString("errorCode")));
        }
    }
}
