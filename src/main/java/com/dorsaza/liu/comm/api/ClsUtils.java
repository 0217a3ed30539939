/*
 * Calls Bluetooth methods on BluetoothDevice and BluetoothAdapter by name through reflection, so
 * they are reached whether or not the SDK in use exposes them. The caller passes the Class to
 * search, normally target.getClass(), together with the target object. The bond, socket and
 * scan-mode wrappers pass reflection exceptions on to the caller, while setPin, setPasskey,
 * setPairingConfirmation and setRemoteOutOfBandData catch them, log them and report true. pair
 * combines these into one flow that starts from an address string and a PIN.
 */
package com.dorsaza.liu.comm.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class ClsUtils {
	private static final String TAG = "ClsUtils";

	/**
	 * getMethod finds only public methods, inherited ones included; a missing name raises
	 * NoSuchMethodException, and an exception thrown inside the called method arrives wrapped in
	 * InvocationTargetException.
	 */
	public static boolean cancelBondProcess(Class btClass, BluetoothDevice device) throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		return ((Boolean) btClass.getMethod("cancelBondProcess", new Class[0]).invoke(device, new Object[0])).booleanValue();
	}

	public static boolean cancelPairingUserInput(Class btClass, BluetoothDevice device)
			throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		return ((Boolean) btClass.getMethod("cancelPairingUserInput", new Class[0]).invoke(device, new Object[0])).booleanValue();
	}

	public static boolean createBond(Class btClass, BluetoothDevice device) throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		return ((Boolean) btClass.getMethod("createBond", new Class[0]).invoke(device, new Object[0])).booleanValue();
	}

	/**
	 * port is boxed for invoke, but the lookup uses Integer.TYPE, so it resolves the overload
	 * taking a primitive int rather than one taking Integer.
	 */
	public static BluetoothSocket createInsecureRfcommSocket(Class btClass, BluetoothDevice device,
			int port) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		BluetoothLog.w(TAG, "ClsUtils--createInsecureRfcommSocket...");
		BluetoothSocket bluetoothSocket = (BluetoothSocket) btClass.getMethod("createInsecureRfcommSocket",
				new Class[] { Integer.TYPE }).invoke(device, new Object[] { Integer.valueOf(port) });
		BluetoothLog.w(TAG, "createInsecureRfcommSocket returnValue:" + bluetoothSocket);
		return bluetoothSocket;
	}

	public static BluetoothSocket createInsecureRfcommSocketToServiceRecord(Class btClass, BluetoothDevice device,
			UUID uuid) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		BluetoothLog.w(TAG, "ClsUtils--createInsecureRfcommSocketToServiceRecord...");
		BluetoothSocket returnValue = (BluetoothSocket) btClass.getMethod("createInsecureRfcommSocketToServiceRecord",
				new Class[] { UUID.class }).invoke(device, new Object[] { uuid });
		BluetoothLog.w(TAG, "ClsUtils--createInsecureRfcommSocketToServiceRecord returnValue:" + returnValue);
		return returnValue;
	}

	public static BluetoothSocket createRfcommSocket(Class btClass, BluetoothDevice device, int port)
			throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		BluetoothLog.w(TAG, "ClsUtils--createRfcommSocket...");
		BluetoothSocket bluetoothSocket = (BluetoothSocket) btClass.getMethod("createRfcommSocket", new Class[] { Integer.TYPE })
				.invoke(device, new Object[] { Integer.valueOf(port) });
		BluetoothLog.w(TAG, "createRfcommSocket returnValue:" + bluetoothSocket);
		return bluetoothSocket;
	}

	public static BluetoothSocket createRfcommSocketToServiceRecord(Class btClass, BluetoothDevice device,
			UUID uuid) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		BluetoothLog.w(TAG, "ClsUtils--createRfcommSocketToServiceRecord...");
		BluetoothSocket bluetoothSocket = (BluetoothSocket) btClass.getMethod("createRfcommSocketToServiceRecord",
				new Class[] { UUID.class }).invoke(device, new Object[] { uuid });
		BluetoothLog.w(TAG, "ClsUtils--createRfcommSocketToServiceRecord returnValue:" + bluetoothSocket);
		return bluetoothSocket;
	}

	/**
	 * The reflected result is unboxed from Integer; the parameter named device is a
	 * BluetoothAdapter, so btClass should be the adapter's class.
	 */
	public static int getScanMode(Class btClass, BluetoothAdapter device) throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		Integer result = (Integer) btClass.getMethod("getScanMode", new Class[0]).invoke(device, new Object[0]);
		BluetoothLog.e(TAG, "getScanModeMethod returnValue=" + result);
		return result.intValue();
	}

	/**
	 * Returns false for a malformed address or when a reflected createBond throws; setPin never
	 * lets an exception out, so its failures leave result true.
	 */
	public static boolean pair(String strAddr, String strPsw) {
		boolean result = true;
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Discovery is stopped first, and the adapter is switched on if it is off; the code goes
		// on without waiting for enable() to take effect.
		bluetoothAdapter.cancelDiscovery();
		if (!bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.enable();
		}
		// checkBluetoothAddress accepts only the 17-character colon-separated form with upper-case
		// hex, so a lower-case address returns false here.
		if (!BluetoothAdapter.checkBluetoothAddress(strAddr)) {
			BluetoothLog.w(TAG, "devAdd un effient!");
			return false;
		}
		BluetoothDevice device = bluetoothAdapter.getRemoteDevice(strAddr);
		// An unbonded device gets setPin, createBond, setPin; a device that is already bonded gets
		// createBond, setPin, createBond. The boolean results of these calls are logged or
		// dropped, never checked.
		if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
			try {
				BluetoothLog.e(TAG, "NOT BOND_BONDED");
				setPin(device.getClass(), device, strPsw);
				createBond(device.getClass(), device);
				setPin(device.getClass(), device, strPsw);
			} catch (Exception e) {
				BluetoothLog.w(TAG, "setPiN failed!");
				e.printStackTrace();
				result = false;
			}
		} else {
			BluetoothLog.e(TAG, "HAS BOND_BONDED");
			try {
				createBond(device.getClass(), device);
				setPin(device.getClass(), device, strPsw);
				createBond(device.getClass(), device);
			} catch (Exception e) {
				BluetoothLog.w(TAG, "setPiN failed!");
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	/**
	 * Logs every public method, inherited ones included, with its index, then every public field,
	 * all at error level; any exception is printed and swallowed.
	 */
	public static void printAllInform(Class clsShow) {
		try {
			Method[] hideMethod = clsShow.getMethods();
			for (int i = 0; i < hideMethod.length; i++) {
				BluetoothLog.e(TAG, "method name=" + hideMethod[i].getName() + ";and the i is:" + i);
			}
			for (Field field : clsShow.getFields()) {
				BluetoothLog.e(TAG, "Field name=" + field.getName());
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean removeBond(Class btClass, BluetoothDevice device) throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		return ((Boolean) btClass.getMethod("removeBond", new Class[0]).invoke(device, new Object[0])).booleanValue();
	}

	/**
	 * getDeclaredMethod searches only the methods declared on btClass itself, so passing a
	 * subclass lands in the catch; every branch returns true, so the result carries no success
	 * information.
	 */
	public static boolean setPairingConfirmation(Class btClass, BluetoothDevice device, boolean isConfirm) {
		try {
			Method setPairingConfirmation = btClass.getDeclaredMethod("setPairingConfirmation", new Class[] { Boolean.TYPE });
			BluetoothLog.e(TAG,
					"setPairingConfirmation="
							+ ((Boolean) setPairingConfirmation.invoke(device, new Object[] { isConfirm }))
									.booleanValue());
		} catch (SecurityException e) {
			BluetoothLog.e(TAG, "setPairingConfirmation--SecurityException");
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			BluetoothLog.e(TAG, "setPairingConfirmation--IllegalArgumentException");
			e.printStackTrace();
		} catch (Exception e) {
			BluetoothLog.e(TAG, "setPairingConfirmation--Exception");
			e.printStackTrace();
			return true;
		}
		return true;
	}

	public static boolean setPasskey(Class btClass, BluetoothDevice device, String passkey) {
		try {
			// passkey is parsed as a decimal int; a non-numeric string such as "12a4" throws
			// NumberFormatException, which is an IllegalArgumentException and is logged by that
			// branch.
			Method setPasskey = btClass.getDeclaredMethod("setPasskey", new Class[] { Integer.TYPE });
			BluetoothLog.e(
					TAG,
					"setPasskey returnValue="
							+ ((Boolean) setPasskey.invoke(device, new Object[] { Integer.parseInt(passkey) }))
									.booleanValue());
		} catch (SecurityException e) {
			BluetoothLog.e(TAG, "setPasskey--SecurityException");
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			BluetoothLog.e(TAG, "setPasskey--IllegalArgumentException");
			e.printStackTrace();
		} catch (Exception e) {
			BluetoothLog.e(TAG, "setPasskey--Exception");
			e.printStackTrace();
			return true;
		}
		return true;
	}

	/**
	 * Returns true on every path. pin is sent as bytes in the platform default charset, so "1234"
	 * becomes four bytes. A null pin throws NullPointerException, which is caught below.
	 */
	public static boolean setPin(Class btClass, BluetoothDevice btDevice, String pin) {
		try {
			Method setPin = btClass.getDeclaredMethod("setPin", new Class[] { byte[].class });
			BluetoothLog.e(TAG,
					"setPin returnValue=" + ((Boolean) setPin.invoke(btDevice, new Object[] { pin.getBytes() })).booleanValue());
		} catch (SecurityException e) {
			BluetoothLog.e(TAG, "setPin--SecurityException");
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			BluetoothLog.e(TAG, "setPin--IllegalArgumentException");
			e.printStackTrace();
		} catch (Exception e) {
			BluetoothLog.e(TAG, "setPin--Exception");
			e.printStackTrace();
			return true;
		}
		return true;
	}

	public static boolean setRemoteOutOfBandData(Class btClass, BluetoothDevice device, String str) {
		try {
			// The lookup is for a no-argument setRemoteOutOfBandData, and its Boolean result is
			// only logged.
			BluetoothLog.e(
					TAG,
					"setRemoteOutOfBandData+"
							+ ((Boolean) btClass.getDeclaredMethod("setRemoteOutOfBandData", new Class[0]).invoke(device,
									new Object[0])).booleanValue());
		} catch (SecurityException e) {
			BluetoothLog.e(TAG, "setRemoteOutOfBandData--SecurityException");
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			BluetoothLog.e(TAG, "setRemoteOutOfBandData--IllegalArgumentException");
			e.printStackTrace();
		} catch (Exception e) {
			BluetoothLog.e(TAG, "setRemoteOutOfBandData--Exception");
			e.printStackTrace();
			return true;
		}
		return true;
	}

	public static boolean setScanMode(Class btClass, BluetoothAdapter adapter, int mode)
			throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		Boolean result = (Boolean) btClass.getMethod("setScanMode", new Class[] { Integer.TYPE }).invoke(adapter,
				new Object[] { Integer.valueOf(mode) });
		BluetoothLog.e(TAG, "setScanModeMethod returnValue=" + result);
		return result.booleanValue();
	}

	/**
	 * Same as the other overload, but resolves the (int, int) signature and passes duration as the
	 * second int.
	 */
	public static boolean setScanMode(Class btClass, BluetoothAdapter adapter, int mode, int duration)
			throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		Boolean result = (Boolean) btClass
				.getMethod("setScanMode", new Class[] { Integer.TYPE, Integer.TYPE })
				.invoke(adapter, new Object[] { Integer.valueOf(mode), Integer.valueOf(duration) });
		BluetoothLog.e(TAG, "setScanModeMethod returnValue=" + result);
		return result.booleanValue();
	}
}
