package com.dorsaza.download;

/**
 * Thread reporting download error -6; does nothing without a listener.
 */
class NotifyErrorMinus6B extends Thread
{
    final DownloadTask downloader;

    NotifyErrorMinus6B(DownloadTask downloader)
    {
        super();
        this.downloader = downloader;
    }

    @Override
    public void run()
    {
        if ( downloader.listener != null )
        {
            downloader.listener.onDownloadError( -6 );
        }
    }
}
