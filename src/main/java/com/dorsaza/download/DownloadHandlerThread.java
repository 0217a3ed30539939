/*
 * Gives the download task a handler bound to this thread's own looper. notifyEventHandler is set
 * only after the thread starts and has prepared the looper, so it is null until then. Looper.loop
 * keeps the thread alive.
 */
package com.dorsaza.download;

import android.annotation.SuppressLint;
import android.os.Looper;

class DownloadHandlerThread extends Thread
{
    final DownloadTask downloader;

    DownloadHandlerThread(DownloadTask downloader)
    {
        super();
        this.downloader = downloader;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void run()
    {
        Looper.prepare();
        downloader.notifyEventHandler = new DownloadEventHandler( this );
        Looper.loop();
    }
}
