/*
 * Title bar view that inflates its own layout into itself, reads styled attributes for the title
 * text, its color and the bar background, and forwards taps on the left icon, right icon and right
 * text to one TitleBarListener. The constructor order matters: the layout must be inflated before
 * initView looks up children, and initAtter must fill the fields before initData applies them.
 */
package com.zalderel.ctwl.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalderel.ctwl.R;

/**
 * 自定标题栏界面
 *
 */
@SuppressLint("NewApi")
public class CustomTitleView extends RelativeLayout implements View.OnClickListener {
	private ImageView ibLeft, ibRight;
	private TextView ibText;
	private TextView tvTitle;
	private int leftBackground;// 左边的图片资源

	private Drawable rightBackground;// 右边的图片资源
	private String titleText;// 标题文本
	private int titleTextColor;// 标题文本颜色
	private int titleTextSize;// 标题文本大小
	private TitleBarListener listener;
	private int titleBarColor;// 标题栏的背景颜色
	private RelativeLayout rootLayout;

	public CustomTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 把布局文件中的控件定义在当前类中
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.custom_title, this);
		initAtter(context, attrs);
		initView();
		initData();
		initListener();
	}

	// 初始化属性
	private void initAtter(Context context, AttributeSet attrs) {
		// 获得我们所定义的自定义样式属性
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Title_bar);
		// Attributes are read by their position in the Title_bar styleable array, so reordering
		// that declaration changes which value each index returns; 10 is the pixel size used when
		// none is set.
		titleText = a.getString(1);
		titleTextSize = a.getDimensionPixelSize(2, 10);
		titleTextColor = a.getColor(3,
				context.getResources().getColor(R.color.ys_payment_text));
		leftBackground = a.getResourceId(6,
				R.drawable.im_adv_order);
		rightBackground = a.getDrawable(9);
		titleBarColor = a.getColor(0,
				context.getResources().getColor(R.color.ys_payment_title));
		// The TypedArray must be recycled after the last read; the values are already held in
		// fields.
		a.recycle();
	}

	// 加载控件的数据
	private void initData() {
		// rightBackground is null when the attribute is absent, which leaves the right icon
		// without an image.
		ibRight.setImageDrawable(rightBackground);
		tvTitle.setText(titleText);
		tvTitle.setTextColor(titleTextColor);
		rootLayout.setBackgroundColor(titleBarColor);
	}
	// 加载点击监听事件
	private void initListener() {
		ibLeft.setOnClickListener(this);
		ibRight.setOnClickListener(this);
		ibText.setOnClickListener(this);
	}

	// 加载布局文件中的控件
	private void initView() {
		ibLeft = (ImageView) findViewById(R.id.ib_left);//左边图片
		ibRight = (ImageView) findViewById(R.id.ib_right);//右边图片
		tvTitle = (TextView) findViewById(R.id.tv_title);//中间显示的标题
		ibText = (TextView) findViewById(R.id.ib_text);//右边文字
		rootLayout = (RelativeLayout) findViewById(R.id.layout_root);//当前布局
	}

	@Override
	public void onClick(View v) {
		// Clicks are dispatched by view id and are dropped while no listener is set.
		switch (v.getId()) {
		case R.id.ib_left:// 点击左边图标
			if (listener != null)
				listener.onLeftClick();
			break;
		case R.id.ib_text:// 点击右边文字
			if (listener != null)
				listener.onRightTextClick(v);
			break;
		case R.id.ib_right:// 点击右边图标
			if (listener != null)
				listener.onRightClick();
			break;
		}
	}

	// 设置标题栏点击的接口回调事件
	public void setListener(TitleBarListener listener) {
		this.listener = listener;
	}

	// 点击标题栏的每个按钮调用的接口
	public interface TitleBarListener {
		public void onLeftClick();

		public void onRightTextClick(View view);

		public void onRightClick();
	}

	// 标题栏右边文本设置文字
	public void setRightText(String text) {
		ibText.setText(text);
	}

	// 标题栏右边图标设置图片
	public void setTitleRightImg(Drawable img) {
		ibRight.setImageDrawable(img);
	}

	public void setTitleText(String text) {
		tvTitle.setText(text);
	}

	public void setVisable(boolean left,boolean right) {
		// GONE removes the icon from the layout rather than only hiding it; the right text is not
		// affected.
		ibLeft.setVisibility(left?View.VISIBLE:View.GONE);
		ibRight.setVisibility(right?View.VISIBLE:View.GONE);
	}
}
