package com.dorsaza.download;

/**
 * Thread reporting download error -4; does nothing without a listener.
 */
class NotifyErrorMinus4C extends Thread
{
    final DownloadTask downloader;

    NotifyErrorMinus4C(DownloadTask downloader)
    {
        super();
        this.downloader = downloader;
    }

    @Override
    public void run()
    {
        if ( downloader.listener != null )
        {
            downloader.listener.onDownloadError( -4 );
        }
    }
}
