/*
 * Contract through which a page asks its hosting activity to change shared UI: title text, back
 * arrow, title bar visibility, screen orientation, a loading dialog, a short hint and a two-button
 * confirmation.
 */
package com.chinaums.mpos;

/**
 * 页面改变Activity外观（标题栏、方向、提示框），pageName为发起的页面
 */
public interface AppearanceChanger {

    void setHeadTitle(String title, String pageName);

    void enableHeadBack(boolean enabled, String pageName);

    void showHeadOrNot(boolean visible, String pageName);

    void changeOrientation(int orientation, String pageName);

    void showLoading(String hint, boolean canBack, String pageName);

    void showHint(String hint, String pageName);

    void showConfirmDialog(String message, String confirmText, String cancelText, Runnable onConfirm,
                           Runnable onCancel, String pageName);
}
