/*
 * A ProgressDialog subclass. The three-argument constructor records a context, title and icon
 * resource and lets a touch outside the dialog cancel it. The other two constructors only pass
 * through to ProgressDialog, and onCreate only calls the parent.
 */
package com.zalderel.ctwl.util.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 加载对话框。
 */

public class LoadingDialog extends ProgressDialog {

    private AnimationDrawable frameAnimation;
    private String title;
    private Context context;
    private TextView messageView;
    private ImageView imageView;
    private int iconRes;
    private String message;
    private int frameIndex = 0;

    private void initViews() {
    }

    private void initAnimation() {

    }

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public LoadingDialog(Context context, String title, int iconRes) {
        super(context);
        this.context = context;
        this.title = title;
        this.iconRes = iconRes;
        // Only this constructor turns on cancel-on-outside-touch; the other two keep
        // ProgressDialog's default.
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
