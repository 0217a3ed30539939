package com.dorsaza.download;

/**
 * Thread reporting download error -5; does nothing without a listener.
 */
class NotifyErrorMinus5B extends Thread
{
    final DownloadTask downloader;

    NotifyErrorMinus5B(DownloadTask downloader)
    {
        super();
        this.downloader = downloader;
    }

    @Override
    public void run()
    {
        if ( downloader.listener != null )
        {
            downloader.listener.onDownloadError( -5 );
        }
    }
}
