// Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils.http), which no registry serves: what a
// finished download hands to RequestCallBack.onSuccess (the app only names the type).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
