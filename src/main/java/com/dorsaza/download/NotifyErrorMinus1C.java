package com.dorsaza.download;

/**
 * Thread reporting download error -1; does nothing without a listener.
 */
class NotifyErrorMinus1C extends Thread
{
    final DownloadTask downloader;

    NotifyErrorMinus1C(DownloadTask downloader)
    {
        super();
        this.downloader = downloader;
    }

    @Override
    public void run()
    {
        if ( downloader.listener != null )
        {
            downloader.listener.onDownloadError( -1 );
        }
    }
}
