/*
 * Uploads crash reports that the app left as ".cr" files in its private files directory, one
 * request per file, each time the service receives an intent. Each file is read as a Java
 * properties file, and its device and stack-trace fields are copied into a PostErrorInfoRequest
 * sent through NetManager. Files are visited in sorted name order. A file is deleted only from the
 * success callback, so a report whose upload times out or fails stays on disk and is tried again
 * on the next start.
 */
package com.chinaums.mpos.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.chinaums.dnyfrgm.base.BaseActivity;
import com.chinaums.mpos.BundleFormatter;
import com.chinaums.mpos.DeviceInfo;
import com.chinaums.mpos.AppLog;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.net.action.PostErrorInfoAction;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.NetCallback;
import com.chinaums.mpos.util.MySlf4jLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能:错误信息上传service文件<br/>
 * 该类为：PostErrorInfo.java<br/>
 */
public class PostErrorInfo extends IntentService
{
    /**
     * 日志对象
     */
    protected final static Logger logger = LoggerFactory.getLogger(BaseActivity.class);
    
    /**
     * IntentService needs a no-argument constructor, and the name passed to super names its worker
     * thread.
     */
    public PostErrorInfo()
    {
        super("PostErrorInfo");
    }

    /**
     * Gets the matching names and uploads each file in turn. The TreeSet sorts the names and drops
     * duplicates, so "b.cr" and "a.cr" are sent as a.cr first, then b.cr. A null result from
     * list(), such as an unreadable directory, or an empty array sends nothing.
     */
    private void uploadErrorLogs(Context context)
    {
        String[] files = listErrorLogNames(context);
        if (files != null && files.length > 0)
        {
            TreeSet<String> fileSet = new TreeSet<String>();
            fileSet.addAll(Arrays.asList(files));
            for (String fileName : fileSet)
            {
                uploadErrorLog(new File(context.getFilesDir(), fileName));
            }
        }
    }

    /**
     * 上传错误日志文件<br> 
     * 
     * @param file
     */
    private void uploadErrorLog(final File file)
    {
        // Declared outside the try so the finally block can close the stream even when loading or
        // building the request throws.
        FileInputStream inputStream = null;
        try
        {
            final PostErrorInfoAction.PostErrorInfoRequest info = new PostErrorInfoAction.PostErrorInfoRequest();

            Properties props = new Properties();
            inputStream = new FileInputStream(file);
            // Properties.load parses key=value lines; getProperty below substitutes "" for any key
            // the file lacks.
            props.load(inputStream);
            
            info.phoneModel = props.getProperty("MODEL", "");
            info.manufacturer = props.getProperty("MANUFACTURER", "");
            info.appVersion = props.getProperty("versionName", "");
            info.osVersion = props.getProperty("FINGERPRINT", "");
            // The IMEI comes from the current device, not from the stored report.
            info.imei = DeviceInfo.getImei(getApplicationContext());
            String log = props.getProperty("STACK_TRACE", "");
            
            // Flattens the trace. For example "E\n\tat a.b(C)" loses its newline to become "E\tat
            // a.b(C)", then loses "\tat" to become "E a.b(C)".
            info.log = log.replace("\n", "").replace("\tat", "");
            
            // Captured once so each callback can log the time elapsed since the send.
            final long startTime = System.currentTimeMillis();
            NetManager.sendRequest(getApplicationContext(), info, 
                    NetManager.TIMEOUT.NORMAL, PostErrorInfoAction.PostErrorInfoResponse.class, false, new NetCallback()
                    {
                        @Override
                        public void onTimeout(final Context context)
                        {
                            MySlf4jLog.debug(logger, "错误日志上传Service->发送错误报告到服务器：超时。" + BundleFormatter.formatElapsed(startTime));
                        }

                        @Override
                        public void onSuccess(final Context context, final BaseResponse baseResponse)
                        {
                            MySlf4jLog.debug(logger, "错误日志上传Service->发送错误报告到服务器：成功。" + BundleFormatter.formatElapsed(startTime));
                            // Deleting here only means timed-out or failed reports remain for a
                            // later run.
                            file.delete();
                        }

                        @Override
                        public void onError(final Context context, final String errorCode, final String errorDesc,
                                final BaseResponse response)
                        {
                            MySlf4jLog.debug(logger, "错误日志上传Service->发送错误报告到服务器：失败。"
                                    + " errorCode=" + errorCode + " errorMsg=" + errorDesc + BundleFormatter.formatElapsed(startTime));
                        }
                    });
        }
        catch (Exception e)
        {
            // Any failure, such as an unreadable file, a bad format or a request error, is only
            // logged, and the file is left in place.
            AppLog.error(e.getLocalizedMessage());
        }
        finally
        {
            // Close errors are swallowed so one bad file does not stop the loop over the rest.
            try
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    private String[] listErrorLogNames(Context context)
    {
        // list() returns bare names, which is why the caller rebuilds each File from
        // getFilesDir().
        return context.getFilesDir().list(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String name)
            {
                return name.endsWith(".cr");
            }
        });
    }
    
    @Override
    protected void onHandleIntent(Intent intent)
    {
        // Every intent triggers a full rescan; the intent's contents are not read.
        uploadErrorLogs(getApplicationContext());
    }
}
