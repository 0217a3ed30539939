/*
 * Declares a network service that is initialised with a Context and can be reset.
 */
package com.chinaums.mpos;

import android.content.Context;

/**
 * 网络服务
 */
public interface NetService {

    void init(Context context);

    void reset();
}
