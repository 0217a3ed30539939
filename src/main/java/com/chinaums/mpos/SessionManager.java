/*
 * Single shared store for one call's merchant info, items, IC remarks and risk data; fields are
 * package-private so SessionHelper reads and writes them directly.
 */
package com.chinaums.mpos;

import com.chinaums.mpos.model.MerchantInfo;
import com.chinaums.mpos.model.SignRemarkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次插件调用的会话数据，交易结果返回后清空
 */
public class SessionManager {

    private static final SessionManager instance = new SessionManager();

    MerchantInfo merchantInfo = new MerchantInfo();
    List items = new ArrayList();
    List<SignRemarkInfo> icRemarks = new ArrayList<SignRemarkInfo>();
    String riskData = "";

    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * Replaces each field with a new object instead of emptying it, so references handed out
     * earlier keep their contents.
     */
    public synchronized void clear() {
        merchantInfo = new MerchantInfo();
        items = new ArrayList();
        icRemarks = new ArrayList<SignRemarkInfo>();
        riskData = "";
    }
}
