// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves: only
// download(...), as the app calls it, handing on to okhttp3. onStart runs on the main thread before
// the request goes out; progress, success and failure come back on the main thread too. The
// target's folders are created. With autoResume a partial file is continued when the server
// answers a Range request with 206, otherwise it is overwritten. Every caller passes
// autoRename=false, so the file always lands at target.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each download runs as a chain. A main-thread task sends the request, okhttp's callback thread
 * writes the body through save, and every report from that thread is posted back through
 * mainHandler. A single OkHttpClient, created by the first constructor, is shared by all
 * instances.
 */
public class HttpUtils {

    private static OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpUtils() {
        synchronized (HttpUtils.class) {
            if (client == null) client = new OkHttpClient();
        }
    }

    /**
     * autoRename is ignored here and nothing is returned, whereas xUtils 2's download hands back
     * an HttpHandler for the request.
     */
    public void download(final String url, final String target, final boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
                final File file = new File(target);
                final long existing = autoResume && file.exists() ? file.length() : 0;
                Request.Builder builder;
                try {
                    builder = new Request.Builder().url(url);
                } catch (IllegalArgumentException e) {
                    callBack.onFailure(new HttpException(e), e.getMessage());
                    return;
                }
                if (existing > 0) builder.header("Range", "bytes=" + existing + "-");
                client.newCall(builder.build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        fail(callBack, new HttpException(e), e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (!response.isSuccessful()) {
                                fail(callBack, new HttpException(response.message()), response.message());
                                return;
                            }
                            boolean append = existing > 0 && response.code() == 206;
                            save(response, file, append ? existing : 0, callBack);
                            final int code = response.code();
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onSuccess(new ResponseInfo<File>(file, code));
                                }
                            });
                        } catch (IOException e) {
                            fail(callBack, new HttpException(e), e.getMessage());
                        } finally {
                            response.close();
                        }
                    }
                });
            }
        });
    }

    /** Writes the body to file (after offset bytes already there), reporting progress now and then. */
    private void save(Response response, File file, long offset, final RequestCallBack<File> callBack) throws IOException {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        long length = response.body().contentLength();
        final long total = length < 0 ? -1 : offset + length;
        long current = offset;
        long reported = current;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file, offset > 0)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                if (current - reported >= 64 * 1024) {
                    reported = current;
                    postLoading(callBack, total, current);
                }
            }
        }
        postLoading(callBack, total, current);
    }

    private void postLoading(final RequestCallBack<File> callBack, final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void fail(final RequestCallBack<File> callBack, final HttpException error, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
