/*
 * Shows short toasts in the centre of the screen. showToastText and showToastResId share one
 * static Toast. It is built on first use and later reused by swapping its text, so rapid calls
 * replace the message rather than queue new toasts. makeImageToast instead builds a fresh toast on
 * each call from the toast_succes_ext layout with an image and text, shows it, and returns it.
 */
package com.zalderel.ctwl.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderel.ctwl.R;

public class ToastUtils {
    private static Toast toast = null;

    public static void showToastText(Context context, String txt) {
        if (toast == null) {
            // Built from the application context so that the long-lived static toast does not keep
            // an activity alive.
            toast = Toast.makeText(context.getApplicationContext(), txt, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(txt);
        }
        toast.show();
    }

    public static void showToastResId(Context context, int resId) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    public static Toast makeImageToast(Context context, int imageResId, String text) {
        View toastView = LayoutInflater.from(context).inflate(R.layout.toast_succes_ext, null);
        TextView toastTxt = (TextView) toastView.findViewById(R.id.text);
        ImageView toastImg = (ImageView) toastView.findViewById(R.id.iv);
        toastImg.setBackgroundResource(imageResId);
        toastTxt.setText(text);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
        return toast;
    }
}
