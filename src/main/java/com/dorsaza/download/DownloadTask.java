package com.dorsaza.download;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.SystemClock;

import com.dorsaza.uns.ErrorCode;
import com.dorsaza.uns.UnsFileParser;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Sends a verified UNS file to the device packet by packet: {index hi, index lo, count hi, count
 * lo, data}, each answered {index hi, index lo, status 0}. Errors: -1 unreadable file, -2 file
 * fails verification, -3 (-11 for link error 20) link error, -4 no answer in time, -5 packet
 * refused. The listener is called on this thread, in order.
 */
public class DownloadTask extends Thread
{
    public interface DownloadListener
    {
        void onDownloadComplete();

        void onDownloadError( int errorCode );

        void onDownloadProgress( int current, int total );
    }

    /**
     * Sends one packet, then reports on events: what 1 sent, 2 reply (obj bytes, arg1 length) or
     * 3 error (arg1 code).
     */
    public interface Device
    {
        void send( byte[] packet, Handler events );
    }

    static final int PACKET_SIZE = 128;
    private static final int TIMEOUT_MS = 5000;

    final DownloadListener listener;
    private final Device device;
    private final String fileName;
    final ConditionVariable sendCondition = new ConditionVariable();
    final ConditionVariable receiveCondition = new ConditionVariable();
    final byte[] receiveBuffer = new byte[256];
    int receiveLength;
    int errorCode;
    int packetIndex;
    int packetCount;
    int totalPacketCount;
    volatile DownloadEventHandler notifyEventHandler;

    public DownloadTask( Device device, String fileName, DownloadListener listener )
    {
        this.device = device;
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    public void run()
    {
        byte[] data;
        try ( RandomAccessFile file = new RandomAccessFile( fileName, "r" ) )
        {
            data = new byte[(int) file.length()];
            file.readFully( data );
        }
        catch ( IOException e )
        {
            new NotifyErrorMinus1( this ).run();
            return;
        }
        if ( new UnsFileParser().verifyData( data, data.length ) != ErrorCode.SUCCESS )
        {
            new NotifyErrorMinus2( this ).run();
            return;
        }
        new DownloadHandlerThread( this ).start();
        while ( notifyEventHandler == null )
        {
            SystemClock.sleep( 5 );
        }
        try
        {
            transfer( data ).run();
        }
        finally
        {
            notifyEventHandler.getLooper().quit();
        }
    }

    /**
     * Returns the notifier that reports how the transfer ended.
     */
    private Thread transfer( byte[] data )
    {
        packetCount = ( data.length + PACKET_SIZE - 1 ) / PACKET_SIZE;
        for ( packetIndex = 0; packetIndex < packetCount; packetIndex++ )
        {
            int offset = packetIndex * PACKET_SIZE;
            byte[] packet = new byte[4 + Math.min( PACKET_SIZE, data.length - offset )];
            packet[0] = (byte) ( packetIndex >> 8 );
            packet[1] = (byte) packetIndex;
            packet[2] = (byte) ( packetCount >> 8 );
            packet[3] = (byte) packetCount;
            System.arraycopy( data, offset, packet, 4, packet.length - 4 );
            errorCode = 0;
            sendCondition.close();
            receiveCondition.close();
            device.send( packet, notifyEventHandler );
            if ( !sendCondition.block( TIMEOUT_MS ) )
            {
                return new NotifyErrorMinus4( this );
            }
            if ( errorCode != 0 )
            {
                return new NotifyErrorMinus11OrMinus3( this );
            }
            if ( !receiveCondition.block( TIMEOUT_MS ) )
            {
                return new NotifyErrorMinus4( this );
            }
            if ( receiveLength != 3 || receiveBuffer[0] != packet[0] || receiveBuffer[1] != packet[1] || receiveBuffer[2] != 0 )
            {
                return new NotifyErrorMinus5( this );
            }
            new NotifyProgress( this ).run();
        }
        return new NotifyComplete( this );
    }
}
