/*
 * Logs a throwable, then saves it as a properties file in the app's private files directory, with
 * device model, maker, build fingerprint, app version and stack trace. Each report goes to its own
 * file named by the current time in milliseconds, and errors while writing are only logged.
 */
package com.chinaums.mpos;

import android.content.Context;
import android.os.Build;

import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.util.MySlf4jLog;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 错误报告：把异常写成filesDir下的.cr文件，由PostErrorInfo上传
 */
public class ErrorReporter {

    private static final Logger LOG = LoggerFactory.getLogger(ErrorReporter.class);

    public static void report(Throwable e) {
        MySlf4jLog.error(LOG, e);
        Context context = MyApplication.getAppContext();
        // Without an app context only the log entry is written.
        if (context == null) {
            return;
        }
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        Properties props = new Properties();
        props.setProperty("MODEL", Build.MODEL);
        props.setProperty("MANUFACTURER", Build.MANUFACTURER);
        props.setProperty("FINGERPRINT", Build.FINGERPRINT);
        // If the version name cannot be read, the key is simply left out of the file.
        try {
            props.setProperty("versionName", DebugFlags.getVersionName());
        } catch (Exception ignored) {
        }
        props.setProperty("STACK_TRACE", trace.toString());
        try {
            FileOutputStream out = context.openFileOutput("error-" + System.currentTimeMillis() + ".cr",
                    Context.MODE_PRIVATE);
            // Properties.store escapes the line breaks in the stack trace, so the trace reads back
            // as one value.
            props.store(out, null);
            out.close();
        } catch (Exception ex) {
            MySlf4jLog.error(LOG, ex);
        }
    }
}
