/*
 * Reads and writes one named SharedPreferences file with private mode. Each call fetches the
 * preferences again from the stored Context. Every getter and setter rejects a null or empty key
 * by throwing NullPointerException before touching storage.
 */
package com.chinaums.commondhjt.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储读写类
 */
public class SPUtils {
    private String mName;
    private Context mCtx;

    public SPUtils(String name, Context ctx) {
        mName = name;
        mCtx = ctx;
    }

    /**
     * Looked up on every call rather than cached, so the Context must stay valid for the lifetime
     * of this object.
     */
    private SharedPreferences getSP() {
        return mCtx.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously and returns whether the change was persisted.
     */
    public boolean clear() {
        return getSP().edit().clear().commit();
    }

    public boolean getBoolean(String key) {
        if (android.text.TextUtils.isEmpty(key)) {
            throw new NullPointerException("参数为空");
        } else {
            // A missing key reads as false.
            return getSP().getBoolean(key, false);
        }
    }

    public int getInt(String key) {
        if (android.text.TextUtils.isEmpty(key)) {
            throw new NullPointerException("参数为空");
        } else {
            // A missing key reads as 0.
            return getSP().getInt(key, 0);
        }

    }

    public long getLong(String key) {
        if (android.text.TextUtils.isEmpty(key)) {
            throw new NullPointerException("参数为空");
        } else {
            // A missing key reads as 7, not 0.
            return getSP().getLong(key, 7);
        }
    }

    public String getString(String key) {
        if (android.text.TextUtils.isEmpty(key)) {
            throw new NullPointerException("参数为空");
        } else {
            // A missing key reads as an empty string, never null.
            return getSP().getString(key, "");
        }
    }

    public boolean putBoolean(String key, boolean value) {
        if (android.text.TextUtils.isEmpty(key)) {
            throw new NullPointerException();
        } else {

            // Each setter commits synchronously on the calling thread and returns whether the
            // write succeeded.
            return getSP().edit().putBoolean(key, value).commit();
        }
    }

    public boolean putInt(String key, int value) {
        if (android.text.TextUtils.isEmpty(key)) {
            throw new NullPointerException();
        } else {

            return getSP().edit().putInt(key, value).commit();
        }
    }

    public boolean putLong(String key, Long value) {
        if (android.text.TextUtils.isEmpty(key)) {
            throw new NullPointerException();
        } else {

            // value is a boxed Long, so passing null throws during unboxing.
            return getSP().edit().putLong(key, value).commit();
        }
    }

    public boolean putString(String key, String value) {
        if (android.text.TextUtils.isEmpty(key)) {
            throw new NullPointerException();
        } else {

            return getSP().edit().putString(key, value).commit();
        }
    }

}
