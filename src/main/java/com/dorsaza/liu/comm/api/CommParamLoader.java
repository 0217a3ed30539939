/*
 * Stores Bluetooth communication parameter sets in one properties file on external storage. Each
 * set is a single line holding three short values. load and save both reread the file, and save
 * writes every set back, so sets saved earlier are kept. The methods lock only this instance, so
 * two loaders for the same name do not exclude each other.
 */
package com.dorsaza.liu.comm.api;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Keeps named parameter sets in dorsaza/<name>.properties on external storage, one line per set:
 * paramName=rfCommMethod,sleepTime,needPair.
 */
public class CommParamLoader {
    private static final String TAG = "CommParamLoader";
    private final File file;

    public CommParamLoader(String name) {
        // The path is fixed once, when the loader is built.
        this.file = new File(Environment.getExternalStorageDirectory(), "dorsaza/" + name + ".properties");
    }

    /**
     * Null when the set was never saved or its line is malformed.
     */
    public synchronized BluetoothCommParam load(String paramName) {
        String value = read().getProperty(paramName);
        if (value == null) {
            return null;
        }
        // Example: "1,200,0" gives method 1, sleep 200 and needPair 0. Fields after the third are
        // ignored.
        String[] f = value.split(",");
        try {
            // Fewer than three fields, or a value outside the short range, throws here and leads
            // to the null return.
            return new BluetoothCommParam(Short.parseShort(f[0]), Short.parseShort(f[1]), Short.parseShort(f[2]));
        } catch (RuntimeException e) {
            BluetoothLog.e(TAG, "bad parameter " + paramName + "=" + value);
            return null;
        }
    }

    public synchronized boolean save(String paramName, BluetoothCommParam param) {
        Properties props = read();
        props.setProperty(paramName, param.XCP_getRfCommMethod() + "," + param.XCP_getSleepTime() + "," + param.XCP_getNeedPair());
        // The result of mkdirs is ignored; if the folder is still missing, opening the file fails
        // and save returns false.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Rewrites the whole file, every set included.
            props.store(out, null);
            return true;
        } catch (IOException e) {
            BluetoothLog.e(TAG, "save failed", e);
            return false;
        }
    }

    /**
     * A missing or unreadable file yields an empty set, which load reports as null.
     */
    private Properties read() {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        } catch (IOException e) {
            // not saved yet
        }
        return props;
    }
}
