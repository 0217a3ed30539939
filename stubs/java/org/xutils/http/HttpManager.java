// Stand-in for xUtils3's HTTP manager (x.http()): a real POST with HttpURLConnection on a background thread,
// urlencoded UTF-8 or multipart when a File is present; the reply as a String, or saved to the save-file path
// and delivered as a File with progress. Callbacks run on the main looper; onFinished comes last.
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class HttpManager {

	public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
		Task task = new Task(params, callback);
		task.start();
		return task;
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private static final class Task extends Thread implements Callback.Cancelable {
		private final Handler main = new Handler(Looper.getMainLooper());
		private final RequestParams params;
		private final Map<String, Object> body;
		private final Callback.CommonCallback callback;
		private final Callback.ProgressCallback progress;
		private volatile boolean cancelled;
		private volatile HttpURLConnection conn;
		private boolean ended;
		private long lastLoading;

		Task(RequestParams params, Callback.CommonCallback callback) {
			this.params = params;
			this.body = new LinkedHashMap<>(params.body);
			this.callback = callback;
			this.progress = callback instanceof Callback.ProgressCallback ? (Callback.ProgressCallback) callback : null;
			setDaemon(true);
			if (progress != null) {
				main.post(() -> { if (!ended) progress.onWaiting(); });
			}
		}

		@Override
		public void run() {
			if (progress != null) {
				main.post(() -> { if (!ended) progress.onStarted(); });
			}
			Object result = null;
			Throwable error = null;
			try {
				result = request();
			} catch (Throwable e) {
				error = e;
			}
			if (x.isDebug()) {
				Log.d("xUtils", "POST " + params + " -> " + (error != null ? error : result));
			}
			final Object r = result;
			final Throwable e = error;
			main.post(() -> end(r, e));
		}

		private Object request() throws IOException {
			conn = (HttpURLConnection) new URL(params.uri).openConnection();
			try {
				conn.setConnectTimeout(params.connectTimeout);
				conn.setReadTimeout(params.connectTimeout);
				conn.setUseCaches(params.cacheSize > 0);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				writeBody();
				int code = conn.getResponseCode();
				if (code < 200 || code >= 300) {
					// A status outside 200–299 fails here with a plain IOException, whereas
					// xUtils3 raises an HttpException that carries the status code.
					throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + ": " + params.uri);
				}
				try (InputStream in = conn.getInputStream()) {
					if (params.saveFilePath == null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						copy(in, out, false, -1);
						return new String(out.toByteArray(), StandardCharsets.UTF_8);
					}
					File file = new File(params.saveFilePath);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					try (OutputStream out = new FileOutputStream(file)) {
						copy(in, out, true, conn.getContentLengthLong());
					}
					return file;
				}
			} finally {
				conn.disconnect();
			}
		}

		private void writeBody() throws IOException {
			boolean multipart = hasFile();
			String boundary = "----xUtilsBoundary" + System.nanoTime();
			conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary
					: "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				StringBuilder form = new StringBuilder();
				for (Map.Entry<String, Object> e : body.entrySet()) {
					Object value = e.getValue();
					if (value == null) {
						continue;
					}
					if (!multipart) {
						form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
								.append('=').append(URLEncoder.encode((String) value, "UTF-8"));
						continue;
					}
					String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\""
							+ (value instanceof File ? "; filename=\"" + ((File) value).getName()
							+ "\"\r\nContent-Type: application/octet-stream" : "\r\nContent-Type: text/plain; charset=UTF-8");
					out.write((head + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
					if (value instanceof File) {
						try (InputStream in = new FileInputStream((File) value)) {
							copy(in, out, false, -1);
						}
					} else {
						out.write(((String) value).getBytes(StandardCharsets.UTF_8));
					}
					out.write("\r\n".getBytes(StandardCharsets.UTF_8));
				}
				if (multipart) {
					form.append("--").append(boundary).append("--\r\n");
				}
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
		}

		private boolean hasFile() {
			for (Object value : body.values()) {
				if (value instanceof File) {
					return true;
				}
			}
			return false;
		}

		// A download's progress goes to a ProgressCallback, at most every 300 ms and once at the end.
		private void copy(InputStream in, OutputStream out, boolean download, long total) throws IOException {
			byte[] buf = new byte[8192];
			long current = 0;
			for (int n; (n = in.read(buf)) != -1; ) {
				if (cancelled) {
					throw new Callback.CancelledException("cancelled by user");
				}
				out.write(buf, 0, n);
				current += n;
				if (download && progress != null && System.currentTimeMillis() - lastLoading > 300) {
					loading(total, current);
				}
			}
			if (download && progress != null) {
				loading(total, current);
			}
		}

		private void loading(final long total, final long current) {
			lastLoading = System.currentTimeMillis();
			main.post(() -> { if (!ended) progress.onLoading(total, current, true); });
		}

		private void end(Object result, Throwable error) {
			if (ended) {
				return;
			}
			ended = true;
			if (callback == null) {
				return;
			}
			try {
				if (error instanceof Callback.CancelledException) {
					callback.onCancelled((Callback.CancelledException) error);
				} else if (error != null) {
					callback.onError(error, false);
				} else {
					try {
						callback.onSuccess(result);
					} catch (Throwable e) {
						callback.onError(e, true);
					}
				}
			} finally {
				callback.onFinished();
			}
		}

		@Override
		public void cancel() {
			if (cancelled) {
				return;
			}
			cancelled = true;
			main.post(() -> end(null, new Callback.CancelledException("cancelled by user")));
			HttpURLConnection c = conn;
			if (c != null) {
				c.disconnect();
			}
		}

		@Override
		public boolean isCancelled() {
			return cancelled;
		}
	}
}
