/*
 * Sends HTTP requests through one OkHttp client shared by all instances and hands the response
 * body text to a CallbackListener. get queues the call on OkHttp's own threads. post builds a form
 * body and sets a fixed group of device and app headers, then the headers registered through
 * initHeaders, then the headers for this call. It runs the call on an AsyncTask, so the listener
 * is called on the UI thread. When encryption is requested, post swaps the form fields for an
 * AES-encrypted, MD5-signed envelope and undoes that on the reply before passing it on.
 */
package com.chinaums.commondhjt.net;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.chinaums.commondhjt.BuildConfig;
import com.chinaums.commondhjt.model.ServerParams;
import com.chinaums.commondhjt.service.DHJTManager;
import com.chinaums.commondhjt.utils.AesUtil;
import com.chinaums.commondhjt.utils.Base64;
import com.chinaums.commondhjt.utils.KeyUtil;
import com.chinaums.commondhjt.utils.MD5Tool;
import com.chinaums.commondhjt.utils.MyLog;
import com.chinaums.commondhjt.utils.NetCheckUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步Http请求
 */
public class HttpAsyncConnection {

    public String TAG = HttpAsyncConnection.class.getSimpleName();
    /**
     * Extra headers for the whole process, set by initHeaders. The caller's map reference is
     * stored as given, so later changes to that map show up in later requests. The field is null
     * until initHeaders runs.
     */
    private static Map<String,String> headers;
    public static void initHeaders(Map<String, String> headers) {
        HttpAsyncConnection.headers = headers;
    }

    /**
     * post reports each request through one of these two methods, or through neither when the
     * listener passed in is null.
     */
    public interface CallbackListener {
        void callBack(String object);

        void onFail(String msg, Throwable t);
    }

    private static OkHttpClient client = new OkHttpClient.Builder().build();
    private static String Tag = HttpAsyncConnection.class.getSimpleName();

    public void get(String url, final CallbackListener listener) {
        Request request = new Request.Builder().url(url).build();

        Call call = client.newCall(request);

        // enqueue runs the call on OkHttp's dispatcher threads, so both callbacks arrive off the
        // UI thread, unlike post. The listener is not null-checked here.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail(e.getMessage(),e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as text whatever the HTTP status, so error pages also reach
                // callBack.
                String msg = response.body().string();
                listener.callBack(msg);
            }
        });
    }

    /**
     * 发送表单POST请求，isServerCrypt为true时对参数加密签名并校验、解密返回结果
     */
    public void post(String url, ContentValues headers, ContentValues body, final boolean isServerCrypt, final CallbackListener listener) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if(body != null){

            if(isServerCrypt == true){
                //先组装post，再加密
                String content = "";
                // Joins every non-empty field as key=value& in keySet order. For example, {a:"1",
                // b:""} gives "a=1&", and the trailing & is then cut to leave "a=1".
                for(String key : body.keySet()){
                    if(body.get(key)!=null&&body.get(key).toString().length()>0){
                        content += (key+"="+body.get(key).toString()+"&");
                    }
                }
                content = content.substring(0,content.length()-1);
                MyLog.e("请求参数",content);

                // The caller's ContentValues is cleared and refilled in place, so after this call
                // it holds the envelope fields instead of the original parameters.
                body.clear();
                body.put("token", KeyUtil.TOKEN);
                body.put("timestamp", System.currentTimeMillis());
                body.put("params", com.chinaums.commondhjt.utils.Base64.encode(AesUtil.encrypt(content.getBytes(),
                        com.chinaums.commondhjt.utils.Base64.decode(KeyUtil.KEY2))));
                // The signature is the MD5 of token, timestamp, encrypted params and the key
                // joined in that order. The reply is checked the same way below.
                body.put("signature", MD5Tool.encode(body.getAsString("token") + body.getAsString("timestamp") + body.get("params") + KeyUtil.KEY2));

            }

            FormBody.Builder sb = new FormBody.Builder();

            for(String key : body.keySet()){
                if(body.get(key)!=null&&body.get(key).toString().length()>0){
                    sb.add(key,body.get(key).toString());
                }
            }
            builder.post(sb.build());
            MyLog.e("request_params",body.toString());

        }

        // header() replaces any earlier value with the same name. The fixed headers set here can
        // therefore be overridden by the global headers, and those in turn by the per-call headers
        // added after them.
        builder.addHeader("accept", "*/*");
        builder.header("connection", "Keep-Alive");
        builder.header("Accept-Encoding","gzip,deflate,sdch");
        builder.header("User-Agent","DHJTAndroidApp/"+ ServerParams._version);
        try {
            // The app name is URL-encoded because OkHttp rejects non-ASCII characters in header
            // values. A null name falls back to a fixed plugin name.
            builder.header("App-Name",DHJTManager.getInstance().getAppname()==null?"DhjtPlugin":URLEncoder.encode(DHJTManager.getInstance().getAppname(),"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        builder.header("App-Version",DHJTManager.getInstance().getAppVersion());
        builder.header("App-Id","DHJT-APP-ID");
        builder.header("Os-Name","Android");
        builder.header("Secret-Id","Android");
        builder.header("Os-Version",Build.VERSION.RELEASE);
        builder.header("Bundle-Id",DHJTManager.getInstance().getContext().getPackageName());
        builder.header("Plugin-Version",BuildConfig.appVersion);
        try {
            builder.header("Plugin-Name", URLEncoder.encode("DhjtPlugin","utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        builder.header("Device-Model",Build.MODEL);
        builder.header("Device-SN",ServerParams.IMEI==null?"":ServerParams.IMEI);
        if (HttpAsyncConnection.headers!=null)
        {
            // The class name is needed because the headers parameter hides the static field with
            // the same name.
            for(String key : HttpAsyncConnection.headers.keySet())
            {
                builder.header(key,HttpAsyncConnection.headers.get(key));
            }
        }
        if(headers!= null)
        {
            for (String key : headers.keySet()) {
                builder.header(key, headers.getAsString(key));
            }
        }


        Call call = client.newCall(builder.build());
        // AsyncTask runs execute() on a background thread and delivers onPostExecute on the UI
        // thread, so every listener call from post happens on the UI thread.
        new AsyncTask<Call, Intent, Object>() {
            @Override
            protected Object doInBackground(Call... params) {
                Object result;
                try {
                    Response response = params[0].execute();
                    result = response.body().string();
                } catch (IOException e) {
                    // The exception itself becomes the result, which lets onPostExecute tell
                    // failures from bodies by type. Every IOException, not only a timeout, is also
                    // reported to NetCheckUtil.
                    result = e;
                    try {
                        NetCheckUtil.getUtil().onTimeOut();
                    } catch(Exception e1){
                        e1.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object result) {

                if(result instanceof String) {
                    String res = (String) result;

                    try {
                        JSONObject obj = new JSONObject(res);

                        if(isServerCrypt) {
                            String enResult = obj.optString("params");
                            String server_signature = obj.optString("signature");
                            String code = obj.optString("code");
                            String msg = obj.optString("msg");
                            // The expected signature covers code, msg, timestamp, the encrypted
                            // params and the key. Any mismatch ends in onFail, and callBack is not
                            // called.
                            String client_signature = MD5Tool.encode(code + msg + obj.optString("timestamp") + enResult + KeyUtil.KEY2);

                            if(client_signature.equals(server_signature)) {
                                String deResult = new String(AesUtil.decrypt(Base64.decode(enResult), Base64.decode(KeyUtil.KEY2)));
                                JSONObject resObj = new JSONObject(deResult);

                                // Decrypted fields are copied onto the outer object, overwriting
                                // same-named ones such as code. The envelope fields are then
                                // dropped, so listeners see one flat JSON object.
                                Iterator<String> it = resObj.keys();
                                while (it.hasNext()){
                                    String key = it.next();
                                    obj.put(key,resObj.get(key));
                                }
                                obj.remove("params");
                                obj.remove("signature");
                            }else{
                                if(listener!=null)listener.onFail("签名验证不通过",new Exception("验签失败"));
                                return;
                            }

                        }

                        MyLog.d("res",obj.toString());

                        // Without encryption the text is still parsed and written back out, so a
                        // body that is not JSON goes to onFail instead of callBack.
                        if(listener!=null)listener.callBack(obj.toString());

                    } catch (JSONException e) {
                        if(listener!=null)listener.onFail("数据解析失败",new Exception("json解析失败"));
                    }

                } else if(result instanceof Exception){
                    Exception e = (Exception) result;
                    if(listener!=null)listener.onFail(e.getMessage(),e);
                }
            }
        }.execute(call);
    }

    /**
     * 不加密、不带额外请求头的POST请求
     */
    public void post(String url, ContentValues body, final CallbackListener listener) {
        post(url,null,body,false,listener);

    }


}
