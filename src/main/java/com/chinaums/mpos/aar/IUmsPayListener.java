/*
 * Receives the result Bundle the plugin returns for a payment call.
 */
package com.chinaums.mpos.aar;

import android.os.Bundle;

/**
 * 插件交易结果回调
 */
public interface IUmsPayListener {
    void onReturnResult(Bundle response);
}
