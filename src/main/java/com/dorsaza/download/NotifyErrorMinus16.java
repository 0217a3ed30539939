/*
 * When started, reports error code -16 to the download task's listener on its own thread, and
 * skips the call when the listener is null.
 */
package com.dorsaza.download;

class NotifyErrorMinus16 extends Thread
{
    final DownloadTask downloader;

    NotifyErrorMinus16(DownloadTask downloader)
    {
        super();
        this.downloader = downloader;
    }

    @Override
    public void run()
    {
        if ( downloader.listener != null )
        {
            downloader.listener.onDownloadError( -16 );
        }
    }
}
