/*
 * Reports progress offset by packetCount: current is packetIndex + 1 + packetCount and total is
 * totalPacketCount. For example, index 2 with packetCount 10 and totalPacketCount 30 reports 13 of
 * 30.
 */
package com.dorsaza.download;

class NotifyProgressWithOffset extends Thread
{
    final DownloadTask downloader;

    NotifyProgressWithOffset(DownloadTask downloader)
    {
        super();
        this.downloader = downloader;
    }

    @Override
    public void run()
    {
        if ( downloader.listener != null )
        {
            int current = downloader.packetIndex + 1 + downloader.packetCount;
            int total = downloader.totalPacketCount;
            downloader.listener.onDownloadProgress( current, total );
        }
    }
}
