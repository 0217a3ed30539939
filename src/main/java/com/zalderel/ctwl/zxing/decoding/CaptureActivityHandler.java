package com.zalderel.ctwl.zxing.decoding;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zalderel.ctwl.zxing.activity.MipcaActivityCapture;

/**
 * Takes one preview frame at a time, decodes it on a thread of its own and hands a found code to
 * the activity on the main thread; a frame without one asks for the next. Without a code within
 * TIME_OUT_MS of the last (re)start the scan ends through FinishListener.
 */
public final class CaptureActivityHandler extends Handler implements Camera.PreviewCallback {

	private static final long TIME_OUT_MS = 60 * 1000;
	private final MipcaActivityCapture activity;
	private final Camera camera;
	private final HandlerThread decodeThread = new HandlerThread("decode");
	private final Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final Runnable timeOut;

	public CaptureActivityHandler(MipcaActivityCapture activity, Camera camera) {
		this.activity = activity;
		this.camera = camera;
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		timeOut = new FinishListener(activity);
		restartPreviewAndDecode();
	}

	public void restartPreviewAndDecode() {
		removeCallbacks(timeOut);
		postDelayed(timeOut, TIME_OUT_MS);
		camera.setOneShotPreviewCallback(this);
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		final Camera.Size size = camera.getParameters().getPreviewSize();
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					final Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
							new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
					post(new Runnable() {
						@Override
						public void run() {
							activity.handleDecode(result);
						}
					});
				} catch (ReaderException e) {
					post(new Runnable() {
						@Override
						public void run() {
							camera.setOneShotPreviewCallback(CaptureActivityHandler.this);
						}
					});
				} finally {
					reader.reset();
				}
			}
		});
	}

	public void quitSynchronously() {
		camera.setOneShotPreviewCallback(null);
		decodeThread.quit();
		try {
			decodeThread.join(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeCallbacksAndMessages(null);
	}
}
