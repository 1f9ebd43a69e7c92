/*
 * Sends form POSTs and multipart file uploads through one shared OkHttpClient, all queued with
 * enqueue, so callbacks run on OkHttp's worker threads rather than the main thread. Every URL
 * first goes through redirect, which swaps scheme, host and port for those of the backend.url
 * system property when it is set. The token variants read the stored token from SPUtils at call
 * time, so a login must have saved it first; otherwise the header carries an empty value.
 */
package com.jaldanix.jingshuijiApp.utils;

import java.io.File;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求：表单 POST（可带 token 头）和文件上传，均为异步。
 * 系统属性 backend.url（如 http://127.0.0.1:8080）存在时，请求改发到该地址，路径和参数不变。
 */
public class OkHttpUtils {
    /**
     * A single client for every call, so connections and threads are shared across requests.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void doPost(String url, Map<String, String> map, Callback callback) {
        Request request = new Request.Builder()
                .url(redirect(url))
                .post(formBody(map))
                .build();
        client.newCall(request).enqueue(callback);
    }

    public static void doPostToken(String url, Map<String, String> map, Callback callback) {
        Request request = new Request.Builder()
                .url(redirect(url))
                .header("token", SPUtils.getInstance().getString("token"))
                .post(formBody(map))
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * The file goes in one multipart part named file, with the given file name and a generic
     * binary type; the token header is read as in doPostToken.
     */
    public static void uploadFile(String url, File file, String fileName, Callback callback) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName,
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder()
                .url(redirect(url))
                .header("token", SPUtils.getInstance().getString("token"))
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }

    private static FormBody formBody(Map<String, String> map) {
        FormBody.Builder builder = new FormBody.Builder();
        // An empty map gives an empty form body; a null map throws here, before any request is
        // queued.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /** 按 backend.url 替换协议、主机和端口 */
    private static HttpUrl redirect(String url) {
        // HttpUrl.get throws IllegalArgumentException on a malformed url, so nothing is sent.
        HttpUrl httpUrl = HttpUrl.get(url);
        // Read on every call, so setting or clearing the property takes effect for the next
        // request.
        String backend = System.getProperty("backend.url");
        if (backend == null || backend.isEmpty()) {
            return httpUrl;
        }
        HttpUrl base = HttpUrl.get(backend);
        return httpUrl.newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build();
    }
}
