/*
 * Holds a device's version report as public fixed-size byte buffers plus eight FileVersionInfo
 * records, which are created with the object and have no setters here, so they are filled through
 * their own methods. Each byte setter copies a caller's array into its preallocated buffer. Input
 * longer than the buffer is truncated, and bytes past a shorter input keep their earlier values. A
 * setter returns 0, or -1 after logging when given null. Getters hand back the live buffer, so
 * writes through them change this object.
 */
package com.dorsaza.uns;

import android.util.Log;

public class CmdVersionInfo {
    private static final String logTag = "CMD_VersionInfo";
    /**
     * Buffer sizes are fixed when the object is built and the setters only copy into them, so each
     * length below is the most bytes that field can hold.
     */
    public byte[] hardwareType = new byte[17];
    public FileVersionInfo platformFileInfo = new FileVersionInfo();
    public FileVersionInfo kernelFileInfo = new FileVersionInfo();
    public FileVersionInfo pedFileInfo = new FileVersionInfo();
    public byte[] emvKernelVer = new byte[11];
    public byte[] keyVer = new byte[11];
    public byte[] pedVer = new byte[11];
    public FileVersionInfo keyFileInfo = new FileVersionInfo();
    public FileVersionInfo hardwareFileInfo = new FileVersionInfo();
    public FileVersionInfo emvFileInfo = new FileVersionInfo();
    public FileVersionInfo appFileInfo = new FileVersionInfo();
    public FileVersionInfo bootFileInfo = new FileVersionInfo();
    public byte[] productSn = new byte[32];
    public byte[] macAddress = new byte[20];

    /**
     * Copies min(data.length, 17) bytes from the start of data. For example, a 20-byte array fills
     * all 17 slots and drops its last 3. A 5-byte array writes slots 0-4 and leaves 5-16 holding
     * earlier values, which are zero on a new object.
     */
    public int setHardwareType(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_ucHardwareType--(data==null)");
            n = -1;
        } else if (data.length > this.hardwareType.length) {
            for (int i = 0; i < this.hardwareType.length; ++i) {
                this.hardwareType[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.hardwareType[j] = data[j];
            }
        }
        return n;
    }

    /**
     * Returns the internal array itself, not a copy, so a caller that modifies it changes this
     * object's state.
     */
    public byte[] getHardwareType() {
        return this.hardwareType;
    }

    /**
     * Uses the same truncating copy as setHardwareType but into 11 bytes; an empty array is
     * accepted, changes nothing and returns 0.
     */
    public int setEmvKernelVer(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_ucEmvKernalVer--(data==null)");
            n = -1;
        } else if (data.length > this.emvKernelVer.length) {
            for (int i = 0; i < this.emvKernelVer.length; ++i) {
                this.emvKernelVer[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.emvKernelVer[j] = data[j];
            }
        }
        return n;
    }

    public byte[] getEmvKernelVer() {
        return this.emvKernelVer;
    }

    public int setKeyVer(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_ucKeyVer--(data==null)");
            n = -1;
        } else if (data.length > this.keyVer.length) {
            for (int i = 0; i < this.keyVer.length; ++i) {
                this.keyVer[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.keyVer[j] = data[j];
            }
        }
        return n;
    }

    public byte[] getKeyVer() {
        return this.keyVer;
    }

    public int setPedVer(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_ucPedVer--(data==null)");
            n = -1;
        } else if (data.length > this.pedVer.length) {
            for (int i = 0; i < this.pedVer.length; ++i) {
                this.pedVer[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.pedVer[j] = data[j];
            }
        }
        return n;
    }

    public byte[] getPedVer() {
        return this.pedVer;
    }

    /**
     * Copies up to 32 bytes; a longer serial is cut to its first 32, and no error is returned.
     */
    public int setProductSn(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_ucProductSN--(data==null)");
            n = -1;
        } else if (data.length > this.productSn.length) {
            for (int i = 0; i < this.productSn.length; ++i) {
                this.productSn[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.productSn[j] = data[j];
            }
        }
        return n;
    }

    public byte[] getProductSn() {
        return this.productSn;
    }

    /**
     * Copies up to 20 bytes under the same rules; null is the only input that yields -1.
     */
    public int setMacAddress(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_ucMacAddress--(data==null)");
            n = -1;
        } else if (data.length > this.macAddress.length) {
            for (int i = 0; i < this.macAddress.length; ++i) {
                this.macAddress[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.macAddress[j] = data[j];
            }
        }
        return n;
    }

    public byte[] getMacAddress() {
        return this.macAddress;
    }
}
