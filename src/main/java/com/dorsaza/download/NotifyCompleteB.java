package com.dorsaza.download;

/**
 * Thread reporting download completion; does nothing without a listener.
 */
class NotifyCompleteB extends Thread
{
    final DownloadTask downloader;

    NotifyCompleteB(DownloadTask downloader)
    {
        super();
        this.downloader = downloader;
    }

    @Override
    public void run()
    {
        if ( downloader.listener != null )
        {
            downloader.listener.onDownloadComplete();
        }
    }
}
