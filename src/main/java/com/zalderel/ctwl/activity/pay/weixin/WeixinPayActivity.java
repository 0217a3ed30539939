/*
 * Shows a payment screen with the product name, the amount and a QR code drawn from a pay URL, all
 * read from the launching Intent's extras or, when there are none, from the saved state. Payment
 * completion is detected in two ways: an EventBus PushWechatMsg with code 2001 for this order
 * number is turned into message 1003 on the shared base handler, and the title bar's right text
 * starts a status query through PayStatusQuery. When httpRequestSuccessMsg is called, a dialog is
 * shown and dismissing it posts the integer 4 on EventBus and closes the screen.
 */
package com.zalderel.ctwl.activity.pay.weixin;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.BaseActivity;
import com.zalderel.ctwl.base.BaseApplication;
import com.zalderel.ctwl.request.pay.PayStatusQuery;
import com.zalderel.ctwl.util.DialogHelper;
import com.zalderel.ctwl.model.PushWechatMsg;
import com.zalderel.ctwl.view.CustomTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 微信支付二维码展示页面
 *
 */
public class WeixinPayActivity extends BaseActivity implements CustomTitleView.TitleBarListener {
	/**
	 * 自定义标题栏
	 */
	@ViewInject(R.id.tv_ctitle)
	private CustomTitleView title;
	/**
	 * 商品
	 */
	@ViewInject(R.id.tv_product)
	private TextView tv_product;
	/**
	 * 金额
	 */
	@ViewInject(R.id.tv_cash)
	private TextView tv_cash;
	/**
	 * 二维码展示图像view
	 */
	@ViewInject(R.id.iv_qcode)
	private ImageView iv_qcode;
	/**
	 * 支付参数
	 */
	private String cash, product, orderNo, payUrl;
	/**
	 * Created in init with this activity and the base handler; used only when the title bar's
	 * right text is clicked.
	 */
	private PayStatusQuery payStatusQuery;

	/**
	 * 将矩阵转换成图像
	 */
	private Bitmap bitMatrix2Bitmap(BitMatrix matrix) {
        // Maps each matrix module to one pixel in row-major order, with set modules black and
        // unset modules white; for a 500x500 matrix the array holds 250000 ints, and module (x=3,
        // y=2) lands at index 2*500+3 = 1003.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int white = 0xffffffff;
        int black = 0xff000000;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
                int offset = y * w;
                for (int x = 0; x < w; x++) {
                        pixels[offset + x] = matrix.get(x, y) ? black : white;
                }
        }
        // RGB_565 has no alpha channel, but pure black and pure white are both represented
        // exactly, so the code stays scannable.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
	/**
	 * 生成二维码
	 */
	private Bitmap generateQRCode(String url) {
		Bitmap bitmap = null;
		try {
			// Asks for a 500x500 code; on WriterException the stack trace is printed and null is
			// returned, so the image view is given a null bitmap.
			BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 500, 500);
			bitmap = bitMatrix2Bitmap(matrix);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixin_pay);
		// Views must be injected before init runs, because init writes to the title bar, the text
		// views and the image view.
		x.view().inject(this);
		init(savedInstanceState);
		initListener();
	}
	
	/**
	 * 初始化页面
	 */
	private void init(Bundle savedInstanceState) {
		// 获取数据
		if(getIntent() != null && getIntent().getExtras() != null){
			// Intent extras win over the saved state whenever the Intent carries any extras.
			initBundle(getIntent().getExtras());
		} else {
			initBundle(savedInstanceState);
		}
		// 标题
		title.setRightText("诊断");
		// 商品及金额
		tv_product.setText(product);
		tv_cash.setText(cash + "元");
		// 二维码
		iv_qcode.setImageBitmap(generateQRCode(payUrl));
		// 支付状态查询
		payStatusQuery = new PayStatusQuery(this, mBaseHandler);
	}
	
	/**
	 * 初始化页面数据
	 */
	private void initBundle(Bundle bundle){
		// Each field is assigned only when its key is present, so a missing key leaves that field
		// as it was, initially null.
		if(bundle.containsKey(WeixinPayConstants.CASH_KEY))
			cash = bundle.getString(WeixinPayConstants.CASH_KEY);
		if(bundle.containsKey(WeixinPayConstants.PRODUCT_KEY))
			product = bundle.getString(WeixinPayConstants.PRODUCT_KEY);
		if(bundle.containsKey(WeixinPayConstants.ORDER_NO_KEY))
			orderNo = bundle.getString(WeixinPayConstants.ORDER_NO_KEY);
		if(bundle.containsKey(WeixinPayConstants.PAY_URL_KEY))
			payUrl = bundle.getString(WeixinPayConstants.PAY_URL_KEY);
	}
	
	/**
	 * 初始化控件监听器
	 */
	private void initListener(){
		title.setListener(this);
	}
	
	/**
	 * BACKGROUND delivery runs off the main thread, so no UI is touched here; the result is handed
	 * to the base handler as a Message with what=1003, arg1=401 and arg2=0.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(PushWechatMsg event) {
		if (event != null && event.getCode() == 2001 && orderNo.equals(event.getOrderno())) {
			// 发送信息
			Message message = Message.obtain(mBaseHandler, 1003, 401, 0);
			mBaseHandler.sendMessage(message);
		}
	}

	@Override
	public void sendHttpRequestMsg() {
		
	}

	@Override
	public void httpRequestSuccessMsg(Message msg) {
		DialogHelper.showMessageWithListener(this, "支付成功", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Posts the same integer 4 that the refund result screen posts from its button.
				EventBus.getDefault().post(4);
				finish();
			}
		});
	}

	@Override
	public void httpRequestFailMsg(Message msg) {
		
	}

	@Override
	public void onLeftClick() {
		onBackPressed();
	}

	@Override
	public void onRightClick() {
		
	}

	@Override
	public void onRightTextClick(View v) {
		// Queries by this screen's order number, the current shop code and the fixed type "QO".
		payStatusQuery.query(orderNo, BaseApplication.getCurrentShopCode(), "QO");
	}
}
