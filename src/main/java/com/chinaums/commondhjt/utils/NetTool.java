/*
 * Static helpers for building a query string from ContentValues and draining an InputStream into a
 * byte array.
 */
package com.chinaums.commondhjt.utils;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NetTool {

	/**
	 * 将参数转换为&分割的参数
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static String parse2String(ContentValues param) {
		StringBuilder builder = new StringBuilder();
		for (String key : param.keySet()) {
			Object value = param.get(key);
			// Only values are encoded, e.g. a="1 2" becomes "a=1%202"; a null value throws.
			builder.append(key).append("=").append(Uri.encode(value.toString()))
					.append("&");
		}
		// Drops the trailing "&"; empty input yields an empty string.
		if (builder.length() > 0)
			builder.deleteCharAt(builder.length() - 1);
		return builder.toString();
	}

	/**
	 * InputStream --> byte[]
	 */
	public static byte[] readInputStream(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count = -1;
		try {
			// Reads until end of stream; an IOException is printed and the bytes read so far are
			// returned, and the stream is left open.
			while ((count = inputStream.read(data)) != -1) {
				outputStream.write(data, 0, count);
			}
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outputStream.toByteArray();
	}
}
