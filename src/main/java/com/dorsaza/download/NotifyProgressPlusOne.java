package com.dorsaza.download;

class NotifyProgressPlusOne extends Thread
{
    final DownloadTask downloader;

    NotifyProgressPlusOne(DownloadTask downloader)
    {
        super();
        this.downloader = downloader;
    }

    @Override
    public void run()
    {
        if ( downloader.listener != null )
        {
            // Reports packetIndex + 1, so index 0 with packetCount 5 gives 1 of 5.
            int total = downloader.packetIndex + 1;
            int sum = downloader.packetCount;
            downloader.listener.onDownloadProgress( total, sum );
        }
    }
}
