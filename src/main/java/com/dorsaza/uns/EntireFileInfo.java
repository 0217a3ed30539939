/*
 * Holds the parsed header of a whole file. Scalar flags, lengths and an offset are stored as
 * given, and fixed-size byte fields hold the soft info, version info, description, creation time,
 * crc, unsMac and reserved bytes. Scalar setters store their argument without any check and return
 * 0. Byte-array setters copy into the preallocated buffers with truncation and return -1 only for
 * null. UnsFileParser.readEntireFileInfo creates one of these and passes it to
 * EntireFileInfoParser.parse, and getters return the live buffers.
 */
package com.dorsaza.uns;

import android.util.Log;

public class EntireFileInfo {
    private static final String logTag = "UNS_EntireFileInfo";
    /**
     * These scalar fields are public and mutable, and their setters add nothing over direct
     * assignment, so writes may come either way.
     */
    public short entryCount;
    public char compressFlag;
    public char encryptFlag;
    public char signFlag;
    public char formatFlag;
    public char archFlag;
    public char verifyFlag;
    public int fileLength;
    public int dataOffset;
    public int dataLength;
    /**
     * The fixed buffer lengths (16, 2, 4, 22, 16, 32, 16) cap how many bytes each matching setter
     * keeps.
     */
    public byte[] softInfo = new byte[16];
    public byte[] crc = new byte[2];
    public byte[] unsMac = new byte[4];
    public byte[] reserve = new byte[22];
    public byte[] verInfo = new byte[16];
    public byte[] descrip = new byte[32];
    public byte[] createTime = new byte[16];

    /**
     * Stores the char as given; any value, including zero, is accepted and 0 is returned.
     */
    public int setCompressFlag(final char compressFlag) {
        this.compressFlag = compressFlag;
        return 0;
    }

    /**
     * There is no range check: a negative length, or one larger than the file, is stored
     * unchanged, so consumers must check it against the actual data.
     */
    public int setFileLength(final int fileLength) {
        this.fileLength = fileLength;
        return 0;
    }

    public int setEntryCount(final short entryCount) {
        this.entryCount = entryCount;
        return 0;
    }

    /**
     * Copies the first min(data.length, 16) bytes; for a 10-byte array, slots 10-15 keep whatever
     * they held before.
     */
    public int setSoftInfo(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_acSoftInfo--(data==null)");
            n = -1;
        } else if (data.length > this.softInfo.length) {
            for (int i = 0; i < this.softInfo.length; ++i) {
                this.softInfo[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.softInfo[j] = data[j];
            }
        }
        return n;
    }

    public byte[] getSoftInfo() {
        return this.softInfo;
    }

    public int setEncryptFlag(final char encryptFlag) {
        this.encryptFlag = encryptFlag;
        return 0;
    }

    /**
     * Stored as given; nothing here checks that dataOffset plus dataLength stays within
     * fileLength.
     */
    public int setDataOffset(final int dataOffset) {
        this.dataOffset = dataOffset;
        return 0;
    }

    /**
     * The crc buffer is only 2 bytes. A 4-byte input keeps just bytes 0 and 1, and a 1-byte input
     * overwrites slot 0 only.
     */
    public int setCrc(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_acCRC--(data==null)");
            n = -1;
        } else if (data.length > this.crc.length) {
            for (int i = 0; i < this.crc.length; ++i) {
                this.crc[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.crc[j] = data[j];
            }
        }
        return n;
    }

    public byte[] getCrc() {
        return this.crc;
    }

    public int setSignFlag(final char signFlag) {
        this.signFlag = signFlag;
        return 0;
    }

    public int setDataLength(final int dataLength) {
        this.dataLength = dataLength;
        return 0;
    }

    /**
     * Keeps at most 4 bytes; null logs an error and returns -1 without touching the buffer.
     */
    public int setUnsMac(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_acUNSMac--(data==null)");
            n = -1;
        } else if (data.length > this.unsMac.length) {
            for (int i = 0; i < this.unsMac.length; ++i) {
                this.unsMac[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.unsMac[j] = data[j];
            }
        }
        return n;
    }

    public short getEntryCount() {
        return this.entryCount;
    }

    public char getCompressFlag() {
        return this.compressFlag;
    }

    public int setFormatFlag(final char formatFlag) {
        this.formatFlag = formatFlag;
        return 0;
    }

    /**
     * Copies up to 22 bytes into the reserved area under the same truncation rule.
     */
    public int setReserve(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_acReserve--(data==null)");
            n = -1;
        } else if (data.length > this.reserve.length) {
            for (int i = 0; i < this.reserve.length; ++i) {
                this.reserve[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.reserve[j] = data[j];
            }
        }
        return n;
    }

    public char getEncryptFlag() {
        return this.encryptFlag;
    }

    public int setArchFlag(final char archFlag) {
        this.archFlag = archFlag;
        return 0;
    }

    public int setVerInfo(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_acVerInfo--(data==null)");
            n = -1;
        } else if (data.length > this.verInfo.length) {
            for (int i = 0; i < this.verInfo.length; ++i) {
                this.verInfo[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.verInfo[j] = data[j];
            }
        }
        return n;
    }

    public char getSignFlag() {
        return this.signFlag;
    }

    public int setVerifyFlag(final char verifyFlag) {
        this.verifyFlag = verifyFlag;
        return 0;
    }

    /**
     * Keeps at most 32 bytes; longer input is cut without warning and still returns 0.
     */
    public int setDescrip(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_acDescrip--(data==null)");
            n = -1;
        } else if (data.length > this.descrip.length) {
            for (int i = 0; i < this.descrip.length; ++i) {
                this.descrip[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.descrip[j] = data[j];
            }
        }
        return n;
    }

    public char getFormatFlag() {
        return this.formatFlag;
    }

    /**
     * Copies up to 16 bytes and overwrites only as many leading slots as data has.
     */
    public int setCreateTime(final byte[] data) {
        int n = 0;
        if (data == null) {
            Log.e(logTag, "set_acCreateTime--(data==null)");
            n = -1;
        } else if (data.length > this.createTime.length) {
            for (int i = 0; i < this.createTime.length; ++i) {
                this.createTime[i] = data[i];
            }
        } else {
            for (int j = 0; j < data.length; ++j) {
                this.createTime[j] = data[j];
            }
        }
        return n;
    }

    public char getArchFlag() {
        return this.archFlag;
    }

    public char getVerifyFlag() {
        return this.verifyFlag;
    }

    /**
     * Like the other array getters, returns the internal buffer rather than a copy.
     */
    public byte[] getUnsMac() {
        return this.unsMac;
    }

    public byte[] getReserve() {
        return this.reserve;
    }

    public int getFileLength() {
        return this.fileLength;
    }

    public int getDataOffset() {
        return this.dataOffset;
    }

    public int getDataLength() {
        return this.dataLength;
    }

    public byte[] getVerInfo() {
        return this.verInfo;
    }

    public byte[] getDescrip() {
        return this.descrip;
    }

    public byte[] getCreateTime() {
        return this.createTime;
    }
}
