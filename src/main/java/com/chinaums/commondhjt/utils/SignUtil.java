/*
 * Flattens a Bundle into a JSON object of string values, then posts it with billsMID to a remote
 * sign endpoint through HttpAsyncConnection, relaying either the returned "sign" or an error to
 * the caller's listener.
 */
package com.chinaums.commondhjt.utils;

import android.content.ContentValues;
import android.os.Bundle;

import com.chinaums.commondhjt.net.HttpAsyncConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUtil {
	private static SignUtil util = new SignUtil();

	private SignUtil() {

	}

	public static SignUtil getUtil() {
		return util;
	}

	public JSONObject bundleToJson(Bundle bundle) {
		JSONObject json = new JSONObject();
		for (String key : bundle.keySet()) {
			try {
				// Null values and values whose string form is empty are left out; every other
				// value is stored as its toString text.
				if (bundle.get(key) != null
						&& bundle.get(key).toString().length() > 0) {
					json.put(key, "" + bundle.get(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
	
	public void sign(Bundle bundle, final HttpAsyncConnection.CallbackListener callBack){
		ContentValues values = new ContentValues();
		values.put("signValue", bundleToJson(bundle).toString());
		// billsMID is also sent as its own form field, besides appearing in signValue.
		values.put("billsMID", bundle.getString("billsMID"));
		new HttpAsyncConnection().post("https://agent.example/expy_mobile_agent/sign", null, values, false, new HttpAsyncConnection.CallbackListener() {
			
			@Override
			public void onFail(String error, Throwable e) {
				callBack.onFail(error, e);
				
			}
			
			@Override
			public void callBack(String result) {
				JSONObject json = null;
				try {
					json = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A missing errCode reads as 0 and counts as success; a missing "sign" is then
				// passed on as an empty string.
				if(json.optInt("errCode") != 0){
					callBack.onFail(json.optString("errInfo"), new RuntimeException(json.optString("errInfo")));
				}else{
					callBack.callBack(json.optString("sign"));
				}
			}
		});
	}
}
