/*
 * Tests the RFCardReader AIDL proxy by wrapping a local stub's transact in a plain Binder. Because
 * of this, asInterface finds no local interface and each call is marshalled through Parcels. The
 * stub records what it receives in fields and builds results from its arguments, and the test
 * checks each argument and return value after the round trip.
 */
package com.dorsaza.api.aidl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RFCardReaderTest {
  private final IBinder emvHandler = new Binder();
  private final boolean[] leds = new boolean[4];
  private String searchMode;
  private byte[] apdu;
  private boolean aborted;

  /**
   * Each method echoes its arguments or derives its result from them, so an argument damaged in
   * marshalling shows in the value returned.
   */
  private final RFCardReader.Stub service = new RFCardReader.Stub() {
    public boolean startSearch(Intent params) {
      searchMode = params.getStringExtra("mode");
      return true;
    }

    public boolean activate(String mode, Intent result) {
      // The result Intent is filled on the service side, so the client sees the uid only if that
      // argument is written back through the reply.
      result.putExtra("uid", mode + "-04A1B2C3");
      return "M1".equals(mode);
    }

    public boolean startExchangeAPDU(int type, byte[] command) {
      apdu = command;
      return type == 1;
    }

    public IBinder getEMVL2Handler() {
      return emvHandler;
    }

    public void abort() {
      aborted = true;
    }

    public int getLastError() {
      // Returns 7 after abort() and 0 before, so the two states can be told apart.
      return aborted ? 7 : 0;
    }

    public boolean turnOnLed(int led) {
      // Returns the new state, so turning a LED on answers true and turning it off answers false.
      return leds[led] = true;
    }

    public boolean turnOffLed(int led) {
      return leds[led] = false;
    }

    public String getVersion() {
      return "RF-1.0";
    }
  };

  @Test
  public void everyCallCrossesTheBinder() throws RemoteException {
    // A binder without the local interface, as a remote service's looks to the client.
    RFCardReader reader = RFCardReader.Stub.asInterface(new Binder() {
      @Override
      protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return service.transact(code, data, reply, flags);
      }
    });
    assertTrue(reader instanceof RFCardReaderProxy);

    assertTrue(reader.startSearch(new Intent().putExtra("mode", "card")));
    assertEquals("card", searchMode);
    Intent result = new Intent();
    assertTrue(reader.activate("M1", result));
    assertEquals("M1-04A1B2C3", result.getStringExtra("uid"));
    assertTrue(reader.startExchangeAPDU(1, new byte[] { 0x00, (byte) 0xB0, 0, 0, 4 }));
    assertArrayEquals(new byte[] { 0x00, (byte) 0xB0, 0, 0, 4 }, apdu);
    // Within one process the binder comes back as the same object.
    assertSame(emvHandler, reader.getEMVL2Handler());
    assertTrue(reader.turnOnLed(2));
    assertTrue(leds[2]);
    assertFalse(reader.turnOffLed(2));
    assertEquals(0, reader.getLastError());
    reader.abort();
    assertEquals(7, reader.getLastError());
    assertEquals("RF-1.0", reader.getVersion());
    // Given the stub itself, asInterface finds the local interface and returns the stub without a
    // proxy.
    assertSame(service, RFCardReader.Stub.asInterface(service));
  }
}
