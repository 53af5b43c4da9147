// Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils), which no registry serves: only
// display(container, uri, callBack), as the app calls it. An http(s) uri is fetched with okhttp3,
// anything else is read as a file path; BitmapFactory decodes it off the main thread and the
// callback is answered on the main thread. No cache is kept.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BitmapUtils {

    private static OkHttpClient client;

    public BitmapUtils(Context context) {
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
                        } else {
                            callBack.onLoadFailed(container, uri, null);
                        }
                    }
                });
            }
        }).start();
    }

    /** Null when the uri is empty, cannot be read or does not decode. */
    private static Bitmap load(String uri) {
        if (uri == null || uri.length() == 0) return null;
        if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
            return BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri);
        }
        synchronized (BitmapUtils.class) {
            if (client == null) client = new OkHttpClient();
        }
        try (Response response = client.newCall(new Request.Builder().url(uri).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) return null;
            byte[] data = response.body().bytes();
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
