/*
 * Runs on the looper of DownloadHandlerThread and wakes the download task by opening its
 * conditions. Message 1, a finished send, opens sendCondition. Message 2 copies the received bytes
 * into receiveBuffer, stores arg1 as the length and opens receiveCondition. Message 3 stores arg1
 * as errorCode and then opens sendCondition, so a waiting sender wakes up and must check
 * errorCode. Any other value is only logged.
 */
package com.dorsaza.download;

import android.os.Handler;
import android.os.Message;

import com.dorsaza.liu.comm.api.BluetoothLog;

class DownloadEventHandler extends Handler
{
    final DownloadHandlerThread thread;

    DownloadEventHandler(DownloadHandlerThread thread)
    {
        super();
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg)
    {
        BluetoothLog.w( "download", "NotifyEventHandler--handle event=:" + msg.what );
        switch ( msg.what )
        {
        case 1:
            BluetoothLog.w( "download", "NotifyEventHandler--send ok" );
            thread.downloader.sendCondition.open();
            break;

        case 2:
            BluetoothLog.w( "download", "NotifyEventHandler--received data, len=:" + msg.arg1 );
            byte[] data = (byte[]) msg.obj;
            // This copies data.length bytes, not arg1, so receiveBuffer must be at least as long
            // as the incoming array.
            for (int i = 0; i < data.length; i++)
            {
                thread.downloader.receiveBuffer[i] = data[i];
            }
            // The buffer and length are written before the condition opens, so the thread that
            // wakes reads the new values.
            thread.downloader.receiveLength = msg.arg1;
            thread.downloader.receiveCondition.open();
            break;

        case 3:
            BluetoothLog.w( "download", "NotifyEventHandler--error happen,errorCode=" + msg.arg1 );
            thread.downloader.errorCode = msg.arg1;

            thread.downloader.sendCondition.open();
            break;
        }
    }
}
