/*
 * Holds one file's version record as twelve fixed-size byte fields, running from platform and file
 * type through version and dependency version to year, month and day. Every setter follows one
 * pattern: null is logged and returns -1 with the buffer unchanged. Otherwise the first
 * min(data.length, buffer length) bytes are copied and 0 is returned, so longer input is truncated
 * and shorter input leaves later slots as they were. Getters return the internal arrays. Instances
 * are embedded in CmdVersionInfo and are passed to FileVersionInfoParser.parse by
 * UnsFileParser.readFileVersionInfo.
 */
package com.dorsaza.uns;

import android.util.Log;

public class FileVersionInfo {
    private static final String logTag = "FILE_VersionInfo";
    /**
     * The sizes (11, 5, 11, 5, 2, 4, 5, 5, 3, 5, 3, 3 bytes) are fixed, and the setters never grow
     * a buffer, so each size is the most a field can hold.
     */
    public byte[] platform = new byte[11];
    public byte[] subPlatform = new byte[5];
    public byte[] fileType = new byte[11];
    public byte[] maintainerId = new byte[5];
    public byte[] fileLevel = new byte[2];
    public byte[] fileSn = new byte[4];
    public byte[] version = new byte[5];
    public byte[] dependVer = new byte[5];
    public byte[] verFlag = new byte[3];
    public byte[] year = new byte[5];
    public byte[] month = new byte[3];
    public byte[] day = new byte[3];

    /**
     * Copies up to 11 bytes. For example, a 14-byte array fills slots 0-10 and drops its last 3,
     * while a 6-byte array writes slots 0-5 and leaves 6-10 unchanged.
     */
    public int setPlatform(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_ucPlatform--(data==null)");
            n = -1;
        } else if (data.length > this.platform.length) {
            for (int i = 0; i < this.platform.length; ++i) {
                this.platform[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.platform[j] = data[j];
            }
        }
        return n;
    }

    /**
     * Returns the stored array itself, so a caller writing to it changes this record.
     */
    public byte[] getPlatform() {
        return this.platform;
    }

    /**
     * Keeps up to 5 bytes; null returns -1 and logs under this class's tag.
     */
    public int setSubPlatform(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_ucSubPlatform--(data==null)");
            n = -1;
        } else if (data.length > this.subPlatform.length) {
            for (int i = 0; i < this.subPlatform.length; ++i) {
                this.subPlatform[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.subPlatform[j] = data[j];
            }
        }
        return n;
    }

    public byte[] getSubPlatform() {
        return this.subPlatform;
    }

    /**
     * Uses the same copy rule into an 11-byte buffer; an empty array returns 0 and changes
     * nothing.
     */
    public int setFileType(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_ucFileType--(data==null)");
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

    /**
     * Copies up to 5 bytes; a longer ID is truncated and the call still returns 0.
     */
    public int setMaintainerId(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_ucMaintainerID--(data==null)");
            n = -1;
        } else if (data.length > this.maintainerId.length) {
            for (int i = 0; i < this.maintainerId.length; ++i) {
                this.maintainerId[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.maintainerId[j] = data[j];
            }
        }
        return n;
    }

    public byte[] getMaintainerId() {
        return this.maintainerId;
    }

    /**
     * The buffer is 2 bytes, so any input longer than 2 keeps just its first two bytes.
     */
    public int setFileLevel(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_ucFileLevel--(data==null)");
            n = -1;
        } else if (data.length > this.fileLevel.length) {
            for (int i = 0; i < this.fileLevel.length; ++i) {
                this.fileLevel[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.fileLevel[j] = data[j];
            }
        }
        return n;
    }

    public byte[] getFileLevel() {
        return this.fileLevel;
    }

    /**
     * Copies up to 4 bytes; bytes beyond index 3 are dropped without error.
     */
    public int setFileSn(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_ucFileSN--(data==null)");
            n = -1;
        } else if (data.length > this.fileSn.length) {
            for (int i = 0; i < this.fileSn.length; ++i) {
                this.fileSn[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.fileSn[j] = data[j];
            }
        }
        return n;
    }

    public byte[] getFileSn() {
        return this.fileSn;
    }

    /**
     * Copies up to 5 bytes. Shorter input does not clear the tail, so setting a 3-byte version
     * after a 5-byte one leaves the old bytes 3 and 4 in place.
     */
    public int setVersion(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_ucVersion--(data==null)");
            n = -1;
        } else if (data.length > this.version.length) {
            for (int i = 0; i < this.version.length; ++i) {
                this.version[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.version[j] = data[j];
            }
        }
        return n;
    }

    public byte[] getVersion() {
        return this.version;
    }

    /**
     * Uses the same 5-byte truncating copy as setVersion, with the same stale-tail behavior for
     * short input.
     */
    public int setDependVer(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_ucDependVer--(data==null)");
            n = -1;
        } else if (data.length > this.dependVer.length) {
            for (int i = 0; i < this.dependVer.length; ++i) {
                this.dependVer[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.dependVer[j] = data[j];
            }
        }
        return n;
    }

    public byte[] getDependVer() {
        return this.dependVer;
    }

    /**
     * Copies up to 3 bytes; a null argument is the only case that returns -1.
     */
    public int setVerFlag(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_ucVerFlag--(data==null)");
            n = -1;
        } else if (data.length > this.verFlag.length) {
            for (int i = 0; i < this.verFlag.length; ++i) {
                this.verFlag[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.verFlag[j] = data[j];
            }
        }
        return n;
    }

    public byte[] getVerFlag() {
        return this.verFlag;
    }

    /**
     * Copies up to 5 bytes into year; nothing checks that the bytes form a valid year.
     */
    public int setYear(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_Year--(data==null)");
            n = -1;
        } else if (data.length > this.year.length) {
            for (int i = 0; i < this.year.length; ++i) {
                this.year[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.year[j] = data[j];
            }
        }
        return n;
    }

    public byte[] getYear() {
        return this.year;
    }

    /**
     * Copies up to 3 bytes; as with year and day, the content is not checked.
     */
    public int setMonth(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_Month--(data==null)");
            n = -1;
        } else if (data.length > this.month.length) {
            for (int i = 0; i < this.month.length; ++i) {
                this.month[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.month[j] = data[j];
            }
        }
        return n;
    }

    public byte[] getMonth() {
        return this.month;
    }

    /**
     * Copies up to 3 bytes into day under the same truncation rule.
     */
    public int setDay(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_Day--(data==null)");
            n = -1;
        } else if (data.length > this.day.length) {
            for (int i = 0; i < this.day.length; ++i) {
                this.day[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.day[j] = data[j];
            }
        }
        return n;
    }

    public byte[] getDay() {
        return this.day;
    }
}
