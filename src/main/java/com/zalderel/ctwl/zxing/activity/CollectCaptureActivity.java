/*
 * Barcode scanner screen that treats each decoded text as an order number and passes it to
 * CollectBind, which replies through serviceHandler. Message 1002 restarts preview and decoding at
 * once; message 1003 shows a success image toast and restarts one second later. The restart uses
 * the inherited decode handler, which may be null.
 */
package com.zalderel.ctwl.zxing.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.zxing.Result;
import com.zalderel.ctwl.R;
import com.zalderel.ctwl.request.collect.CollectBind;
import com.zalderel.ctwl.util.ToastUtils;

/**
 * 扫描条码
 */
public class CollectCaptureActivity extends MipcaActivityCapture {

    private CollectBind collectBind;

    /**
     * Reply channel given to CollectBind; any other message code is ignored, and scanning is not
     * restarted for it.
     */
    private Handler  serviceHandler  = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1002:
                    if (handler != null) {
                        handler.restartPreviewAndDecode();
                    }
                    break;
                case 1003:
                    // 提示成功，一秒后继续扫描
                    final Toast toast = ToastUtils.makeImageToast(getApplicationContext(), R.drawable.ic_launcher, "成功");
                     postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Cancels the toast before restarting so it does not stay over the
                            // next scan.
                            if (null != toast) {
                                toast.cancel();
                            }
                            if (handler != null) {
                                handler.restartPreviewAndDecode();
                            }
                        }
                    }, 1000);
                    break;
            }

        }
    };

    @Override
    public void handleDecode(Result rawResult) {
        String orderNo = rawResult.getText();
        // Nothing here restarts decoding; the restart happens in serviceHandler on message 1002 or
        // 1003.
        collectBind.bind(orderNo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate with serviceHandler as the channel for its replies.
        collectBind = new CollectBind(this,serviceHandler);
    }

}
