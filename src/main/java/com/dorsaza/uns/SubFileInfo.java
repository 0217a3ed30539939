/*
 * Holds one sub-file entry: two char flags, plus section count, entry count, start offset and data
 * length as public ints. It also has fixed 3-, 3- and 8-byte fields for file type and two reserved
 * areas. Only the byte fields have setters; each copies at most its buffer length, leaves the tail
 * after a shorter input untouched and returns -1 only on null. The ints and chars are assigned
 * directly. UnsFileParser.readSubFileInfo creates an instance and hands it to
 * SubFileInfoParser.parse along with an offset.
 */
package com.dorsaza.uns;

import android.util.Log;

public class SubFileInfo {
    private static final String logTag = "UNS_SubFileInfo";
    public char subFlag;
    public char subLevel;
    public int sectionCount;
    public int entryCount;
    public byte[] fileType = new byte[3];
    public byte[] reserved1 = new byte[3];
    public byte[] reserved2 = new byte[8];
    public int startOffset;
    public int dataLength;

    /**
     * Keeps at most 3 bytes: a 5-byte input stores bytes 0-2, and a 1-byte input overwrites slot 0
     * only.
     */
    public int setFileType(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_acFileType--(data==null)");
            n = -1;
        } else if (data.length > this.fileType.length) {
            for (int i = 0; i < this.fileType.length; ++i) {
                this.fileType[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.fileType[j] = data[j];
            }
        }
        return n;
    }

    public byte[] getFileType() {
        return this.fileType;
    }

    public int setReserved1(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_acReserved1--(data==null)");
            n = -1;
        } else if (data.length > this.reserved1.length) {
            for (int i = 0; i < this.reserved1.length; ++i) {
                this.reserved1[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.reserved1[j] = data[j];
            }
        }
        return n;
    }

    public byte[] getReserved1() {
        return this.reserved1;
    }

    public int setReserved2(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_acReserved2--(data==null)");
            n = -1;
        } else if (data.length > this.reserved2.length) {
            for (int i = 0; i < this.reserved2.length; ++i) {
                this.reserved2[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.reserved2[j] = data[j];
            }
        }
        return n;
    }

    public byte[] getReserved2() {
        return this.reserved2;
    }
}
