// Stand-in for okhttputils' OkHttpUtils (com.zhy.http.okhttp), which no registry serves: only the
// members the app calls (initClient, getInstance().getOkHttpClient(), and the post() builder with
// url/params/addFile/build/execute), handing on to okhttp3. A post is a form, or a multipart form
// once a file is added; its answer reaches the StringCallback on the main thread, and a status
// outside 2xx counts as an error.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Keeps one shared OkHttpClient and a main-thread Handler. post() collects the url, params and
 * files into a form or multipart body, and RequestCall.execute enqueues it on the shared client.
 * Each response text or error, including a bad url, is posted to the main thread.
 */
public class OkHttpUtils {

    private static volatile OkHttpUtils instance;
    private final OkHttpClient okHttpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient != null ? okHttpClient : new OkHttpClient();
    }

    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        synchronized (OkHttpUtils.class) {
            // Each call replaces the shared instance. The library's initClient instead keeps the
            // first instance once one exists, so here a client passed after getInstance() has
            // already run still takes effect.
            instance = new OkHttpUtils(okHttpClient);
        }
        return instance;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) instance = new OkHttpUtils(null);
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static class PostFormBuilder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        /** Each added file as {form field name, file name, File}. */
        private final List<Object[]> files = new ArrayList<>();

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder params(Map<String, String> params) {
            if (params != null) this.params.putAll(params);
            return this;
        }

        public PostFormBuilder addFile(String name, String filename, File file) {
            files.add(new Object[]{name, filename, file});
            return this;
        }

        public RequestCall build() {
            RequestBody body;
            if (files.isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
                body = form.build();
            } else {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> e : params.entrySet()) multipart.addFormDataPart(e.getKey(), e.getValue());
                for (Object[] f : files) {
                    String type = URLConnection.guessContentTypeFromName((String) f[1]);
                    multipart.addFormDataPart((String) f[0], (String) f[1],
                            RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), (File) f[2]));
                }
                body = multipart.build();
            }
            return new RequestCall(url, body);
        }
    }

    public static class RequestCall {
        private final String url;
        private final RequestBody body;

        RequestCall(String url, RequestBody body) {
            this.url = url;
            this.body = body;
        }

        public void execute(final StringCallback callback) {
            final OkHttpUtils utils = getInstance();
            final Call call;
            try {
                call = utils.okHttpClient.newCall(new Request.Builder().url(url).post(body).build());
            } catch (IllegalArgumentException | NullPointerException e) {
                utils.deliverError(null, e, callback);
                return;
            }
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    utils.deliverError(call, e, callback);
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            utils.deliverError(call, new IOException("request failed, response code: " + response.code()), callback);
                            return;
                        }
                        final String text = response.body() != null ? response.body().string() : "";
                        utils.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(text, 0);
                            }
                        });
                    } catch (IOException e) {
                        utils.deliverError(call, e, callback);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }

    private void deliverError(final Call call, final Exception e, final StringCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, 0);
            }
        });
    }
}
