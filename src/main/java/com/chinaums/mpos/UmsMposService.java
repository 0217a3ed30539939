/*
 * Defines the Binder interface that an outside app uses to reach the MPOS service, and the
 * server-side Stub that unpacks incoming transactions and dispatches them. Each call carries an
 * optional Bundle of arguments and a callback binder. Transaction codes 1 through 18 map to
 * invokeOperation1 through invokeOperation18, and code 19 maps to invokeOperationWithResult, whose
 * int goes back in the reply. A service subclasses Stub and implements the nineteen methods, and
 * onTransact routes each remote call to the matching one. Callers must write the descriptor, a
 * presence flag, the Bundle if present and then the callback binder, in that order.
 */
package com.chinaums.mpos;

/**
 * 外部应用和MPOS服务的交互接口
 *
 */
public interface UmsMposService extends android.os.IInterface
{
	
	/**
	 * Operations 1 to 18 share one shape: args is null when the caller sent no Bundle, and the
	 * reply carries only the no-exception header, so any result must travel through callback.
	 */
	void invokeOperation1(android.os.Bundle args, com.chinaums.mpos.MposCallback callback);
    void invokeOperation2(android.os.Bundle args, com.chinaums.mpos.MposCallback callback);
    void invokeOperation3(android.os.Bundle args, com.chinaums.mpos.MposCallback callback);
    void invokeOperation4(android.os.Bundle args, com.chinaums.mpos.MposCallback callback);
    void invokeOperation5(android.os.Bundle args, com.chinaums.mpos.MposCallback callback);
    void invokeOperation6(android.os.Bundle args, com.chinaums.mpos.MposCallback callback);
    void invokeOperation7(android.os.Bundle args, com.chinaums.mpos.MposCallback callback);
    void invokeOperation8(android.os.Bundle args, com.chinaums.mpos.MposCallback callback);
    void invokeOperation9(android.os.Bundle args, com.chinaums.mpos.MposCallback callback);
    void invokeOperation10(android.os.Bundle args, com.chinaums.mpos.MposCallback callback);
    void invokeOperation11(android.os.Bundle args, com.chinaums.mpos.MposCallback callback);
    void invokeOperation12(android.os.Bundle args, com.chinaums.mpos.MposCallback callback);
    void invokeOperation13(android.os.Bundle args, com.chinaums.mpos.MposCallback callback);
    void invokeOperation14(android.os.Bundle args, com.chinaums.mpos.MposCallback callback);
    void invokeOperation15(android.os.Bundle args, com.chinaums.mpos.MposCallback callback);
    void invokeOperation16(android.os.Bundle args, com.chinaums.mpos.MposCallback callback);
    void invokeOperation17(android.os.Bundle args, com.chinaums.mpos.MposCallback callback);
    void invokeOperation18(android.os.Bundle args, com.chinaums.mpos.MposCallback callback);
    /**
     * The only operation that returns a value directly; the int is written into the reply after
     * the no-exception header, so the caller reads the header first and then the int.
     */
    int invokeOperationWithResult(android.os.Bundle args, com.chinaums.mpos.MposCallback callback);

    /**
     * Server-side base class: subclasses implement the operations, and the Binder framework calls
     * onTransact for each incoming transaction.
     */
    public abstract static class Stub extends android.os.Binder implements com.chinaums.mpos.UmsMposService
    {
    

		/**
         * Construct the stub and attach it to the interface.
         */
        public Stub()
        {
            // Registers this object under the descriptor string, so a same-process lookup of that
            // descriptor can return the object itself instead of a proxy; the string must match
            // what clients write and what every case below enforces.
            this.attachInterface(this, "com.chinaums.mpos.service.IUmsMposService");
        }

        @Override
        public android.os.IBinder asBinder()
        {
            // The Stub is itself the Binder, so it returns itself.
            return this;
        }

        /**
         * flags is never inspected, and every handled case returns true to mark the transaction as
         * consumed.
         */
        @Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			// Codes are fixed numbers shared with the calling side, so changing a number here
			// changes which method an existing client's call reaches.
			switch (code) {
				// Answers the framework's descriptor query with the same string the constructor
				// registered, without reading data.
				case INTERFACE_TRANSACTION:
					reply.writeString("com.chinaums.mpos.service.IUmsMposService");
					return true;
				case 1:
					// Checks the interface token the caller wrote at the head of the parcel and
					// rejects the transaction on a mismatch, before any argument is read.
					data.enforceInterface("com.chinaums.mpos.service.IUmsMposService");
					android.os.Bundle localBundle1;
					// A leading int acts as a presence flag: nonzero means a Bundle follows, and
					// zero means the caller passed null and nothing is unparcelled. For example, a
					// parcel holding the token, 0 and a binder yields args = null, and reading
					// moves straight on to the binder.
					if (data.readInt() != 0)
						localBundle1 = android.os.Bundle.CREATOR.createFromParcel(data);
					else
						localBundle1 = null;
					// The callback binder is read only after the Bundle, in the order the caller
					// wrote them, and MposCallback.CallbackStub.toInterface turns it into the
					// callback type before the call.
					invokeOperation1(localBundle1, MposCallback.CallbackStub.toInterface(data.readStrongBinder()));
					// Written only after invokeOperation1 returns; apart from this header the
					// reply carries no data.
					reply.writeNoException();
					return true;
				// Codes 2 through 18 repeat the case-1 sequence step for step, each calling the
				// operation with the same number.
				case 2:
					data.enforceInterface("com.chinaums.mpos.service.IUmsMposService");
					android.os.Bundle localBundle2;
					if (data.readInt() != 0)
						localBundle2 = android.os.Bundle.CREATOR.createFromParcel(data);
					else
						localBundle2 = null;
					invokeOperation2(localBundle2, MposCallback.CallbackStub.toInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case 3:
					data.enforceInterface("com.chinaums.mpos.service.IUmsMposService");
					android.os.Bundle localBundle3;
					if (data.readInt() != 0)
						localBundle3 = android.os.Bundle.CREATOR.createFromParcel(data);
					else
						localBundle3 = null;
					invokeOperation3(localBundle3, MposCallback.CallbackStub.toInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case 4:
					data.enforceInterface("com.chinaums.mpos.service.IUmsMposService");
					android.os.Bundle localBundle4;
					if (data.readInt() != 0)
						localBundle4 = android.os.Bundle.CREATOR.createFromParcel(data);
					else
						localBundle4 = null;
					invokeOperation4(localBundle4, MposCallback.CallbackStub.toInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case 5:
					data.enforceInterface("com.chinaums.mpos.service.IUmsMposService");
					android.os.Bundle localBundle5;
					if (data.readInt() != 0)
						localBundle5 = android.os.Bundle.CREATOR.createFromParcel(data);
					else
						localBundle5 = null;
					invokeOperation5(localBundle5, MposCallback.CallbackStub.toInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case 6:
					data.enforceInterface("com.chinaums.mpos.service.IUmsMposService");
					android.os.Bundle localBundle6;
					if (data.readInt() != 0)
						localBundle6 = android.os.Bundle.CREATOR.createFromParcel(data);
					else
						localBundle6 = null;
					invokeOperation6(localBundle6, MposCallback.CallbackStub.toInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case 7:
					data.enforceInterface("com.chinaums.mpos.service.IUmsMposService");
					android.os.Bundle localBundle7;
					if (data.readInt() != 0)
						localBundle7 = android.os.Bundle.CREATOR.createFromParcel(data);
					else
						localBundle7 = null;
					invokeOperation7(localBundle7, MposCallback.CallbackStub.toInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case 8:
					data.enforceInterface("com.chinaums.mpos.service.IUmsMposService");
					android.os.Bundle localBundle8;
					if (data.readInt() != 0)
						localBundle8 = android.os.Bundle.CREATOR.createFromParcel(data);
					else
						localBundle8 = null;
					invokeOperation8(localBundle8, MposCallback.CallbackStub.toInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case 9:
					data.enforceInterface("com.chinaums.mpos.service.IUmsMposService");
					android.os.Bundle localBundle9;
					if (data.readInt() != 0)
						localBundle9 = android.os.Bundle.CREATOR.createFromParcel(data);
					else
						localBundle9 = null;
					invokeOperation9(localBundle9, MposCallback.CallbackStub.toInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case 10:
					data.enforceInterface("com.chinaums.mpos.service.IUmsMposService");
					android.os.Bundle localBundle10;
					if (data.readInt() != 0)
						localBundle10 = android.os.Bundle.CREATOR.createFromParcel(data);
					else
						localBundle10 = null;
					invokeOperation10(localBundle10, MposCallback.CallbackStub.toInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case 11:
					data.enforceInterface("com.chinaums.mpos.service.IUmsMposService");
					android.os.Bundle localBundle11;
					if (data.readInt() != 0)
						localBundle11 = android.os.Bundle.CREATOR.createFromParcel(data);
					else
						localBundle11 = null;
					invokeOperation11(localBundle11, MposCallback.CallbackStub.toInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case 12:
					data.enforceInterface("com.chinaums.mpos.service.IUmsMposService");
					android.os.Bundle localBundle12;
					if (data.readInt() != 0)
						localBundle12 = android.os.Bundle.CREATOR.createFromParcel(data);
					else
						localBundle12 = null;
					invokeOperation12(localBundle12, MposCallback.CallbackStub.toInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case 13:
					data.enforceInterface("com.chinaums.mpos.service.IUmsMposService");
					android.os.Bundle localBundle13;
					if (data.readInt() != 0)
						localBundle13 = android.os.Bundle.CREATOR.createFromParcel(data);
					else
						localBundle13 = null;
					invokeOperation13(localBundle13, MposCallback.CallbackStub.toInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case 14:
					data.enforceInterface("com.chinaums.mpos.service.IUmsMposService");
					android.os.Bundle localBundle14;
					if (data.readInt() != 0)
						localBundle14 = android.os.Bundle.CREATOR.createFromParcel(data);
					else
						localBundle14 = null;
					invokeOperation14(localBundle14, MposCallback.CallbackStub.toInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case 15:
					data.enforceInterface("com.chinaums.mpos.service.IUmsMposService");
					android.os.Bundle localBundle15;
					if (data.readInt() != 0)
						localBundle15 = android.os.Bundle.CREATOR.createFromParcel(data);
					else
						localBundle15 = null;
					invokeOperation15(localBundle15, MposCallback.CallbackStub.toInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case 16:
					data.enforceInterface("com.chinaums.mpos.service.IUmsMposService");
					android.os.Bundle localBundle16;
					if (data.readInt() != 0)
						localBundle16 = android.os.Bundle.CREATOR.createFromParcel(data);
					else
						localBundle16 = null;
					invokeOperation16(localBundle16, MposCallback.CallbackStub.toInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case 17:
					data.enforceInterface("com.chinaums.mpos.service.IUmsMposService");
					android.os.Bundle localBundle17;
					if (data.readInt() != 0)
						localBundle17 = android.os.Bundle.CREATOR.createFromParcel(data);
					else
						localBundle17 = null;
					invokeOperation17(localBundle17, MposCallback.CallbackStub.toInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case 18:
					data.enforceInterface("com.chinaums.mpos.service.IUmsMposService");
					android.os.Bundle localBundle18;
					if (data.readInt() != 0)
						localBundle18 = android.os.Bundle.CREATOR.createFromParcel(data);
					else
						localBundle18 = null;
					invokeOperation18(localBundle18, MposCallback.CallbackStub.toInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				// Code 19 reads the same token, flag, optional Bundle and callback binder as the
				// void cases, but also returns a value.
				case 19:
					data.enforceInterface("com.chinaums.mpos.service.IUmsMposService");
					android.os.Bundle localBundle19;
					if (data.readInt() != 0)
						localBundle19 = android.os.Bundle.CREATOR.createFromParcel(data);
					else
						localBundle19 = null;
					// The returned int is held until the header is written, because the caller
					// reads the exception status before any result.
					int result = invokeOperationWithResult(localBundle19, MposCallback.CallbackStub.toInterface(data.readStrongBinder()));
					reply.writeNoException();
					// For example, if invokeOperationWithResult returns 0, the reply holds the
					// no-exception header followed by the int 0.
					reply.writeInt(result);
					return true;
			}
			// Codes not matched above, including the framework's other reserved codes, go to
			// Binder's default handling, which returns false for codes it does not recognise.
			return super.onTransact(code, data, reply, flags);
		}
	}
   
}
