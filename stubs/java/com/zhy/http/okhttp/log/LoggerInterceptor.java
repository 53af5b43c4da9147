// Stand-in for okhttputils' LoggerInterceptor (com.zhy.http.okhttp.log), which no registry serves:
// an okhttp3 Interceptor that writes each request and its answer's status to android.util.Log
// under the given tag. Bodies are not read, so streams and downloads pass through untouched.
package com.zhy.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggerInterceptor implements Interceptor {

    private final String tag;

    public LoggerInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        Log.d(tag, response.code() + " " + response.message() + " <- " + request.url());
        return response;
    }
}
