/*
 * Sends a POST with fixed defaults and turns the JSON reply into calls on a ResponseListener. A
 * reply whose "code" is 200 calls onSuccess with the raw "data" value, or with "msg" when data is
 * absent. Any other code calls onError(1002, msg), and a missing code calls onError(1000). Each
 * listener supplies its own request params.
 */
package com.zalderel.ctwl.net;

import com.zalderel.ctwl.util.JsonUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public final class ResponseCallback implements Callback.CommonCallback<String> {

	public interface ResponseListener {
		void onSuccess(String json);

		void onFinished();

		void onCancelled();

		void onError(int errCode, String msg);

		String getTag();

		RequestParams getParams();
	}

	/**
	 * 60-second connect timeout, longer than RequestSender's 45.
	 */
	private static final int TIMEOUT_MS = 60 * 1000;
	private ResponseListener listener;

	private RequestParams applyRequestDefaults(RequestParams params) {
		params.setConnectTimeout(TIMEOUT_MS);
		params.setCacheSize(0);
		params.setUseCookie(false);
		return params;
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {
		if (listener != null) {
			listener.onCancelled();
		}
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		if (listener != null) {
			listener.onError(1000, "网络错误" + ex.toString());
		}
	}

	@Override
	public void onFinished() {
		if (listener != null) {
			listener.onFinished();
		}
	}

	@Override
	public void onSuccess(String result) {
		if (!JsonUtils.isJsonKeyMissing("code", result)) {
			int resultCode = JsonUtils.getJsonInt("code", result);
			if (resultCode == 200) {
				if (listener != null) {
					if (!JsonUtils.isJsonKeyMissing("data", result)) {
						listener.onSuccess(JsonUtils.getJsonRaw("data", result));
					} else {
						listener.onSuccess(JsonUtils.getJsonRaw("msg", result));
					}
				}
			} else {
				if (listener != null) {
					listener.onError(1002, JsonUtils.getJsonString("msg", result));
				}
			}
		} else {
			if (listener != null) {
				listener.onError(1000, "网络异常请重试");
			}
		}

	}

	public Callback.Cancelable sendPost(ResponseListener listener) {
		// Set before posting so the callbacks can reach it; one instance serves one request at a
		// time, since a second sendPost replaces the listener.
		this.listener = listener;
		return x.http().post(applyRequestDefaults(listener.getParams()), this);
	}
}
