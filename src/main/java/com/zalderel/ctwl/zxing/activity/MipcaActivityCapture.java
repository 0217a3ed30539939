/*
 * Runs a scan screen whose only content is a SurfaceView. onResume opens the camera and starts its
 * preview, and a CaptureActivityHandler then feeds frames to the decoder until handleDecode
 * returns the text to the caller with RESULT_OK. onPause stops the handler before releasing the
 * camera, and each resume opens the camera anew. If opening fails, control passes to
 * FinishListener.
 */
package com.zalderel.ctwl.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.Result;
import com.zalderel.ctwl.zxing.decoding.CaptureActivityHandler;
import com.zalderel.ctwl.zxing.decoding.FinishListener;

import java.io.IOException;

/**
 * Barcode scanner: the camera preview is decoded frame by frame. The code goes back as "result"
 * with RESULT_OK; a time-out or a camera failure gives result 123.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback {

	protected CaptureActivityHandler handler;
	private Camera camera;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView preview = new SurfaceView(this);
		setContentView(preview);
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
			// The preview may start before the surface exists; surfaceCreated attaches it.
			camera.startPreview();
			handler = new CaptureActivityHandler(this, camera);
		} catch (RuntimeException e) {
			// Camera.open throws a RuntimeException when no camera can be opened, for example when
			// it is in use.
			new FinishListener(this).run();
		}
	}

	@Override
	protected void onPause() {
		if (handler != null) {
			// Decoding stops first, so that no frame callback reaches a camera that has already
			// been released.
			handler.quitSynchronously();
			handler = null;
		}
		if (camera != null) {
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	public void handleDecode(Result rawResult) {
		setResult(RESULT_OK, new Intent().putExtra("result", rawResult.getText()));
		finish();
	}

	public void handleTimeOut() {
		setResult(123);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
