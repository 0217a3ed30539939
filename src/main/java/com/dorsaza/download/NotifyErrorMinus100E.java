package com.dorsaza.download;

/**
 * Thread reporting download error -100; does nothing without a listener.
 */
class NotifyErrorMinus100E extends Thread
{
    final DownloadTask downloader;

    NotifyErrorMinus100E(DownloadTask downloader)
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
