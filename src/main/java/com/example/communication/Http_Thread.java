/*
 * Sends a form POST on a new thread for each call and posts the reply text to the handler given at
 * construction, so the result arrives on that handler's thread under the caller's what code. post
 * builds the body, checks for HTTP 200 and reads the reply. Any exception in it, a non-200 status
 * included, becomes the failure text.
 */
package com.example.communication;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 在子线程中以表单方式 POST 请求，结果以 Message(what, obj=返回文本) 交给 handler；
 * 请求失败时 obj 为 "网络不给力"
 */
public class Http_Thread {

    private Handler handler;

    public Http_Thread(Handler handler) {
        this.handler = handler;
    }

    public void post_info(final String url, final int what, final Map<String, Object> params) {
        new Thread() {
            public void run() {
                Message msg = handler.obtainMessage(what);
                try {
                    msg.obj = post(url, params);
                } catch (Exception e) {
                    msg.obj = "网络不给力";
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    private String post(String url, Map<String, Object> params) throws Exception {
        StringBuilder body = new StringBuilder();
        // Pairs are URL-encoded and joined with '&': {a=1, b="x y"} gives a=1&b=x+y, in the map's
        // iteration order.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            // setDoOutput and the method must be set before getOutputStream, which opens the
            // connection.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Checked before getInputStream, which throws for error statuses; any status other
            // than 200, 204 included, is treated as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }
}
