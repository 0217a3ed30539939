package com.dorsaza.download;

/**
 * Thread reporting download error -5; does nothing without a listener.
 */
class NotifyErrorMinus5C extends Thread
{
    final DownloadTask downloader;

    NotifyErrorMinus5C(DownloadTask downloader)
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
