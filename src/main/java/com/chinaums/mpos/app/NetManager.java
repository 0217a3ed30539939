/*
 * Sends encrypted request packets over a TCP transporter on an AsyncTask and routes the decoded
 * response, or the failure, to a RequestCallback. Every sendRequest overload goes through the
 * singleton's doRequest. init must run first, because it creates the transporter that the
 * background step uses. Each request gets a fresh random string that both buildPacket and
 * parseResponse receive, so the reply is decrypted with the same value the request was encoded
 * with. The background step returns either a response or the caught exception, and onPostExecute
 * dispatches on its type to onSuccess, onError, onTimeout or session expiry.
 */
package com.chinaums.mpos.app;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.chinaums.mpos.R;
import com.chinaums.mpos.DialogHelper;
import com.chinaums.mpos.AppLog;
import com.chinaums.mpos.NetService;
import com.chinaums.mpos.RequestCallback;
import com.chinaums.mpos.PacketCodec;
import com.chinaums.mpos.PacketCrypto;
import com.chinaums.mpos.SessionHelper;
import com.chinaums.mpos.activity.UmsMposActivity;
import com.chinaums.mpos.net.NoSessionException;
import com.chinaums.mpos.net.SystemException;
import com.chinaums.mpos.net.TcpTransporter;
import com.chinaums.mpos.net.TimeoutException;
import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.util.MySlf4jLog;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import org.apache.commons.lang3.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 网络管理器。
 * 
 */
public class NetManager implements NetService {

	private static final Logger LOG = LoggerFactory.getLogger(NetManager.class);
	/**
	 * Shared source for the per-request random string built in doRequest.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	/**
	 * Created by init and shared by every request the singleton sends.
	 */
	private TcpTransporter transporter;
	private static NetManager instance;

	private NetManager() {
	}

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized NetManager getInstance() {
		if (instance == null) {
			instance = new NetManager();
		}
		return instance;
	}
	
	/**
	 * 
	 * 接收响应数据包，并转成POJO。
	 * @param received 接收到的字节数组。
	 * @return POJO
	 * @throws Exception 解密失败或转换失败，抛出异常。
	 */
	private <T extends BaseResponse> T parseResponse(byte[] received,
			Class<T> responseClazz, final String randomt) throws Exception {
		// A null or empty decryption result throws with the empty-response text. transport returns
		// that exception, and onPostExecute's final generic branch reports it.
		byte[] jsonData = PacketCrypto.decrypt(received, randomt);
		if(jsonData == null || jsonData.length == 0) {
			if (jsonData == null) {
				MySlf4jLog.debug(LOG, "functionCode=" + UmsMposActivity.functionCode 
						+ " jsonData == null");
			} else {
				MySlf4jLog.debug(LOG, "functionCode=" + UmsMposActivity.functionCode 
						+ " jsonData.length == 0");
			}
			throw new Exception(MyApplication.getResString(R.string.umsmpospi_empty_response));
		}
		// Trimmed before parsing, so whitespace padding around the JSON does not reach
		// fromJsonString.
		String json = new String(jsonData, "UTF-8").trim();
		AppLog.printFormat("应答报文: {}", new Object[]{json});
		return BaseResponse.fromJsonString(json, responseClazz);
	}

	/**
	 * 执行请求。完全由异步解决方案处理。
	 * @param context
	 * @param request
	 * @param timeout
	 * @param responseClazz
	 * @param callback
	 */
	public static void sendRequest(Context context, BaseRequest request,
			TIMEOUT timeout, Class<? extends BaseResponse> responseClazz,
			RequestCallback callback) {
		// Defaults to showing the progress dialog and to rejecting requests that fail validation.
		getInstance().doRequest(context, request, timeout, responseClazz, true, false, callback);
	}
	/**
	 * 执行请求。完全由异步解决方案处理。
	 * @param context
	 * @param request
	 * @param timeout
	 * @param responseClazz
	 * @param showDialog
	 * @param callback
	 */
	public static void sendRequest(Context context, BaseRequest request,
			TIMEOUT timeout, Class<? extends BaseResponse> responseClazz,
			boolean showDialog, RequestCallback callback) {
		getInstance().doRequest(context, request, timeout, responseClazz, showDialog, false, callback);
	}

	/**
	 * 执行请求。完全由异步解决方案处理。
	 * @param context
	 * @param request
	 * @param timeout
	 * @param responseClazz
	 * @param showDialog
	 * @param isAllowLocationNull
	 * @param callback
	 */
	public static void sendRequest(Context context, BaseRequest request,
			TIMEOUT timeout, Class<? extends BaseResponse> responseClazz,
			boolean showDialog, boolean isAllowLocationNull, RequestCallback callback) {
		getInstance().doRequest(context, request, timeout, responseClazz, showDialog, isAllowLocationNull, callback);
	}

	/**
	 * 
	 * 构建发送数据包。
	 * @return 协议包完整字节数据。
	 * @throws UnsupportedEncodingException
	 */
	private byte[] buildPacket(BaseRequest request, String randomt)
			throws UnsupportedEncodingException {

		String json = request.toJsonString();
		AppLog.print("请求报文: " + json);
		// An empty JSON object "{}" becomes a zero-length body, and any other JSON becomes its
		// UTF-8 bytes. The codec also receives the function code and the random string.
		byte[] data = "{}".equals(json) ? new byte[] {} : json.getBytes("UTF-8");
		return PacketCodec.encode(data, request.getFunctionCode(), randomt);
	}

	/**
	 * 
	 * 根据配置执行请求。
	 */
	private void doRequest(final Context context, final BaseRequest request,
			final TIMEOUT timeout,
			final Class<? extends BaseResponse> responseClazz,
			final boolean showDialog, final boolean isAllowLocationNull, final RequestCallback callback) {
		// A failed validate() blocks the request only when isAllowLocationNull is false. In that
		// case a message is shown and no callback fires.
		if (!request.validate() && !isAllowLocationNull) {
			DialogHelper.showMessage(context, R.string.umsmpospi_netRequestError);
			return;
		}
		
		// Produces 16 characters drawn from code points 32 to 126 (the end is exclusive). With
		// both letter and number flags false, any character in that range may appear.
		final String randomt = RandomStringUtils.random(16, 32, 127, false, false, null, RANDOM);
		// Index 0 labels sending and index 2 labels receiving, and updateProgress also uses index
		// 1. Progress updates need at least three entries, but onPreExecute reads only index 0.
		final int[] msgIds = request.getRequestingMsg();
		new AsyncTask<Void, TcpTransporter.ProgressEvent, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				return transport(params);
			}

			@Override
			protected void onPreExecute() {
				try {
					// Uses the same condition as the dismissal in onPostExecute, so a dialog is
					// dismissed only when one was shown.
					if (showDialog && !isAllowLocationNull) {
						DialogHelper.showProgress(context, msgIds[0], false);
					}
				} catch (Exception e) {
                    MySlf4jLog.error(LOG, e);
				}
			}

			// Runs on the background thread. Any exception is returned rather than thrown, so
			// onPostExecute can branch on its type.
			protected Object transport(Void... params) {
				try {
					TcpTransporter.ProgressListener listener = new TcpTransporter.ProgressListener() {
						@Override
						public void onProgress(TcpTransporter.ProgressEvent event) {
							publishProgress(event);
						}
					};
					// Risk data is attached just before encoding so it is part of the JSON that
					// buildPacket serialises.
					request.riskInfo = request.buildRiskInfo(SessionHelper.getRiskData());
					byte[] payload = buildPacket(request, randomt);
					// The timeout value comes from the enum, for example 30000 for NORMAL.
					byte[] received = transporter.transmit(payload, timeout.getValue(), listener);
					return parseResponse(received, responseClazz, randomt);
				} catch (Exception e) {
					MySlf4jLog.exception(LOG, "详细信息见下。" + e.getLocalizedMessage());
					return e;
				}
			}
			
			// Applies only the last event of a batch. For example, SENDING at 40 shows msgIds[0]
			// with "40%". Any direction other than SENDING or RECEIVING shows msgIds[1] with empty
			// text.
			protected void updateProgress(TcpTransporter.ProgressEvent... values) {
				if (isAllowLocationNull || msgIds.length < 3) {
					return;
				}
				TcpTransporter.ProgressEvent event = values[values.length - 1];
				String percentage = event.percent + "%";
				if (event.direction == TcpTransporter.Direction.SENDING) {
					DialogHelper.updateProgress(context, msgIds[0], percentage);
				} else if (event.direction == TcpTransporter.Direction.RECEIVING) {
					DialogHelper.updateProgress(context, msgIds[2], percentage);
				} else {
					DialogHelper.updateProgress(context, msgIds[1], "");
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				// onPostExecute already runs on the UI thread, where runOnUiThread executes the
				// Runnable immediately. An Activity context and a plain context therefore both get
				// the callback synchronously.
				try {
					if (showDialog && !isAllowLocationNull) {
						DialogHelper.dismissProgress();
					}

					if(result != null){
						if (result instanceof BaseResponse) {
							final BaseResponse response = (BaseResponse) result;
		
							boolean err;
							// If hasError itself throws, the callback gets onError with a null
							// code, the exception message and the response.
							try {
								err = response.hasError();
							} catch (Exception e) {
								MySlf4jLog.error(LOG, e);
								AppLog.printError("应答报文异常: ", e);
								if (context instanceof Activity) {
									((Activity) context).runOnUiThread(new Runnable(){
										@Override
										public void run() {
											callback.onError(context, null, e.getLocalizedMessage(), response);
										}
									});
									// Both returns are needed because err is assigned only when
									// hasError succeeds.
									return;
								}
								callback.onError(context, null, e.getLocalizedMessage(), response);
								return;
							}
								
							if (err) {
								MySlf4jLog.debug(LOG, "debug erromsg"
										+ "{ [code=" + response.getErrorCode() + "]"
										+ "[msg=" + response.getErrorMsg() + "] }");
								if (context instanceof Activity) {
									((Activity) context).runOnUiThread(new Runnable(){
										@Override
										public void run() {
											callback.onError(context, response.getErrorCode(), response.getErrorMsg(), response);
										}
									});
								} else {
									callback.onError(context, response.getErrorCode(), response.getErrorMsg(), response);
								}
							} else {
								if (context instanceof Activity) {
									((Activity) context).runOnUiThread(new Runnable(){
										@Override
										public void run() {
											callback.onSuccess(context, response);
										}
									});
								} else {
									callback.onSuccess(context, response);
								}
							}
							
						} else if (result instanceof TimeoutException) {
							TimeoutException e = (TimeoutException) result;
							MySlf4jLog.error(LOG, e);
							AppLog.printError("应答超时: ", e);
							if (context instanceof Activity) {
							    ((Activity) context).runOnUiThread(new Runnable(){
							        @Override
							        public void run() {
							            callback.onTimeout(context);
							        }
							    });
							} else {
							    callback.onTimeout(context);
							}

						} else if (result instanceof SystemException) {
							final SystemException e = (SystemException) result;
							MySlf4jLog.error(LOG, e);
							AppLog.printError("系统错误: ", e);
							if (context instanceof Activity) {
								((Activity) context).runOnUiThread(new Runnable(){
									@Override
									public void run() {
										callback.onError(context, e.getErrorCode(), e.getMessage(), null);
									}
								});
							} else {
								callback.onError(context, e.getErrorCode(), e.getMessage(), null);
							}

						} else if(result instanceof NoSessionException) {
							final NoSessionException e = (NoSessionException)result;
							MySlf4jLog.error(LOG, e);
							AppLog.printError("会话超时: ", e);
							if (context instanceof Activity) {
								((Activity) context).runOnUiThread(new Runnable(){
									@Override
									public void run() {
										DialogHelper.showAlert(context, e.getLocalizedMessage(), new Runnable(){
											@Override
											public void run() {
												SessionHelper.onSessionExpired(context);
											}
										});
									}
								});
							} else {
								SessionHelper.onSessionExpired(context);
							}
						} else {
							// Any other result, including parse failures and empty decryption, is
							// reported with the generic empty-response text.
							if (result instanceof Exception) {
								Exception e = (Exception) result;
								MySlf4jLog.error(LOG, e);
							} else {
								MySlf4jLog.error(LOG, new Exception("网络数据错误a"));
							}
							if (context instanceof Activity) {
								((Activity) context).runOnUiThread(new Runnable(){
									@Override
									public void run() {
										callback.onError(context, null, MyApplication.getResString(R.string.umsmpospi_empty_response), null);
									}
								});
							} else {
								callback.onError(context, null, MyApplication.getResString(R.string.umsmpospi_empty_response), null);
							}
						}
					}else {
						// A null result is reported with the communication-error string read from
						// the context's resources.
						AppLog.printWarning("没有应答数据");
						MySlf4jLog.error(LOG, new Exception("返回结果为空,通讯错误"));
						if (context instanceof Activity) {
							((Activity) context).runOnUiThread(new Runnable(){
								@Override
								public void run() {
									callback.onError(context, null,
											context.getResources().getString(R.string.umsmpospi_comunicationEorror), null);
								}
							});
						} else {
							callback.onError(context, null, context.getResources()
									.getString(R.string.umsmpospi_comunicationEorror), null);
						}
					}
				} catch (Exception e) {
					MySlf4jLog.error(LOG, e);
					MyApplication.exitProcess(0, false);//异常退出
				}
			}

			@Override
			protected void onProgressUpdate(TcpTransporter.ProgressEvent... values) {
				updateProgress(values);
			}

		}.execute();
	}
	
	/**
	 * The timeout values, 10000, 30000, 60000 and 90000, are passed to the transporter's transmit
	 * call.
	 */
	public enum TIMEOUT {
		FAST(10 * 1000), NORMAL(30 * 1000), 
		SLOW(60 * 1000), VERY_SLOW(90 * 1000);
		private int value;

		private TIMEOUT(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	@Override
	public void reset() {
	}

	@Override
	public void init(Context context) {
		// Each call replaces the transporter with a new one, and later requests use the new
		// instance.
		this.transporter = new TcpTransporter();
	}
}
