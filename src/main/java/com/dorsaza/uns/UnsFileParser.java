/*
 * Reads a file, or takes bytes already in memory, and passes them to separate parser, verifier and
 * checker objects. These handle version, sub-file, whole-file, command-version and signature data,
 * CRC checks and overall verification. Each String overload reads the whole file through
 * readFileBytes. If that returns null, the overload returns null or ErrorCode.READ_FILE_FAILED
 * instead of calling its byte overload. Byte overloads build a fresh helper and result object on
 * each call, and this class keeps no state between calls.
 */
package com.dorsaza.uns;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UnsFileParser {

	static {
        // Loads the native library when the class is initialized; a missing library is only
        // printed, not rethrown, so class initialization still succeeds.
        try
        {
            System.loadLibrary("landimposaudio");
        }

        catch(UnsatisfiedLinkError ule)
        {
            ule.printStackTrace();
        }
    }
	private static final String unsUtilTag = "unsUtil";

	private FileVersionInfo readFileVersionInfo(final String filename)
	{
		byte[] fileData = this.readFileBytes(filename);
		int dataLength = 0;

		// 文件解析
		if (fileData != null) {
			dataLength = fileData.length;
			return this.parseFileVersionInfo(
					fileData, dataLength);
		}

		return null;

	}

	/**
	 * Returns the file's bytes, or null after logging if the file is missing or sizing, reading or
	 * closing fails. Once the stream has opened, it is closed on every path.
	 */
	private byte[] readFileBytes(final String filename) {
		// 1.输入流初始化
		FileInputStream is;

		// 2.数据空间申请
		byte[] fileData;
		int dataLength = 0;

		// 3.读取文件内容
		try {
			is = new FileInputStream(filename);

			// 获得长度
			try {
				// The buffer is sized from available(), and a single read call is made to fill it.
				dataLength = is.available();
			} catch (IOException e) {
				Log.d(unsUtilTag, "is.available() IOException");
				try {
					is.close();
				} catch (IOException e2) {
				}
				return null;
			}

			// 申请空间来存储数据
			fileData = new byte[dataLength];

			// 读取数据
			try {
				is.read(fileData);
			} catch (IOException e) {
				Log.d(unsUtilTag, "is.read() IOException");
				try {
					is.close();
				} catch (IOException e2) {
				}
				return null;
			}

			// 关闭流
			try {
				// A close failure discards the data already read and returns null.
				is.close();
			} catch (IOException e) {
				Log.d(unsUtilTag, "is.close() IOException");
				return null;
			}
		} catch (FileNotFoundException e) {
			Log.d(unsUtilTag, "FileNotFoundException");
			return null;
		}

		return fileData;
	}

	private FileVersionInfo parseFileVersionInfo(final byte[] fileData,
			final int dataLength) {
		FileVersionInfoParser parser = new FileVersionInfoParser();
		FileVersionInfo fileVersionInfo = new FileVersionInfo();
		parser.parse(fileData, dataLength, fileVersionInfo);
		return fileVersionInfo;
	}

	/**
	 * Returns the verifier's code, or ErrorCode.READ_FILE_FAILED when the file could not be read.
	 */
	public int verifyFile(final String filename) {
		byte[] fileData = this.readFileBytes(filename);

		int dataLength = 0;
		if (fileData != null) {
			dataLength = fileData.length;
			return this.verifyData(fileData, dataLength);
		}

		return ErrorCode.READ_FILE_FAILED;
	}

	public int verifyData(final byte[] fileData, final int dataLength) {
		DataVerifier v = new DataVerifier();
		return v.verify(fileData, dataLength);
	}

	/**
	 * The offset is passed unchanged to the byte overload; nothing here checks it against the file
	 * length.
	 */
	public SubFileInfo readSubFileInfo(final String filename, final int offset)
	{
		// 根据文件路径与偏移，读取并解析文件内相应偏移的SubFileInfo部分
		byte[] fileData = this.readFileBytes(filename);

		int dataLength = 0;
		if (fileData != null) {
			dataLength = fileData.length;
			return this.readSubFileInfo(fileData, dataLength, offset);
		}

		return null;
	}

	/**
	 * The parser's return value is not passed on; the caller gets the SubFileInfo object in
	 * whatever state parse left it.
	 */
	public SubFileInfo readSubFileInfo(final byte[] fileData,
			final int dataLength, final int offset) {
		SubFileInfoParser parser = new SubFileInfoParser();
		SubFileInfo subFileInfo = new SubFileInfo();
		parser.parse(fileData, dataLength, offset, subFileInfo);
		return subFileInfo;
	}

	public FileVersionInfo readFileVersionInfo(final String filename,
			final int offset) {
		byte[] fileData = this.readFileBytes(filename);
		int dataLength = 0;

		// 文件解析
		if (fileData != null) {
			dataLength = fileData.length;
			return this.readFileVersionInfo(
					fileData, dataLength, offset);
		}

		return null;

	}

	/**
	 * Follows the same pattern with an explicit offset; a fresh FileVersionInfo is created on each
	 * call, so results never share buffers.
	 */
	public FileVersionInfo readFileVersionInfo(final byte[] fileData,
			final int dataLength, final int offsetInFile) {
		FileVersionInfoParser parser = new FileVersionInfoParser();
		FileVersionInfo fileVersionInfo = new FileVersionInfo();
		parser.parse(fileData, dataLength, offsetInFile, fileVersionInfo);
		return fileVersionInfo;
	}

	public EntireFileInfo readEntireFileInfo(final String szAppFileName) {
		byte[] fileData = this.readFileBytes(szAppFileName);

		int dataLength = 0;
		if (fileData != null) {
			dataLength = fileData.length;
			return this.readEntireFileInfo(fileData, dataLength);
		}

		return null;
	}

	public EntireFileInfo readEntireFileInfo(final byte[] fileData,
			final int dataLength) {
		EntireFileInfoParser parser = new EntireFileInfoParser();
		EntireFileInfo entireFileInfo = new EntireFileInfo();
		parser.parse(fileData, dataLength, entireFileInfo);
		return entireFileInfo;
	}

	/**
	 * Reads the file and returns CrcChecker's result, or ErrorCode.READ_FILE_FAILED if reading
	 * fails.
	 */
	public int checkFileCrc(final String filename) {
		byte[] fileData = this.readFileBytes(filename);

		// 文件解析
		int dataLength = 0;
		if (fileData != null) {
			dataLength = fileData.length;
			return this.checkCrc(fileData, dataLength);
		}

		return ErrorCode.READ_FILE_FAILED;
	}

	public int checkCrc(final byte[] fileData,
			final int dataLength) {
		return new CrcChecker().check(fileData, dataLength);
	}

	/**
	 * Unlike most of the other readers, this has no filename overload, so callers supply the bytes
	 * and a length themselves.
	 */
	public CmdVersionInfo readCmdVersionInfo(final byte[] fileData,
			final int dataLength) {
		CmdVersionInfoParser parser = new CmdVersionInfoParser();
		CmdVersionInfo cmdVersionInfo = new CmdVersionInfo();
		parser.parse(fileData, dataLength, cmdVersionInfo);
		return cmdVersionInfo;
	}
	
	public SignatureInfo readSignatureInfo(byte[] appFileData, int nReadLen)
	{
	    SignatureInfoParser parser = new SignatureInfoParser();
	    SignatureInfo signatureInfo = new SignatureInfo();

	    parser.parse(appFileData, nReadLen, signatureInfo);

	    return signatureInfo;
	}
	
	/**
	 * Returns SignatureVerifier's code unchanged for the given bytes and length.
	 */
	public int verifySignature(byte[] appFileData, int nReadLen)
	{
		SignatureVerifier signatureVerifier = new SignatureVerifier();
		return signatureVerifier.verify(appFileData, nReadLen);
	}
}
