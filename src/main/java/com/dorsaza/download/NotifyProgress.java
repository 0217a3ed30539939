/*
 * Reports progress as packetIndex + 1 out of packetCount, turning the zero-based index into a
 * one-based count. For example, index 0 of 5 packets reports 1 and 5. The values are read when run
 * executes.
 */
package com.dorsaza.download;

class NotifyProgress extends Thread
{
    final DownloadTask downloader;


    NotifyProgress(DownloadTask downloader)
    {
        super();
        this.downloader = downloader;
    }

    @Override
    public void run()
    {
        if ( downloader.listener != null )
        {
            int current = downloader.packetIndex + 1;
            int total = downloader.packetCount;
            downloader.listener.onDownloadProgress( current, total );
        }
    }
}
