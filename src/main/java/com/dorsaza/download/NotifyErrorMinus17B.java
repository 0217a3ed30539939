package com.dorsaza.download;

/**
 * Thread reporting download error -17; does nothing without a listener.
 */
class NotifyErrorMinus17B extends Thread
{
    final DownloadTask downloader;


    NotifyErrorMinus17B(DownloadTask downloader)
    {
        super();
        this.downloader = downloader;
    }

    @Override
    public void run()
    {
        if ( downloader.listener != null )
        {
            downloader.listener.onDownloadError( -17 );
        }
    }
}
