package com.dorsaza.download;

/**
 * Thread reporting download error -3; does nothing without a listener.
 */
class NotifyErrorMinus3F extends Thread
{
    final DownloadTask downloader;

    NotifyErrorMinus3F(DownloadTask downloader)
    {
        super();
        this.downloader = downloader;
    }

    @Override
    public void run()
    {
        if ( downloader.listener != null )
        {
            downloader.listener.onDownloadError( -3 );
        }
    }
}
