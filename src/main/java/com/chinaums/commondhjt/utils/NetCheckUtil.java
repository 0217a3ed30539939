/*
 * Counts network timeouts per day in a one-line JSON file on external storage and, once two have
 * been recorded that day, treats a further timeout as the signal to probe every candidate address.
 * onTimeOut reads and updates that daily record. When it triggers a probe, startCheck submits one
 * CheckTask per URL, and each task fires an async OkHttp GET. Every reply or failure goes through
 * the shared callback into onCheckedOne. onCheckedOne sorts URLs into okUrl or badUrl and, after
 * all of them have reported, stores the chosen URL and resets the day's count. The synchronized
 * methods on the singleton guard isChecking, count and the two lists, and getReleaseUrl derives
 * its endpoint from the stored URL.
 */
package com.chinaums.commondhjt.utils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络超时记录超时次数, 已记录两次后再超时则启动检测, 并保存检测结果, 记录当前最佳地址. 隔天清空原有数据, 隔天时默认使用第一个地址.
 */
public class NetCheckUtil {
    /**
     * Created eagerly; getUtil always returns this instance, so the round state below is shared by
     * all callers.
     */
    private static NetCheckUtil util = new NetCheckUtil();
    /**
     * Candidate addresses in priority order; index 0 is the default whenever the day changes, the
     * record is unreadable or no probe succeeds.
     */
    private static ArrayList<String> urls = new ArrayList<String>();
    private ArrayList<String> okUrl = new ArrayList<String>();
    private ArrayList<String> badUrl = new ArrayList<String>();
    private int count;
    private boolean isChecking;

    static {
        urls.add("https://agent.example/expy_mobile_agent/FrontService");
        urls.add("http://agent.example/expy_mobile_agent/FrontService");
        urls.add("http://agent.example:4121/expy_mobile_agent/FrontService");
        // Host comes from a system property, falling back to the loopback address when it is
        // unset.
        urls.add("http://" + System.getProperty("dhjt.netcheck.ip1", "127.0.0.1") + ":4121/expy_mobile_agent/FrontService");
        urls.add("http://" + System.getProperty("dhjt.netcheck.ip2", "127.0.0.1") + ":4121/expy_mobile_agent/FrontService");
    }

    /**
     * Persisted as JSON by Gson; time is the yyyyMMdd day the count belongs to.
     */
    private class TimeData {
        public String time;
        public int count;
        public String currentUrl;
    }

    /**
     * Its fields are never read; parsing a body into this shape only serves as the success test in
     * onCheckedOne.
     */
    private class ResponseData {
        public String mac;
        public String response_code;
        public String response_msg;
        public String response_time;
    }

    /**
     * One instance serves every probe; success and failure both report the request URL to
     * onCheckedOne, with the unused argument left null.
     */
    Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, IOException exception) {
            onCheckedOne(call.request().url().toString(), exception, null);
        }

        @Override
        public void onResponse(Call call, Response response) {
            onCheckedOne(call.request().url().toString(), null, response);
            response.body().close();
        }
    };

    /**
     * 开始网络检测调度
     */
    public synchronized void startCheck() {
        // Blocks overlapping rounds; the flag is cleared only after every URL has reported in
        // onCheckedOne.
        if (isChecking)
            return;
        isChecking = true;
        count = 0;
        okUrl.clear();
        badUrl.clear();
        // A fresh pool per round; each task only enqueues an async call, so the pool threads
        // finish quickly.
        ExecutorService service = Executors.newCachedThreadPool();
        for (String url : urls) {
            service.submit(new CheckTask(url, callback));
        }
    }

    /**
     * 网络超时
     */
    public synchronized void onTimeOut() {
        TimeData data = getTodayTimeOutData();
        // Example: count 0 becomes 1, then 2, and the third timeout of the day probes instead; the
        // count is reset only when the round completes, so timeouts during a round just hit the
        // isChecking guard.
        if (data.count < 2) {
            data.count++;
            saveTodayTimeOutData(data);
        } else {
            startCheck();
        }
    }

    /**
     * 拿取核心url
     */
    public String getReleaseUrl() {
        // Replaces the last path segment of the stored URL, e.g.
        // ".../expy_mobile_agent/FrontService" becomes ".../expy_mobile_agent/agent"; the record
        // is read from disk twice.
        return getTodayTimeOutData().currentUrl.substring(0, getTodayTimeOutData().currentUrl.lastIndexOf("/") + 1)
                .concat("agent");
    }

    public static NetCheckUtil getUtil() {
        return util;
    }

    private class CheckTask implements Runnable {
        private final String url;
        private final Callback back;

        public CheckTask(String url, Callback call) {
            this.url = url;
            this.back = call;
        }

        @Override
        public void run() {
            // Each probe gets its own client with 30-second connect and read timeouts; enqueue
            // returns at once and the result arrives on an OkHttp thread.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
            Request request = new Request.Builder().url(url).get().build();
            Call call = client.newCall(request);
            call.enqueue(back);
        }
    }

    private TimeData getTodayTimeOutData() {
        String path = "/sdcard/DHJT/time";
        File file = new File(path);
        long current = System.currentTimeMillis();
        String today = new SimpleDateFormat("yyyyMMdd").format(current);
        TimeData data = null;
        try {
            // A missing file is seeded with a default record and written, then read back below
            // like any existing file.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                data = new TimeData();
                data.count = 0;
                data.time = today;
                data.currentUrl = urls.get(0);
                saveTodayTimeOutData(data);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String content = reader.readLine();
            reader.close();
            data = new Gson().fromJson(content, TimeData.class);
            // A record from an earlier day is reset to count 0 and the first URL, and the reset is
            // saved.
            if (!today.equals(data.time)) {
                data.time = today;
                data.count = 0;
                data.currentUrl = urls.get(0);
                saveTodayTimeOutData(data);
            }
        } catch (Exception e) {
            // Any failure, including an empty file where Gson yields null, returns an in-memory
            // default that is not saved.
            data = new TimeData();
            data.count = 0;
            data.time = today;
            data.currentUrl = urls.get(0);
        }
        return data;
    }

    private void saveTodayTimeOutData(TimeData data) {
        try {
            File file = new File("/sdcard/DHJT/time");
            // Overwrites the whole file with a single JSON line; write errors are only printed.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
            String content = new Gson().toJson(data);
            writer.write(content);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized because callbacks for different URLs arrive concurrently on OkHttp threads.
     */
    private synchronized void onCheckedOne(String url, IOException exception, Response response) {
        if (response != null) {
            String result = null;
            try {
                // A reply counts as good only if its body parses as JSON; the HTTP status code is
                // not checked.
                result = response.body().string();
                ResponseData data = new Gson().fromJson(result, ResponseData.class);
                okUrl.add(url);
            } catch (Exception e) {
                badUrl.add(url);
            }
        } else {
            badUrl.add(url);
        }

        // This is the reply counter for the round, separate from the daily timeout count in
        // TimeData.
        count++;
        if (count >= urls.size()) {
            isChecking = false;
            TimeData data = getTodayTimeOutData();
            // okUrl.get(0) is the earliest successful reply, not the highest-priority URL; with no
            // success the first candidate is used.
            data.currentUrl = okUrl.size() > 0 ? okUrl.get(0) : urls.get(0);
            data.count = 0;
            saveTodayTimeOutData(data);
        }
    }
}
