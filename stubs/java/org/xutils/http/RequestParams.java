// Stand-in for xUtils3's org.xutils.http.RequestParams: a POST's uri, body fields and files, and options.
package org.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	final String uri;
	final Map<String, Object> body = new LinkedHashMap<>();
	int connectTimeout = 15 * 1000;
	long cacheSize;
	String saveFilePath;

	public RequestParams(String uri) {
		this.uri = uri;
	}

	public void addBodyParameter(String name, String value) {
		body.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		body.put(name, file);
	}

	public void removeParameter(String name) {
		body.remove(name);
	}

	public void clearParams() {
		body.clear();
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	// No cookie store in this stand-in: every caller turns cookies off.
	public void setUseCookie(boolean useCookie) {
	}

	public void setCacheSize(long cacheSize) {
		this.cacheSize = cacheSize;
	}

	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}

	@Override
	public String toString() {
		return uri + " " + body;
	}
}
