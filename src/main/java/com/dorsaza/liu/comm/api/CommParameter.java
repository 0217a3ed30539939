/*
 * Holds one BluetoothCommParam and passes it by name to and from a CommParamLoader created with
 * the "bluetooth" key. load replaces the held value with the loader's result and save hands the
 * value over, both under the instance lock, as do clone and toString. A null held value is
 * allowed: save then returns false without calling the loader, and toString returns an empty
 * string.
 */
package com.dorsaza.liu.comm.api;

public class CommParameter implements Cloneable {
    private static final String STR_COMM_BLUETOOTH_NAME = "bluetooth";
    private BluetoothCommParam mBluetoothCommParam = null;
    private CommParamLoader mCommParamLoader = new CommParamLoader(STR_COMM_BLUETOOTH_NAME);

    public CommParameter() {
        this.mBluetoothCommParam = new BluetoothCommParam();
    }

    /**
     * Keeps the given instance itself, not a copy; null leaves the holder empty.
     */
    public CommParameter(BluetoothCommParam bluetoothCommParam) {
        if (bluetoothCommParam != null) {
            this.mBluetoothCommParam = bluetoothCommParam;
        } else {
            this.mBluetoothCommParam = null;
        }
    }

    /**
     * Shares the other holder's BluetoothCommParam, so setter calls through either holder show in
     * both; clone() gives an independent copy instead. Each holder still gets its own loader from
     * the field initializer.
     */
    public CommParameter(CommParameter commParameter) {
        if (commParameter.mBluetoothCommParam != null) {
            this.mBluetoothCommParam = commParameter.mBluetoothCommParam;
        } else {
            this.mBluetoothCommParam = null;
        }
    }

    /**
     * Object.clone copies both references, so the loader is shared, and then the param is replaced
     * by its own clone. If CloneNotSupportedException were thrown, other would stay null and null
     * would be returned.
     */
    public synchronized CommParameter clone() {
        CommParameter other = null;
        try {
            other = (CommParameter) super.clone();
            if (this.mBluetoothCommParam != null) {
                other.mBluetoothCommParam = this.mBluetoothCommParam.clone();
            } else {
                other.mBluetoothCommParam = null;
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return other;
    }

    public BluetoothCommParam getBluetoothCommParam() {
        return this.mBluetoothCommParam;
    }

    public synchronized boolean load(String paramName) {
        // A null from the loader clears the held value and makes this return false.
        this.mBluetoothCommParam = this.mCommParamLoader.load(paramName);
        return this.mBluetoothCommParam != null;
    }

    public synchronized boolean save(String paramName) {
        return this.mBluetoothCommParam == null ? false : this.mCommParamLoader.save(paramName, this.mBluetoothCommParam);
    }

    public synchronized String toString() {
        String str = "";
        if (this.mBluetoothCommParam != null) {
            str = str + this.mBluetoothCommParam.toString();
        }
        return str;
    }
}
