/*
 * Binder interface for the card reader service. asInterface gives callers either the local object
 * or a proxy, and Stub.onTransact decodes incoming calls and runs them. Each case must read its
 * arguments and write its reply in exactly the order the proxy writes and reads them, or the
 * parcel is misread.
 */
package com.dorsaza.api.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Card reader service interface; transact codes 1-9 as RFCardReaderProxy sends them.
 */
public interface RFCardReader
  extends IInterface
{
  boolean startSearch(Intent params);

  boolean activate(String mode, Intent result);

  boolean startExchangeAPDU(int type, byte[] apdu)
    throws RemoteException;

  IBinder getEMVL2Handler()
    throws RemoteException;

  void abort();

  int getLastError()
    throws RemoteException;

  boolean turnOnLed(int led)
    throws RemoteException;

  boolean turnOffLed(int led)
    throws RemoteException;

  String getVersion()
    throws RemoteException;

  abstract class Stub
    extends Binder
    implements RFCardReader
  {
    /**
     * Must match the descriptor used on both sides, because enforceInterface checks it on every
     * call.
     */
    private static final String DESCRIPTOR = "com.dorsaza.api.aidl.RFCardReader";

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * In the same process the local object is returned directly; across processes, calls go
     * through a new proxy.
     */
    public static RFCardReader asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface local = obj.queryLocalInterface(DESCRIPTOR);
      if (local instanceof RFCardReader)
        return (RFCardReader) local;
      return new RFCardReaderProxy(obj);
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Answers the framework's descriptor query before any argument check.
      if (code == INTERFACE_TRANSACTION)
      {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      // Codes outside 1–9 go to Binder's default handling.
      if (code < 1 || code > 9)
        return super.onTransact(code, data, reply, flags);
      // Throws if the caller wrote a different interface token.
      data.enforceInterface(DESCRIPTOR);
      switch (code)
      {
      case 1:
        // An int flag comes first: 0 means a null Intent, anything else means an Intent follows.
        boolean searching = startSearch(data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        reply.writeInt(searching ? 1 : 0);
        break;
      case 2:
        Intent result = new Intent();
        boolean activated = activate(data.readString(), result);
        reply.writeNoException();
        reply.writeInt(activated ? 1 : 0);
        // Writes 1 as a non-null marker before the Intent filled in by activate.
        reply.writeInt(1);
        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        break;
      case 3:
        int type = data.readInt();
        // The type is read before the byte array, matching the order they were written.
        boolean sent = startExchangeAPDU(type, data.createByteArray());
        reply.writeNoException();
        reply.writeInt(sent ? 1 : 0);
        break;
      case 4:
        IBinder handler = getEMVL2Handler();
        reply.writeNoException();
        reply.writeStrongBinder(handler);
        break;
      case 5:
        abort();
        reply.writeNoException();
        break;
      case 6:
        int error = getLastError();
        reply.writeNoException();
        reply.writeInt(error);
        break;
      case 9:
        String version = getVersion();
        reply.writeNoException();
        reply.writeString(version);
        break;
      default:
        // Only codes 7 and 8 reach here; 7 turns the LED on and 8 turns it off.
        boolean lit = code == 7 ? turnOnLed(data.readInt()) : turnOffLed(data.readInt());
        reply.writeNoException();
        reply.writeInt(lit ? 1 : 0);
      }
      return true;
    }
  }
}
