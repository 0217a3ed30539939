package com.dorsaza.download;

/**
 * Thread reporting download error -1; does nothing without a listener.
 */
class NotifyErrorMinus1B extends Thread
{
    final DownloadTask downloader;

    NotifyErrorMinus1B(DownloadTask downloader)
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
