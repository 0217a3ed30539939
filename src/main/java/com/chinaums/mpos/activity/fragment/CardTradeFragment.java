/*
 * Runs one card transaction as a page. It builds a TransactionInfo from the page name and
 * arguments when none is passed, may book the order, connects the reader and reads the card. It
 * asks for a PIN when needPin says so, then sends a PayRequest. done then returns at once for
 * balance queries; otherwise it leads through the paper-slip inquiry, the on-screen signature or
 * straight to the voucher page, which replaces this page. Reader errors, timeouts and host errors
 * all end in fail, which releases the reader and reports through UmsMposActivity.
 */
package com.chinaums.mpos.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst.AnimType;
import com.chinaums.mpos.BundleFormatter;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.DriverManager;
import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.R;
import com.chinaums.mpos.ResponseBuilder;
import com.chinaums.mpos.SessionHelper;
import com.chinaums.mpos.SignFileManager;
import com.chinaums.mpos.activity.UmsMposActivity;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.model.DriverInfo;
import com.chinaums.mpos.model.MerchantInfo;
import com.chinaums.mpos.model.SignRemarkInfo;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.model.UploadEleSignInfo;
import com.chinaums.mpos.net.action.GetOrderInfoAction;
import com.chinaums.mpos.net.action.OrderInquiryAction;
import com.chinaums.mpos.net.action.ThirdPartyGetOrderInfoAction;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.net.base.PayRequest;
import com.chinaums.mpos.net.base.PayResponse;
import com.chinaums.mpos.util.MySlf4jLog;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Hashtable;

/**
 * 刷卡交易页：没有传入交易信息时按页面名建立（下单页先下单），然后读卡、输密码、发交易请求；
 * 成功后持卡人签名并进入电子签购单页，余额查询与取卡号直接返回结果
 */
public class CardTradeFragment extends BaseFragment {

    /**
     * Taken once when the fragment is created; a driverId below 0 means no reader model has been
     * chosen.
     */
    private final DriverInfo driverInfo = DriverManager.getDriverInfo();
    private TransactionInfo info;
    /**
     * Starts empty and stays empty when no card is read, which needSign uses to skip the
     * signature; otherwise replaced by the reader's card data.
     */
    private Hashtable<String, String> card = new Hashtable<String, String>();
    private TextView hint;
    private View signOk;
    private SignView signView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.umsmpospi_page_card_trade, container, false);
    }

    @Override
    public String getDefaultTitle() {
        return info == null ? "" : info.title;
    }

    @Override
    public void initView(View v) {
        hint = (TextView) v.findViewById(R.id.umsmpospi_trade_hint);
        signOk = v.findViewById(R.id.umsmpospi_trade_sign_ok);
        signView = new SignView(activity);
        ((FrameLayout) v.findViewById(R.id.umsmpospi_trade_sign)).addView(signView);
        // A TransactionInfo supplied in the arguments is used as is; only when it is absent is one
        // built from the page name.
        info = getArguments().getParcelable("TransactionInfo");
        String page = getPageName();
        if (info == null) {
            info = buildInfo(page);
        }
        // amount() is in fen; BigDecimal.valueOf(12345, 2) shows it as "123.45".
        if (amount() > 0) {
            ((TextView) v.findViewById(R.id.umsmpospi_trade_amount)).setText(BigDecimal.valueOf(amount(), 2).toPlainString());
        }
        // Checked first because the refund name also contains "book_"; both send without reading a
        // card, so card stays empty.
        if (page.equals("page_pos_pay_refund_book_order") || page.equals("page_mobile_pay_revocation")) {
            send(null);
        } else if (page.contains("book_")) {
            book();
        } else {
            readCard();
        }
    }

    /**
     * Maps the page name to a transaction and message type. page_refund and
     * page_pos_pay_refund_book_order both match "refund". Names not matched, such as
     * page_withdraw_order or page_swipe_card, fall to type 2.
     */
    private TransactionInfo buildInfo(String page) {
        TransactionInfo t = new TransactionInfo();
        if (page.equals("page_foreign_card_book_order")) {
            build(t, 17, "21000540", R.string.umsmpospi_foreign_card);
        } else if (page.equals("page_pre_auth")) {
            build(t, 5, "29903543", 0);
        } else if (page.equals("page_pre_auth_complete")) {
            build(t, 6, "29904543", 0);
        } else if (page.contains("refund")) {
            build(t, 10, "31000540", R.string.umsmpospi_refund);
        } else if (page.equals("page_query_balance")) {
            build(t, 14, "29900554", R.string.umsmpospi_query_balance);
        } else {
            build(t, 2, "21000540", 0);
        }
        return t;
    }

    /**
     * buildTransactionArgs runs first, so the fields assigned below overwrite any values it gave
     * them; a title of 0 leaves t.title alone.
     */
    private void build(TransactionInfo t, int type, String msgType, int title) {
        Bundle a = getArguments();
        buildTransactionArgs(a, t, type);
        if (title != 0) {
            t.title = getString(title);
        }
        t.msgType = msgType;
        // The original order id wins over orderId when both are given.
        t.orderId = a.getString("originOrderId", a.getString("orderId"));
        t.merOrderId = a.getString("merOrderId");
        t.authNo = a.getString("originAuthNo");
        t.operator = a.getString("operator");
        t.memo = a.getString("memo");
        t.signMobileNo = a.getString("consumerPhone");
        t.signEmailNo = a.getString("consumerEmail");
        t.isShowEVoucherPage = a.getBoolean("isShowEVoucherPage", true);
        t.supportICCard = true;
        t.hint = getString(R.string.umsmpospi_pay_with_ic_hint);
        // Runs before initView assigns info, so without an "amount" argument this stores 0.
        t.amount = amount();
    }

    /** 调用方给的金额（分），没有时取交易信息中的金额 */
    private long amount() {
        String amount = getArguments().getString("amount");
        // Parsed as a decimal and truncated, so "100" gives 100 and "12.5" gives 12; a non-numeric
        // string throws NumberFormatException.
        return amount == null ? (info == null ? 0 : info.amount) : new BigDecimal(amount).longValue();
    }

    /** 下单：向主机登记商户订单，已支付的订单不再支付 */
    private void book() {
        GetOrderInfoAction.Request request = new GetOrderInfoAction.Request();
        request.orderId = info.orderId;
        request.merOrderId = info.merOrderId;
        requestServerFromPage(request, NetManager.TIMEOUT.NORMAL, ThirdPartyGetOrderInfoAction.Response.class, true,
                new Reply() {
                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        ThirdPartyGetOrderInfoAction.Response rsp = (ThirdPartyGetOrderInfoAction.Response) response;
                        // Only orderState "0" or "2" may proceed; any other value, including null,
                        // ends the call with havetopay.
                        if (!"0".equals(rsp.orderState) && !"2".equals(rsp.orderState)) {
                            Bundle b = new Bundle();
                            b.putString("resultStatus", "havetopay");
                            b.putString("resultInfo", getString(R.string.umsmpospi_order_have_to_pay));
                            returnPayResult(b);
                            return;
                        }
                        // The host's order id replaces the one passed in and is what the
                        // PayRequest later carries.
                        info.orderId = rsp.orderId;
                        // POS通扫码支付从调用参数中取订单号
                        getArguments().putString("orderId", rsp.orderId);
                        if ("POSMPAY".equalsIgnoreCase(getArguments().getString("payType"))) {
                            Bundle b = new Bundle();
                            b.putParcelable("TransactionInfo", info);
                            // The mobile pay page receives the updated info and replaces this
                            // page.
                            openPageAndPopFront("page_mobile_pay", b, AnimType.NONE);
                        } else {
                            readCard();
                        }
                    }
                });
    }

    @Override
    public void onPageData(Bundle paramsBundle) {
        // Data handed back to this page restarts card reading; the Bundle's contents are ignored.
        readCard();
    }

    private void readCard() {
        if (driverInfo.driverId < 0) {
            // 尚未选择机型：设置后回到本页继续读卡
            showConfirmDialogFromPage(getString(R.string.umsmpospi_selectMachineType), getString(R.string.umsmpospi_setup),
                    getString(R.string.umsmpospi_cancel), new Runnable() {
                        @Override
                        public void run() {
                            Bundle b = new Bundle();
                            b.putString("PLUGIN_TYPE", "swipe");
                            b.putString("PAGE_TAG", getPageName());
                            // PAGE_TAG carries this page's name to the device setting page.
                            openPage("page_device_setting", b, AnimType.NONE);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            // Declining setup ends the call as a business failure with the
                            // machine-type prompt as its message.
                            fail(Const.SUB_CODE_PLATFORM.APP, Const.MAIN.BUSNESS_ERROR, Const.SUB.FAIL_NETWORK_N.getCode(),
                                    getString(R.string.umsmpospi_selectMachineType));
                        }
                    }, getPageName());
            return;
        }
        hint.setText(R.string.umsmpospi_machineConnecting);
        // The delegate is set before startBluetooth so connection and card callbacks reach reader.
        driverInfo.driver.setUMSSwipeDelegate(reader);
        driverInfo.driver.startBluetooth(driverInfo.driverName, driverInfo.driverIdentifier);
    }

    /**
     * Gets the reader's callbacks in turn: connection, card result, then an optional PIN result;
     * an error or disconnect ends the call through fail.
     */
    private final UMSSwipeDelegateAdaptor reader = new UMSSwipeDelegateAdaptor() {
        @Override
        public Context getDriverContext() {
            return activity;
        }

        @Override
        public void onDeviceConnected() {
            hint.setText(info.hint);
            Hashtable<String, String> data = new Hashtable<String, String>();
            // The reader gets the amount in fen as a decimal string, such as "12345".
            data.put("amount", String.valueOf(amount()));
            driverInfo.driver.checkCard(null, null, data);
        }

        @Override
        public void onDeviceDisconnected() {
            fail(Const.SUB_CODE_PLATFORM.APP, Const.MAIN.BUSNESS_ERROR, Const.SUB.FAIL_NETWORK_N.getCode(),
                    getString(R.string.umsmpospi_connectedSwipeMachineFail));
        }

        @Override
        public void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult result, Hashtable<String, String> cardInfo) {
            card = cardInfo;
            if (result == UMSSwipeBasic.CheckCardResult.ICC) {
                // IC卡数据作为签购单备注
                for (String key : cardInfo.keySet()) {
                    // type and pan are left out; every other IC field is appended to the session
                    // list, so remarks build up until the session is cleared.
                    if (!"type".equals(key) && !"pan".equals(key)) {
                        SignRemarkInfo remark = new SignRemarkInfo();
                        remark.id = key;
                        remark.value = cardInfo.get(key);
                        SessionHelper.getIcRemarks().add(remark);
                    }
                }
            }
            // Type 9 needs only the card number: the reader is released and the pan returned
            // without any host request.
            if (info.transactionType == 9) {
                BundleFormatter.releaseDriver(driverInfo);
                Bundle b = ResponseBuilder.build(new Bundle(), 9);
                b.putString("cardNo", cardInfo.get("pan"));
                returnPayResult(b);
            } else if (needPin()) {
                // The PIN block arrives later in onReturnPINResult, which sends the request.
                driverInfo.driver.requestPIN();
            } else {
                send(null);
            }
        }

        @Override
        public void onReturnPINResult(UMSSwipeBasic.PINResult result, String pinBlock, String ksn) {
            // The PIN result code and ksn are not used; only pinBlock goes into the request.
            send(pinBlock);
        }

        @Override
        public void onError(UMSSwipeBasic.ErrorCode errorCode, String msg) {
            // A reader TIMEOUT maps to FAIL_NETWORK_T, any other error code to FAIL_NETWORK_N.
            fail(Const.SUB_CODE_PLATFORM.APP, Const.MAIN.BUSNESS_ERROR, (errorCode == UMSSwipeBasic.ErrorCode.TIMEOUT
                    ? Const.SUB.FAIL_NETWORK_T : Const.SUB.FAIL_NETWORK_N).getCode(), msg);
        }
    };

    /** 扣款类交易要密码，商户开通免密时限额内免输；余额查询总要密码 */
    private boolean needPin() {
        MerchantInfo m = SessionHelper.getMerchantInfo();
        switch (info.transactionType) {
            case 1:
            case 2:
            case 5:
            case 11:
            case 13:
            case 16:
            case 17:
                // Example: with isNeedPIN false and qpsLimit 30000, an amount of 50000 needs a PIN
                // and 20000 does not.
                return m.isNeedPIN || amount() > m.qpsLimit;
            case 14:
                return true;
            default:
                return false;
        }
    }

    private void send(String pinBlock) {
        // Releases the reader before going to the host; on pages that skip reading it was never
        // connected.
        BundleFormatter.releaseDriver(driverInfo);
        MerchantInfo m = SessionHelper.getMerchantInfo();
        PayRequest request = new PayRequest();
        request.msgType = info.msgType;
        request.orderId = info.orderId;
        request.merOrderId = info.merOrderId;
        request.authNo = info.authNo;
        request.operator = info.operator;
        request.memo = info.memo;
        // The amount is sent only when the caller passed one; info.amount alone is not sent.
        request.amount = getArguments().getString("amount") == null ? null : String.valueOf(amount());
        request.billsMID = m.merchantId;
        request.billsTID = m.termId;
        request.secuityCode = m.secuityCode;
        // Null when no card was read.
        request.cardNo = card.get("pan");
        request.pinBlock = pinBlock;
        requestServerFromPage(request, NetManager.TIMEOUT.NORMAL, PayResponse.class, true, new Reply() {
            @Override
            public void onSuccess(Context context, BaseResponse response) {
                done((PayResponse) response);
            }
        });
    }

    private void done(PayResponse rsp) {
        info.payResponse = rsp;
        // Balance queries return at once with balance and card number; no signature or voucher
        // follows.
        if (info.transactionType == 14) {
            Bundle b = ResponseBuilder.build(new Bundle(), 14);
            b.putString("balance", rsp.balance);
            b.putString("cardNo", rsp.cardNo);
            returnPayResult(b);
            return;
        }
        info.orderId = rsp.orderId;
        // rsp.amount must be an integer string; null or "1.00" makes parseLong throw.
        info.amount = Long.parseLong(rsp.amount);
        if (!SessionHelper.getIcRemarks().isEmpty()) {
            // IC remarks are sent in the ELE_SIGN_ACTION broadcast together with the host's order
            // id.
            UploadEleSignInfo remarks = new UploadEleSignInfo(2);
            remarks.orderId = rsp.orderId;
            remarks.remarks = new Gson().toJson(SessionHelper.getIcRemarks());
            activity.sendBroadcast(new Intent("ELE_SIGN_ACTION").putExtra("UploadEleSignInfo", remarks));
        }
        if ("1".equals(SessionHelper.getMerchantInfo().paperSign)) {
            // 纸质签名的商户在电子签购单页直接打印，签购单内容先备好；取不到时由该页自己查询
            OrderInquiryAction.OrderInquiryRequest request = new OrderInquiryAction.OrderInquiryRequest();
            request.orderId = rsp.orderId;
            request.remarks = SessionHelper.getIcRemarks();
            // Every outcome opens the voucher; a failed inquiry only leaves paperSalesSlipDetails
            // unset.
            requestServerFromPage(request, NetManager.TIMEOUT.SLOW, OrderInquiryAction.OrderInquiryResponse.class, true,
                    new NetCallback() {
                        @Override
                        public void onSuccess(Context context, BaseResponse response) {
                            info.paperSalesSlipDetails = ((OrderInquiryAction.OrderInquiryResponse) response).paperSalesSlipDetails;
                            openVoucher();
                        }

                        @Override
                        public void onTimeout(Context context) {
                            openVoucher();
                        }

                        @Override
                        public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
                            openVoucher();
                        }
                    });
        } else if (needSign()) {
            // siginTitle, when set, replaces the default signing hint.
            hint.setText(info.siginTitle == null ? getString(R.string.umsmpospi_sign_hint) : info.siginTitle);
            ((View) signView.getParent()).setVisibility(View.VISIBLE);
            signOk.setVisibility(View.VISIBLE);
            signOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping OK with nothing drawn shows the hint again instead of saving.
                    saveSign();
                }
            });
        } else {
            openVoucher();
        }
    }

    /** 读了卡的交易要持卡人签名：预授权撤销类与小额免签除外 */
    private boolean needSign() {
        MerchantInfo m = SessionHelper.getMerchantInfo();
        // The limit is parsed only when the flag is "1" and the type is 2 or 13; a limit of
        // "30000" with amount 25000 is sign-free.
        boolean signFree = "1".equals(m.isSupportSignatureLess)
                && (info.transactionType == 2 || info.transactionType == 13)
                && info.amount <= Double.parseDouble(m.supportSignatureLessAmount);
        // An empty card table means no card was read, as on the refund and revocation pages, so no
        // signature is asked for.
        return !card.isEmpty() && info.transactionType != 7 && info.transactionType != 8 && !signFree;
    }

    private void saveSign() {
        // Any touch counts, so a single tap passes this check.
        if (!signView.signed) {
            showHintFromPage(getString(R.string.umsmpospi_sign_hint), getPageName());
            return;
        }
        // Named after the order id: order A1 gives A1.png, and a null id gives null.png.
        info.signFile = info.orderId + ".png";
        File file = new File(SignFileManager.getSignFileDir() + info.signFile);
        // The mkdirs result is not checked; if the directory is missing, opening the stream throws
        // an IOException caught below.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            signView.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            MySlf4jLog.error(LOG, e);
            // A failed save drops the file name but still opens the voucher with signFile null.
            info.signFile = null;
        }
        openVoucher();
    }

    private void openVoucher() {
        Bundle b = new Bundle();
        b.putParcelable("TransactionInfo", info);
        // Opens the voucher and closes this trade page.
        openPageAndPopFront("page_electric_voucher", b, AnimType.NONE);
    }

    private void fail(Const.SUB_CODE_PLATFORM platform, Const.MAIN main, String subCode, String msg) {
        // Releases the reader before reporting; activity must be a UmsMposActivity or the cast
        // throws ClassCastException.
        BundleFormatter.releaseDriver(driverInfo);
        ((UmsMposActivity) activity).sendTransactionResult(info.transactionType, platform.getCode(), main.getCode(),
                main.getMsg(), subCode, msg);
    }

    /** 请求失败：超时与网络错误结果未知，主机返回的错误为业务错误 */
    private abstract class Reply implements NetCallback {
        @Override
        public void onTimeout(Context context) {
            // Subclasses supply only onSuccess; a timeout reports NETWORK_ERROR with
            // FAIL_NETWORK_T and the trade-timeout message.
            fail(Const.SUB_CODE_PLATFORM.APP, Const.MAIN.NETWORK_ERROR, Const.SUB.FAIL_NETWORK_T.getCode(),
                    getString(R.string.umsmpospi_tradeTimeOut));
        }

        @Override
        public void onError(Context context, String errorCode, String errorMsg, BaseResponse response) {
            // A non-empty code is the host's and is passed on as the sub code with the REMOTE
            // platform; a null or empty one is reported as APP FAIL_NETWORK_N.
            if (BundleFormatter.isNotEmpty(errorCode)) {
                fail(Const.SUB_CODE_PLATFORM.REMOTE, Const.MAIN.BUSNESS_ERROR, errorCode, errorMsg);
            } else {
                fail(Const.SUB_CODE_PLATFORM.APP, Const.MAIN.NETWORK_ERROR, Const.SUB.FAIL_NETWORK_N.getCode(), errorMsg);
            }
        }
    }

    /** 签名板 */
    static class SignView extends View {
        /**
         * Holds every stroke in one path that is never reset, so each draw repaints the whole
         * signature.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean signed;

        SignView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Each DOWN starts a new stroke; MOVE, UP and any other action extend the current one.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            signed = true;
            invalidate();
            return true;
        }

        Bitmap toBitmap() {
            // Width and height are at least 1 because createBitmap rejects zero, as happens before
            // layout.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // White background so the saved PNG is not transparent around the strokes.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
