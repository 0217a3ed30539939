/*
 * Client-side binder proxy that turns each card-reader call into a Parcel transaction on the
 * wrapped IBinder. Each method writes the interface descriptor token and then its arguments in a
 * fixed order. It then transacts with a numeric code (1 search, 2 activate, 3 APDU exchange, 4 EMV
 * handler, 5 abort, 6 last error, 7 and 8 LED on and off, 9 version), calls readException so a
 * failure on the service side is rethrown here, and reads the reply fields in order. Both Parcels
 * are recycled in a finally block so they go back to the pool even when the call throws. abort,
 * activate and startSearch pass RemoteException on unchecked through sneakyThrow.
 */
package com.dorsaza.api.aidl;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class RFCardReaderProxy
  implements RFCardReader
{
  /**
   * The binder that every transaction is sent to; asBinder returns the same object.
   */
  private IBinder remote;

  RFCardReaderProxy(IBinder remote)
  {
    this.remote = remote;
  }

  @Override
  public IBinder asBinder()
  {
    return this.remote;
  }

  @Override
  public void abort()
  {
    try
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken("com.dorsaza.api.aidl.RFCardReader");
        // Flags 0 makes this a blocking two-way call, so readException can see a failure raised by
        // the service.
        this.remote.transact(5, data, reply, 0);
        reply.readException();
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }
    catch (RemoteException e)
    {
      throw sneakyThrow(e);
    }
  }

  @Override
  public boolean activate(String mode, Intent result)
  {
    try
    {
      boolean activated = false;
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken("com.dorsaza.api.aidl.RFCardReader");
        data.writeString(mode);
        this.remote.transact(2, data, reply, 0);
        reply.readException();
        // The reply holds the boolean as an int and then a presence int. The service must write
        // them in this order, or the reads get out of step.
        if (reply.readInt() != 0)
          activated = true;
        // A nonzero presence flag means Intent contents follow, and they are read into the
        // caller's result object in place.
        if (reply.readInt() != 0)
          result.readFromParcel(reply);
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
      return activated;
    }
    catch (RemoteException e)
    {
      throw sneakyThrow(e);
    }
  }

  @Override
  public IBinder getEMVL2Handler()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.dorsaza.api.aidl.RFCardReader");
      this.remote.transact(4, data, reply, 0);
      reply.readException();
      return reply.readStrongBinder();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  public String getInterfaceDescriptor()
  {
    return "com.dorsaza.api.aidl.RFCardReader";
  }

  @Override
  public int getLastError()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.dorsaza.api.aidl.RFCardReader");
      this.remote.transact(6, data, reply, 0);
      reply.readException();
      return reply.readInt();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public String getVersion()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.dorsaza.api.aidl.RFCardReader");
      this.remote.transact(9, data, reply, 0);
      reply.readException();
      return reply.readString();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public boolean startExchangeAPDU(int type, byte[] apdu)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.dorsaza.api.aidl.RFCardReader");
      data.writeInt(type);
      // The array goes after the type int, matching the order the service reads them in.
      data.writeByteArray(apdu);
      this.remote.transact(3, data, reply, 0);
      reply.readException();
      return reply.readInt() != 0;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public boolean startSearch(Intent params)
  {
    try
    {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try
      {
        data.writeInterfaceToken("com.dorsaza.api.aidl.RFCardReader");
        // The leading 1 or 0 tells the service whether Intent data follows, so a null params sends
        // only the flag.
        if (params != null)
        {
          data.writeInt(1);
          params.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
        this.remote.transact(1, data, reply, 0);
        reply.readException();
        return reply.readInt() != 0;
      }
      finally
      {
        reply.recycle();
        data.recycle();
      }
    }
    catch (RemoteException e)
    {
      throw sneakyThrow(e);
    }
  }

  @Override
  public boolean turnOffLed(int led)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.dorsaza.api.aidl.RFCardReader");
      data.writeInt(led);
      this.remote.transact(8, data, reply, 0);
      reply.readException();
      return reply.readInt() != 0;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public boolean turnOnLed(int led)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.dorsaza.api.aidl.RFCardReader");
      data.writeInt(led);
      // Code 7 turns the LED on and turnOffLed uses code 8, with the same argument and reply
      // layout.
      this.remote.transact(7, data, reply, 0);
      reply.readException();
      return reply.readInt() != 0;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  // Rethrows a checked exception from methods whose interface declares none.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
    throws T
  {
    // The cast to the type variable T is unchecked and erased, so a checked exception is thrown
    // without a throws clause at the call site. The RuntimeException return type lets callers
    // write throw sneakyThrow(e).
    throw (T) thrown;
  }
}
