/*
 * Runs DownloadTask against the FirmwareDevice stub, using UNS files built by UnsFixture, and
 * checks the listener events in order. Every callback is appended as a string to one list, so a
 * test that runs two downloads sees both event sequences joined together.
 */
package com.dorsaza.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dorsaza.uns.UnsFixture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.device.FirmwareDevice;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTaskTest
{
    private final List<String> events = new ArrayList<String>();
    private final DownloadTask.DownloadListener listener = new DownloadTask.DownloadListener()
    {
        public void onDownloadComplete()
        {
            events.add( "complete" );
        }

        public void onDownloadError( int errorCode )
        {
            events.add( "error " + errorCode );
        }

        public void onDownloadProgress( int current, int total )
        {
            events.add( current + "/" + total );
        }
    };

    /**
     * Writes the bytes to a temp file, runs the task as a thread and waits up to ten seconds for
     * it to end before the events are read.
     */
    private void download( FirmwareDevice device, byte[] file ) throws Exception
    {
        DownloadTask task = new DownloadTask( device, UnsFixture.write( file ), listener );
        task.start();
        task.join( 10000 );
    }

    @Test
    public void fileReachesDeviceWithProgress() throws Exception
    {
        FirmwareDevice device = new FirmwareDevice( 4096 );
        byte[] file = UnsFixture.make( true );
        download( device, file );
        // A signed fixture on a 4096-byte device reports two progress steps, then completes with
        // the device holding exactly the file's bytes.
        assertEquals( Arrays.asList( "1/2", "2/2", "complete" ), events );
        assertArrayEquals( file, device.firmware() );
    }

    @Test
    public void fullDeviceAndDamagedFileFail() throws Exception
    {
        // The signed fixture is 128 + 32 + 9 + 32 = 201 bytes, more than this 150-byte device
        // holds; after "1/2" it reports error -5.
        download( new FirmwareDevice( 150 ), UnsFixture.make( true ) );
        byte[] damaged = UnsFixture.make( false );
        // Offset 165 lies inside the nine payload bytes at 160..168; UnsFileParserTest shows that
        // the same flip fails the CRC.
        damaged[165] ^= 1;
        download( new FirmwareDevice( 4096 ), damaged );
        assertEquals( Arrays.asList( "1/2", "error -5", "error -2" ), events );
    }
}
