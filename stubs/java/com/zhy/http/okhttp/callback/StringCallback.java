// Stand-in for okhttputils' StringCallback (com.zhy.http.okhttp.callback), which no registry
// serves: the two answers the app implements. OkHttpUtils calls them on the main thread; id is the
// request's id (always 0 here, as no caller sets one).
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
