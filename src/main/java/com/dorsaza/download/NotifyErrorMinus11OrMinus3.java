/*
 * Reports -11 when the download task's errorCode equals ResultCode.ERROR_CODE_20, and -3 for any
 * other code. The listener and errorCode are read when run executes, so errorCode must be set
 * before start.
 */
package com.dorsaza.download;

import com.dorsaza.liu.comm.api.ResultCode;

class NotifyErrorMinus11OrMinus3 extends Thread
{
    final DownloadTask downloader;

    NotifyErrorMinus11OrMinus3(DownloadTask downloader)
    {
        super();
        this.downloader = downloader;
    }

    @Override
    public void run()
    {
        if ( downloader.listener != null )
        {
            if ( downloader.errorCode == ResultCode.ERROR_CODE_20 )
            {
                downloader.listener.onDownloadError( -11 );
            } else {
            	downloader.listener.onDownloadError( -3 );
            }
        }
    }
}
