/*
 * Callbacks that report query success or failure, login results and network errors from server
 * requests.
 */
package com.chinaums.commondhjt.service;

import android.os.Bundle;

/**
 * 联动交易，服务器返回
 * 
 * 
 */
public interface ReturnQueryAndLoginCallBack {
	/** 查询成功 */
	public void onQuerySuccess(Bundle bundle);

	public void onQueryFail(Bundle bundle);

	/** 登陆回调 */
	public void onLoginSuccess(String message);

	public void onLoginFail(String errorMessage);

	/** 网络请求失败 */
	public void onNetError();
}
