/*
 * Hands a finished transaction's result Bundle back to the caller.
 */
package com.chinaums.mpos;

import android.os.Bundle;

/**
 * 交易结束时把结果交还调用方
 */
public interface TransactionListener {

    void returnPayResult(Bundle result);
}
