// Stand-in for zanjou's http library (not served): a multipart request, sent off the main thread by
// OkHttp. Callbacks come on the main thread: onStart, then onOkResponse (2xx) / onErrorResponse
// (other codes) / onParseError (a reply that is no JSON) or onConnectionError, then onFinish.
package com.zanjou.http.request;

import android.os.Handler;
import android.os.Looper;

import com.zanjou.http.debug.Logger;
import com.zanjou.http.response.JsonResponseListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Requesthttp {
    private final String url;
    private String method = "POST";
    private int timeout;
    private Logger logger;
    private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
    private final List<File> files = new ArrayList<>();
    private FileUploadListener fileUploadListener;
    private RequestStateListener requestStateListener;
    private JsonResponseListener responseListener;

    private Requesthttp(String url) {
        this.url = url;
    }

    public static Requesthttp create(String url) {
        return new Requesthttp(url);
    }

    public Requesthttp setMethod(String method) {
        this.method = method;
        return this;
    }

    /** In milliseconds; 0 waits without end. */
    public Requesthttp setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public Requesthttp setLogger(Logger logger) {
        this.logger = logger;
        return this;
    }

    public Requesthttp addParameter(String name, String value) {
        body.addFormDataPart(name, value);
        return this;
    }

    public Requesthttp addParameter(String name, File file) {
        files.add(file);
        body.addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return this;
    }

    public Requesthttp setFileUploadListener(FileUploadListener fileUploadListener) {
        this.fileUploadListener = fileUploadListener;
        return this;
    }

    public Requesthttp setRequestStateListener(RequestStateListener requestStateListener) {
        this.requestStateListener = requestStateListener;
        return this;
    }

    public Requesthttp setResponseListener(JsonResponseListener responseListener) {
        this.responseListener = responseListener;
        return this;
    }

    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        requestStateListener.onStart();
        logger.log(method + " " + url);
        client.newCall(new Request.Builder().url(url).method(method, body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    requestStateListener.onConnectionError(e);
                    requestStateListener.onFinish();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String text = response.body().string();
                main.post(() -> deliver(code, text));
            }
        });
    }

    private void deliver(int code, String text) {
        logger.log(code + " " + text);
        for (File file : files) {
            // In this stub, upload progress comes only after the reply arrives, once per file,
            // with uploaded and total both equal to the file's length. The library reports bytes
            // while they are being sent.
            fileUploadListener.onUploadingFile(file, file.length(), file.length());
        }
        try {
            JSONObject json = new JSONObject(text);
            if (code / 100 == 2) {
                responseListener.onOkResponse(json);
            } else {
                responseListener.onErrorResponse(json);
            }
        } catch (JSONException e) {
            responseListener.onParseError(e);
        }
        requestStateListener.onFinish();
    }
}
