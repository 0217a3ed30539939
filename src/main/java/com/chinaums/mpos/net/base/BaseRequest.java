/*
 * Base class for requests: subclasses give the function code and declare public fields that become
 * the JSON body.
 */
package com.chinaums.mpos.net.base;

import com.chinaums.mpos.R;
import com.google.gson.Gson;

/**
 * 请求基类：公有字段即请求报文JSON，功能码放在包头。
 */
public abstract class BaseRequest {

	public String riskInfo;

	public abstract String getFunctionCode();

	public String toJsonString() {
		// Gson writes the runtime subclass's fields plus riskInfo, and by default omits fields
		// that are null.
		return new Gson().toJson(this);
	}

	public boolean validate() {
		return true;
	}

	public int[] getRequestingMsg() {
		return new int[] { R.string.umsmpospi_connectInternet };
	}

	public String buildRiskInfo(String riskData) {
		return riskData;
	}
}
