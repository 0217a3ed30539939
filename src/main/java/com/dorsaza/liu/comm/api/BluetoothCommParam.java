/*
 * Describes one Bluetooth connection setup as three short values, rfCommMethod, sleepTime and
 * needPair, and maps each of twelve fixed combinations to a preset number from 1 to 12. A preset
 * can be built from its number, from the three values, or left at the default of method 0, sleep
 * 1000 and pairing 1, which is number 0. The setters change the values afterwards, and
 * getBluetoothParamNumber recomputes the preset from whatever the values are at the time of the
 * call. Instances are Cloneable, and CommParameter.clone relies on that to copy them.
 */
package com.dorsaza.liu.comm.api;

public class BluetoothCommParam implements Cloneable {
	/**
	 * The twelve presets form a grid: rfCommMethod 3 gives numbers 1 to 4, 1 gives 5 to 8 and 2
	 * gives 9 to 12; inside each block the order is (needPair 0, sleep 3000), (0, 1000), (1,
	 * 3000), (1, 1000).
	 */
	public static final short PARAMETER_NUMBER_12 = (short) 12;
	public static final short PARAMETER_NUMBER_11 = (short) 11;
	public static final short PARAMETER_NUMBER_10 = (short) 10;
	public static final short PARAMETER_NUMBER_9 = (short) 9;
	public static final short PARAMETER_NUMBER_8 = (short) 8;
	public static final short PARAMETER_NUMBER_7 = (short) 7;
	public static final short PARAMETER_NUMBER_6 = (short) 6;
	public static final short PARAMETER_NUMBER_5 = (short) 5;
	public static final short PARAMETER_NUMBER_4 = (short) 4;
	public static final short PARAMETER_NUMBER_3 = (short) 3;
	public static final short PARAMETER_NUMBER_2 = (short) 2;
	public static final short PARAMETER_NUMBER_1 = (short) 1;
	public static final short PARAMETER_NUMBER_DEFAULT = (short) 0;
	/**
	 * Counts the numbered presets 1 to 12; number 0 is the fallback and is not counted.
	 */
	public static final short PARAMETER_NUMBER_SIZE = (short) 12;
	/**
	 * Evaluates to 13, one past the last preset, so passing it to the numbered constructor falls
	 * to the default case and yields preset 0.
	 */
	public static final short PARAMETER_NUMBER_NO_DELAY = (short) (PARAMETER_NUMBER_12 + PARAMETER_NUMBER_1);
	/**
	 * Public and written only by the constructors; the setters leave it unchanged, so after a
	 * setter call it can differ from getBluetoothParamNumber(), which recomputes from the current
	 * values.
	 */
	public short bluetoothParamNumber = PARAMETER_NUMBER_DEFAULT;
	private short rfCommMethod;
	private short sleepTime;
	private short needPair;

	/**
	 * Same values as preset 0; the number field keeps its initializer of 0.
	 */
	public BluetoothCommParam() {
		this.rfCommMethod = (short) 0;
		this.sleepTime = (short) 1000;
		this.needPair = (short) 1;
	}

	/**
	 * Fills the three values from the grid for numbers 1 to 12; for example, 6 gives method 1,
	 * sleep 1000 and needPair 0. Any other number, negative or above 12, is treated as 0.
	 */
	public BluetoothCommParam(short paramNumber) {
		switch (paramNumber) {
		case PARAMETER_NUMBER_DEFAULT /*0*/:
			this.rfCommMethod = (short) 0;
			this.sleepTime = (short) 1000;
			this.needPair = (short) 1;
			this.bluetoothParamNumber = PARAMETER_NUMBER_DEFAULT;
			return;
		case PARAMETER_NUMBER_1 /*1*/:
			this.rfCommMethod = (short) 3;
			this.sleepTime = (short) 3000;
			this.needPair = (short) 0;
			this.bluetoothParamNumber = PARAMETER_NUMBER_1;
			return;
		case PARAMETER_NUMBER_2 /*2*/:
			this.rfCommMethod = (short) 3;
			this.sleepTime = (short) 1000;
			this.needPair = (short) 0;
			this.bluetoothParamNumber = PARAMETER_NUMBER_2;
			return;
		case PARAMETER_NUMBER_3 /*3*/:
			this.rfCommMethod = (short) 3;
			this.sleepTime = (short) 3000;
			this.needPair = (short) 1;
			this.bluetoothParamNumber = PARAMETER_NUMBER_3;
			return;
		case PARAMETER_NUMBER_4 /*4*/:
			this.rfCommMethod = (short) 3;
			this.sleepTime = (short) 1000;
			this.needPair = (short) 1;
			this.bluetoothParamNumber = PARAMETER_NUMBER_4;
			return;
		case PARAMETER_NUMBER_5 /*5*/:
			this.rfCommMethod = (short) 1;
			this.sleepTime = (short) 3000;
			this.needPair = (short) 0;
			this.bluetoothParamNumber = PARAMETER_NUMBER_5;
			return;
		case PARAMETER_NUMBER_6 /*6*/:
			this.rfCommMethod = (short) 1;
			this.sleepTime = (short) 1000;
			this.needPair = (short) 0;
			this.bluetoothParamNumber = PARAMETER_NUMBER_6;
			return;
		case PARAMETER_NUMBER_7 /*7*/:
			this.rfCommMethod = (short) 1;
			this.sleepTime = (short) 3000;
			this.needPair = (short) 1;
			this.bluetoothParamNumber = PARAMETER_NUMBER_7;
			return;
		case PARAMETER_NUMBER_8 /*8*/:
			this.rfCommMethod = (short) 1;
			this.sleepTime = (short) 1000;
			this.needPair = (short) 1;
			this.bluetoothParamNumber = PARAMETER_NUMBER_8;
			return;
		case PARAMETER_NUMBER_9 /*9*/:
			this.rfCommMethod = (short) 2;
			this.sleepTime = (short) 3000;
			this.needPair = (short) 0;
			this.bluetoothParamNumber = PARAMETER_NUMBER_9;
			return;
		case PARAMETER_NUMBER_10 /*10*/:
			this.rfCommMethod = (short) 2;
			this.sleepTime = (short) 1000;
			this.needPair = (short) 0;
			this.bluetoothParamNumber = PARAMETER_NUMBER_10;
			return;
		case PARAMETER_NUMBER_11 /*11*/:
			this.rfCommMethod = (short) 2;
			this.sleepTime = (short) 3000;
			this.needPair = (short) 1;
			this.bluetoothParamNumber = PARAMETER_NUMBER_11;
			return;
		case PARAMETER_NUMBER_12 /*12*/:
			this.rfCommMethod = (short) 2;
			this.sleepTime = (short) 1000;
			this.needPair = (short) 1;
			this.bluetoothParamNumber = PARAMETER_NUMBER_12;
			return;
		default:
			this.rfCommMethod = (short) 0;
			this.sleepTime = (short) 1000;
			this.needPair = (short) 1;
			this.bluetoothParamNumber = PARAMETER_NUMBER_DEFAULT;
			return;
		}
	}

	/**
	 * Stores the values as given, without range checks, and looks the triple up in the same grid;
	 * for example, (2, 3000, 1) matches preset 11. A triple outside the grid, such as the default
	 * (0, 1000, 1) or a sleep of 2000, gets number 0.
	 */
	public BluetoothCommParam(short rfCommMethod, short sleepTime, short needPair) {
		this.rfCommMethod = rfCommMethod;
		this.sleepTime = sleepTime;
		this.needPair = needPair;
		if (this.needPair == (short) 0 && this.rfCommMethod == (short) 3 && this.sleepTime == (short) 3000) {
			this.bluetoothParamNumber = PARAMETER_NUMBER_1;
		} else if (this.needPair == (short) 0 && this.rfCommMethod == (short) 3 && this.sleepTime == (short) 1000) {
			this.bluetoothParamNumber = PARAMETER_NUMBER_2;
		} else if (this.needPair == (short) 1 && this.rfCommMethod == (short) 3 && this.sleepTime == (short) 3000) {
			this.bluetoothParamNumber = PARAMETER_NUMBER_3;
		} else if (this.needPair == (short) 1 && this.rfCommMethod == (short) 3 && this.sleepTime == (short) 1000) {
			this.bluetoothParamNumber = PARAMETER_NUMBER_4;
		} else if (this.needPair == (short) 0 && this.rfCommMethod == (short) 1 && this.sleepTime == (short) 3000) {
			this.bluetoothParamNumber = PARAMETER_NUMBER_5;
		} else if (this.needPair == (short) 0 && this.rfCommMethod == (short) 1 && this.sleepTime == (short) 1000) {
			this.bluetoothParamNumber = PARAMETER_NUMBER_6;
		} else if (this.needPair == (short) 1 && this.rfCommMethod == (short) 1 && this.sleepTime == (short) 3000) {
			this.bluetoothParamNumber = PARAMETER_NUMBER_7;
		} else if (this.needPair == (short) 1 && this.rfCommMethod == (short) 1 && this.sleepTime == (short) 1000) {
			this.bluetoothParamNumber = PARAMETER_NUMBER_8;
		} else if (this.needPair == (short) 0 && this.rfCommMethod == (short) 2 && this.sleepTime == (short) 3000) {
			this.bluetoothParamNumber = PARAMETER_NUMBER_9;
		} else if (this.needPair == (short) 0 && this.rfCommMethod == (short) 2 && this.sleepTime == (short) 1000) {
			this.bluetoothParamNumber = PARAMETER_NUMBER_10;
		} else if (this.needPair == (short) 1 && this.rfCommMethod == (short) 2 && this.sleepTime == (short) 3000) {
			this.bluetoothParamNumber = PARAMETER_NUMBER_11;
		} else if (this.needPair == (short) 1 && this.rfCommMethod == (short) 2 && this.sleepTime == (short) 1000) {
			this.bluetoothParamNumber = PARAMETER_NUMBER_12;
		} else {
			this.bluetoothParamNumber = PARAMETER_NUMBER_DEFAULT;
		}
	}

	public short XCP_getNeedPair() {
		return this.needPair;
	}

	public short XCP_getRfCommMethod() {
		return this.rfCommMethod;
	}

	public short XCP_getSleepTime() {
		return this.sleepTime;
	}

	/**
	 * Any short is accepted, but the preset lookup treats only 0 and 1 as pairing values.
	 */
	public void XCP_setNeedPair(short needPair) {
		this.needPair = needPair;
	}

	public void XCP_setRfCommMethod(short rfCommMethod) {
		this.rfCommMethod = rfCommMethod;
	}

	public void XCP_setSleepTime(short sleepTime) {
		this.sleepTime = sleepTime;
	}

	/**
	 * Object.clone copies the three shorts and the number field, and since all fields are
	 * primitives the copy is independent. The class implements Cloneable, so Object.clone does not
	 * throw here and the catch branch, which would return null, is not taken.
	 */
	public BluetoothCommParam clone() {
		BluetoothCommParam cloned = null;
		try {
			cloned = (BluetoothCommParam) super.clone();
			return cloned;
		} catch (CloneNotSupportedException e) {
			return cloned;
		}
	}

	/**
	 * Repeats the constructor's lookup on the current values, using PARAMETER_NUMBER_DEFAULT and
	 * PARAMETER_NUMBER_1 simply as the needPair values 0 and 1. After XCP_setSleepTime((short)
	 * 3000) on preset 8 it returns 7, while bluetoothParamNumber still holds 8.
	 */
	public short getBluetoothParamNumber() {
		return this.needPair == PARAMETER_NUMBER_DEFAULT && this.rfCommMethod == (short) 3 && this.sleepTime == (short) 3000 ? PARAMETER_NUMBER_1
				: (this.needPair == PARAMETER_NUMBER_DEFAULT && this.rfCommMethod == (short) 3 && this.sleepTime == (short) 1000 ? PARAMETER_NUMBER_2
						: (this.needPair == PARAMETER_NUMBER_1 && this.rfCommMethod == (short) 3 && this.sleepTime == (short) 3000 ? PARAMETER_NUMBER_3
								: (this.needPair == PARAMETER_NUMBER_1 && this.rfCommMethod == (short) 3 && this.sleepTime == (short) 1000 ? PARAMETER_NUMBER_4
										: (this.needPair == PARAMETER_NUMBER_DEFAULT && this.rfCommMethod == (short) 1 && this.sleepTime == (short) 3000 ? PARAMETER_NUMBER_5
												: (this.needPair == PARAMETER_NUMBER_DEFAULT && this.rfCommMethod == (short) 1 && this.sleepTime == (short) 1000 ? PARAMETER_NUMBER_6
														: (this.needPair == PARAMETER_NUMBER_1 && this.rfCommMethod == (short) 1 && this.sleepTime == (short) 3000 ? PARAMETER_NUMBER_7
																: (this.needPair == PARAMETER_NUMBER_1 && this.rfCommMethod == (short) 1 && this.sleepTime == (short) 1000 ? PARAMETER_NUMBER_8
																		: 
																		(this.needPair == PARAMETER_NUMBER_DEFAULT && this.rfCommMethod == (short) 2 && this.sleepTime == (short) 3000 ? PARAMETER_NUMBER_9
																				: (this.needPair == PARAMETER_NUMBER_DEFAULT && this.rfCommMethod == (short) 2 && this.sleepTime == (short) 1000 ? PARAMETER_NUMBER_10
																						: (this.needPair == PARAMETER_NUMBER_1 && this.rfCommMethod == (short) 2 && this.sleepTime == (short) 3000 ? PARAMETER_NUMBER_11
																								: (this.needPair == PARAMETER_NUMBER_1 && this.rfCommMethod == (short) 2 && this.sleepTime == (short) 1000) ? PARAMETER_NUMBER_12
																										: PARAMETER_NUMBER_DEFAULT))))))))));
	}

	/**
	 * Prefixes the class-name-and-hash string from Object; the number field is not printed.
	 */
	public String toString() {
		return super.toString() + " { rfCommMethod = " + this.rfCommMethod + ",sleepTime = " + this.sleepTime + ",needPair = "
				+ this.needPair + " } ";
	}
}
