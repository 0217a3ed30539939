package com.dorsaza.download;

/**
 * Thread reporting download error -2; does nothing without a listener.
 */
class NotifyErrorMinus2B extends Thread
{
    final DownloadTask downloader;


    NotifyErrorMinus2B(DownloadTask downloader)
    {
        super();
        this.downloader = downloader;
    }

    @Override
    public void run()
    {
        if ( downloader.listener != null )
        {
            downloader.listener.onDownloadError( -2 );
        }
    }
}
