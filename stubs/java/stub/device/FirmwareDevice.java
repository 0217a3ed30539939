package stub.device;

import android.os.Handler;

import com.dorsaza.download.DownloadTask;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the card reader at the far end of a firmware download (DownloadTask.Device).
 * Keeps the packets of a download (index 0 starts a new one) in a flash of the given size and
 * answers each {index hi, index lo, status}: 0 stored, 1 out of order, 2 flash full.
 */
public class FirmwareDevice implements DownloadTask.Device
{
    private final int flashSize;
    private final ByteArrayOutputStream flash = new ByteArrayOutputStream();
    private int expected;

    public FirmwareDevice( int flashSize )
    {
        this.flashSize = flashSize;
    }

    @Override
    public synchronized void send( byte[] packet, Handler events )
    {
        events.obtainMessage( 1 ).sendToTarget();
        int index = ( packet[0] & 0xFF ) << 8 | packet[1] & 0xFF;
        if ( index == 0 )
        {
            flash.reset();
            expected = 0;
        }
        byte status = 0;
        if ( index != expected )
        {
            status = 1;
        }
        else if ( flash.size() + packet.length - 4 > flashSize )
        {
            status = 2;
        }
        else
        {
            flash.write( packet, 4, packet.length - 4 );
            expected++;
        }
        byte[] reply = { packet[0], packet[1], status };
        events.obtainMessage( 2, reply.length, 0, reply ).sendToTarget();
    }

    public synchronized byte[] firmware()
    {
        return flash.toByteArray();
    }
}
