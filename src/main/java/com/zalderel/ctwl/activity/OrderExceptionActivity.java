package com.zalderel.ctwl.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.base.ApiConstants;
import com.zalderel.ctwl.net.ServerApi;
import com.zalderel.ctwl.util.DataUtils;
import com.zalderel.ctwl.util.DialogHelper;
import com.zalderel.ctwl.util.FileUtils;
import com.zalderel.ctwl.util.ImageUtils;
import com.zalderel.ctwl.util.SpinnerHelper;
import com.zalderel.ctwl.util.ToastUtils;
import com.zalderel.ctwl.model.SpinnerData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Form for reporting an exception on one order. The order number comes from the "orderNo" extra.
 * Photos are kept under the fixed names exp1.jpg and exp2.jpg, and the report goes to
 * ServerApi.uploadExceptionFiles.
 */
public class OrderExceptionActivity extends BaseActivity {

    @ViewInject(R.id.spinner_excep_choose)
    private Spinner mSpinnerChoose;//异常分类

    @ViewInject(R.id.spinner_excep_ismark)
    private Spinner mSpinnerIsMark;//是否需要重新标签

    @ViewInject(R.id.spinner_excep_isone)
    private Spinner mSpinnerIsOne;//是否整件

    @ViewInject(R.id.spinner_excep_is_open)
    private Spinner mSpinnerIsOpen;//是否开箱

    @ViewInject(R.id.spinner_excep_package_bad)
    private Spinner mSpinnerPackageBad;//包装是否破损

    @ViewInject(R.id.et_excep_orderno)
    private EditText mEtOrderNum;//单号

    @ViewInject(R.id.et_excep_name)
    private EditText mEtName;//货物名称

    @ViewInject(R.id.et_excep_declare)
    private EditText mEtDeclare;//异常描述

    @ViewInject(R.id.ll_choose_damaged)
    private LinearLayout mLlDamaged;//破损分类

    @ViewInject(R.id.ll_one_or_all)
    private LinearLayout mLlOneOrAll;//整件

    @ViewInject(R.id.ll_package_bad)
    private LinearLayout mLlPackageBad;//包装

    @ViewInject(R.id.ll_choose_lack)
    private LinearLayout mLlLack;//缺失

    @ViewInject(R.id.et_excep_from_weight)
    private EditText mEtFromWeight;//原重量

    @ViewInject(R.id.et_excep_to_weight)
    private EditText mEtToWeight;//实际重量

    @ViewInject(R.id.et_excep_to_num)
    private EditText mEtToNum;//串件

    @ViewInject(R.id.et_excep_exchange_num)
    private EditText mEtExchangeNum;//串(换)件数量

    @ViewInject(R.id.et_excep_from_num)
    private EditText mEtFromNum;//应收数量

    @ViewInject(R.id.et_excep_accept_num)
    private EditText mEtAcceptNum;//实收数量

    @ViewInject(R.id.iv_im_add1)
    private ImageView mImageView1;

    @ViewInject(R.id.iv_im_add2)
    private ImageView mImageView2;

    private String mFileName;
    private ImageUtils mImageUtils;
    private SpinnerHelper mSpinnerUtils;

    private String Excp_Type;//异常类型

    private String mOrderNo;

    /**
     * Called from onCreate after setContentView, because the findViewById below needs the layout.
     */
    private void init() {
        EditText editNo = (EditText) findViewById(R.id.et_excep_orderno);
        editNo.setText(mOrderNo);

        mSpinnerUtils = new SpinnerHelper();
        //选择异常问题的类型
        mSpinnerChoose.setAdapter(mSpinnerUtils.createStringAdapter(this, R.array.exp_cond_1_array));
        mSpinnerChoose.setOnItemSelectedListener(new ExceptionTypeSelectedListener());
        // Excp_Type is set only by this listener, so submitting depends on it having fired for the
        // current selection.
        mSpinnerChoose.setSelection(0);

        //是否整件
        List<SpinnerData> pieceOptions = new ArrayList<>();
        // "BL" and "PACKING" are the values sent to the server; the string resources are display
        // text only.
        pieceOptions.add(new SpinnerData("BL", getString(R.string.order_excep_one)));
        pieceOptions.add(new SpinnerData("PACKING", getString(R.string.order_excep_all)));
        mSpinnerIsOne.setAdapter(mSpinnerUtils.createSpinnerDataAdapter(this, pieceOptions));

        //是否需要重新标签
        List<SpinnerData> yesNoOptions = new ArrayList<>();
        yesNoOptions.add(new SpinnerData("Y", getString(R.string.order_excep_yes)));
        yesNoOptions.add(new SpinnerData("N", getString(R.string.order_excep_no)));

        // One list backs three adapters, so each of these spinners sends either "Y" or "N".
        mSpinnerIsMark.setAdapter(mSpinnerUtils.createSpinnerDataAdapter(this, yesNoOptions));
        mSpinnerIsOpen.setAdapter(mSpinnerUtils.createSpinnerDataAdapter(this, yesNoOptions));
        mSpinnerPackageBad.setAdapter(mSpinnerUtils.createSpinnerDataAdapter(this, yesNoOptions));
    }

    /**
     * The data bundle must carry "orderNo", because onCreate reads it from the extras.
     */
    public static void launch(Bundle data, Activity context) {
        Intent intent = new Intent(context, OrderExceptionActivity.class);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    /**
     * Every Excp_xx_yy field is sent on each request. Fields that belong to a type other than
     * Excp_Type go out as "", so only the selected type's values are filled.
     */
    private void sendData() {
        //订单异常调用接口

        RequestParams params = new RequestParams("http://app.example:8006/Cserver/web/interface/order/v2/orderException");
        params.addBodyParameter("Order_No", mOrderNo);
        params.addBodyParameter("Excp_Goods_Name", mEtName.getText().toString().trim());
        params.addBodyParameter("Excp_Type", Excp_Type);
        params.addBodyParameter("Excp_Goods_Descr", mEtDeclare.getText().toString().trim());
        // Associate_Flag comes from the relabel spinner and is sent for every type.
        params.addBodyParameter("Associate_Flag", ((SpinnerData) mSpinnerIsMark.getSelectedItem()).getValue());

        // Type "01" sends whole-or-piece, opened, the original weight and the actual weight.
        params.addBodyParameter("Excp_01_01", Excp_Type.equals("01") ?
                ((SpinnerData) mSpinnerIsOne.getSelectedItem()).getValue() : "");
        params.addBodyParameter("Excp_01_02", Excp_Type.equals("01") ?
                ((SpinnerData) mSpinnerIsOpen.getSelectedItem()).getValue() : "");
        params.addBodyParameter("Excp_01_03", Excp_Type.equals("01") ?
                mEtFromWeight.getText().toString().trim() : "");
        params.addBodyParameter("Excp_01_04", Excp_Type.equals("01") ?
                mEtToWeight.getText().toString().trim() : "");

        // Type "02" sends the four counts from the lack section.
        params.addBodyParameter("Excp_02_01", Excp_Type.equals("02") ?
                mEtToNum.getText().toString().trim() : "");
        params.addBodyParameter("Excp_02_02", Excp_Type.equals("02") ?
                mEtExchangeNum.getText().toString().trim() : "");
        params.addBodyParameter("Excp_02_03", Excp_Type.equals("02") ?
                mEtFromNum.getText().toString().trim() : "");
        params.addBodyParameter("Excp_02_04", Excp_Type.equals("02") ?
                mEtAcceptNum.getText().toString().trim() : "");

        // Types "03" and "04" read the same two spinners: whole-or-piece and package damage.
        params.addBodyParameter("Excp_03_01", Excp_Type.equals("03") ?
                ((SpinnerData) mSpinnerIsOne.getSelectedItem()).getValue() : "");
        params.addBodyParameter("Excp_03_02", Excp_Type.equals("03") ?
                ((SpinnerData) mSpinnerPackageBad.getSelectedItem()).getValue() : "");

        params.addBodyParameter("Excp_04_01", Excp_Type.equals("04") ?
                ((SpinnerData) mSpinnerIsOne.getSelectedItem()).getValue() : "");
        params.addBodyParameter("Excp_04_02", Excp_Type.equals("04") ?
                ((SpinnerData) mSpinnerPackageBad.getSelectedItem()).getValue() : "");

        new ServerApi().uploadExceptionFiles(this, mBaseHandler, params);
    }

    @Override
    public void httpRequestFailMsg(Message msg) {
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.showResultDialog(this, 0, super.handleMsg(msg));
    }

    @Override
    public void httpRequestStartMsg(Message msg) {
        mNoticeStr = getString(R.string.order_excep_sending);
        super.httpRequestStartMsg(msg);
    }

    @Override
    public void httpRequestSuccessMsg(Message msg) {
        JSONObject jsonObject = (JSONObject) msg.obj;
        try {
            JSONObject data = (JSONObject) jsonObject.get("data");
            Bundle bundle = new Bundle();
            // Task_Id is forwarded as "result". If "data" or "Task_Id" is missing, a JSONException
            // is thrown and the json_fail toast is shown instead.
            bundle.putString("result", data.getString("Task_Id"));
            OrderExcepitonResultActivity.launch(bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToastResId(this, R.string.json_fail);
        }
    }

    /**
     * mFileName doubles as the slot key: onActivityResult compares it to pick which ImageView to
     * fill.
     */
    public void imageOnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_im_add1:
                mFileName = ApiConstants.SAMPLE_IMAGE_1;
                mImageUtils.showImageSourceDialog(this, mFileName);
                break;
            case R.id.iv_im_add2:
                mFileName = ApiConstants.SAMPLE_IMAGE_2;
                mImageUtils.showImageSourceDialog(this, mFileName);
                break;
            default:
                break;
        }
    }

	/* 接收onActivityResult()回传的Uri */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    String imagePath = mImageUtils.getImagePath(this, uri);
                    try {
                        // 对图片进行压缩
                        FileUtils fileUtils = new FileUtils(this);
                        // The compressed copy is saved asynchronously under mFileName. The preview
                        // is decoded separately from imagePath with 300, 300 bounds.
                        fileUtils.saveThumbnailAsync(getApplicationContext(), uri, mFileName);

                        Bitmap bitmap = mImageUtils.decodeThumbnail(imagePath, 300, 300);
                        // Any name other than exp1.jpg fills the second slot.
                        if (mFileName.equals(ApiConstants.SAMPLE_IMAGE_1)) {
                            mImageView1.setImageBitmap(bitmap);
                        } else {
                            mImageView2.setImageBitmap(bitmap);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                try {
                    File f = new FileUtils(this).getAppFile(mFileName);
                    if (resultCode == Activity.RESULT_OK) {
                        // An empty file means nothing was captured, so it is deleted instead of
                        // being previewed.
                        if (f.length() == 0) {
                            f.delete();
                        } else {
                            try {
                                FileUtils fileUtils = new FileUtils(this);
                                fileUtils.saveThumbnailAsync(getApplicationContext(), Uri.fromFile(f), mFileName);

                                Bitmap bitmap = mImageUtils.decodeThumbnail(f.getAbsolutePath(), 300, 300);
                                if (mFileName.equals(ApiConstants.SAMPLE_IMAGE_1)) {
                                    mImageView1.setImageBitmap(bitmap);
                                } else {
                                    mImageView2.setImageBitmap(bitmap);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // On cancel, only a still-empty file is deleted, so an earlier capture in
                        // the same slot is kept.
                        if (resultCode == Activity.RESULT_CANCELED && f.length() == 0) {
                            f.delete();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before init(), which shows the number in the order field.
        mOrderNo = getIntent().getExtras().getString("orderNo");
        setContentView(R.layout.activity_order_exception);
        x.view().inject(this);
        mImageUtils = new ImageUtils();
        init();

        // 删除已有的异常图片
        FileUtils fileUtils = new FileUtils(this);
        // Runs asynchronously after init, so photos left in EXCEPTION_DIR by an earlier report are
        // removed when the screen opens.
        fileUtils.deleteDirectoryAsync(ApiConstants.EXCEPTION_DIR);
    }

    @Override
    public void sendHttpRequestMsg() {
        sendData();
    }

    /**
     * Checks run in order: name, type, description, then the type-specific fields. The first
     * failure shows a dialog and nothing is sent. Type "01" requires only the actual weight, "02"
     * only the first two counts, and "03"/"04" nothing extra.
     */
    public void submitException(View view) {
        String name = mEtName.getText().toString().trim();
        if ("".equals(name) || name == null) {
            new DialogHelper().showCallbackDialog(this, R.string.order_excep_name_null);
            return;
        } else if (!DataUtils.isValidText(name)) {
            new DialogHelper().showCallbackDialog(this, R.string.order_excep_name_normal);
            return;
        }

        if (Excp_Type.length() == 0) {
            new DialogHelper().showCallbackDialog(this, R.string.order_excep_type);
            return;
        }

        String declare = mEtDeclare.getText().toString().trim();
        if ("".equals(declare) || declare == null) {
            new DialogHelper().showCallbackDialog(this, R.string.order_excep_declear_null);
            return;
        } else if (!DataUtils.isValidText(declare)) {
            new DialogHelper().showCallbackDialog(this, R.string.order_excep_declear_normal);
            return;
        }

        if (Excp_Type.equals("01")) { //破损

            String toWeight = mEtToWeight.getText().toString().trim();
            if (toWeight.length() == 0) {
                new DialogHelper().showCallbackDialog(this, R.string.order_excep_to_weight_null);
                return;
            }
        } else if (Excp_Type.equals("02")) {

            String toNum = mEtToNum.getText().toString().trim();
            if (toNum.length() == 0) {
                new DialogHelper().showCallbackDialog(this, R.string.order_excep_to_num_null);
                return;
            }

            String exchangeNum = mEtExchangeNum.getText().toString().trim();
            if (exchangeNum.length() == 0) {
                new DialogHelper().showCallbackDialog(this, R.string.order_excep_exchange_null);
                return;
            }
        }

        sendHttpRequestMsg();
    }

    // 按所选异常类型切换输入区域，并记录类型编号 "01".."04"
    private class ExceptionTypeSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 shows the damage sections, 1 the lack section, and 2 and 3 share the
            // whole-piece and package sections.
            if (position == 0) { // 01破损

                mLlLack.setVisibility(View.GONE);
                mLlPackageBad.setVisibility(View.GONE);

                mLlDamaged.setVisibility(View.VISIBLE);
                mLlOneOrAll.setVisibility(View.VISIBLE);
            } else if (position == 1) {

                mLlOneOrAll.setVisibility(View.GONE);
                mLlDamaged.setVisibility(View.GONE);
                mLlPackageBad.setVisibility(View.GONE);

                mLlLack.setVisibility(View.VISIBLE);
            } else if (position == 2 || position == 3) {
                mLlLack.setVisibility(View.GONE);
                mLlDamaged.setVisibility(View.GONE);
                mLlOneOrAll.setVisibility(View.VISIBLE);
                mLlPackageBad.setVisibility(View.VISIBLE);

            }
            // "0" + (position + 1) gives "01".."04" for positions 0..3. A fifth array entry would
            // give "05", which no branch in sendData or submitException handles.
            Excp_Type = "0" + (position + 1);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
