package com.dorsaza.download;

/**
 * Thread reporting download error -100; does nothing without a listener.
 */
class NotifyErrorMinus100C extends Thread
{
    final DownloadTask downloader;

    NotifyErrorMinus100C(DownloadTask downloader)
    {
        super();
        this.downloader = downloader;
    }

    @Override
    public void run()
    {
        if ( downloader.listener != null )
        {
            downloader.listener.onDownloadError( -100 );
        }
    }
}
