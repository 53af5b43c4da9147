/*
 * Runs one HTTP request on an AsyncTask background thread and hands the response text either to a
 * RequestCallback or, when none is given, to a Handler as a message. The requestHttpType field
 * picks the NetworkUtil call. An empty type falls back to a form POST with an "id" pair, or to a
 * plain GET when no parameters are passed. When showLoading is set, loading-indicator messages are
 * sent to the handler around the request. Failures become a result string rather than an
 * exception, so onPostExecute receives them like any other result.
 */
package com.britevo.library.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;
import com.britevo.library.R;
import com.britevo.library.config.StephenConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestAsyncTask extends AsyncTask<String, Integer, String> {
    private String requestHttpType;
    private String requestWebUrl;
    private int requestHttpCode;
    private Handler mainHandler;
    private boolean showLoading = false;
    private Context activity;
    private RequestCallback requestCallback = null;

    /**
     * Handler-mode constructor: no callback is set, so onPostExecute posts the result as
     * msg_returnJson and carries requestHttpCode in arg1.
     */
    public RequestAsyncTask(Context activity, Handler mainHandler, String requestWebUrl, int requestHttpCode, String requestHttpType, boolean showLoading) {
        this.activity = activity;
        this.mainHandler = mainHandler;
        this.requestWebUrl = requestWebUrl;
        this.requestHttpCode = requestHttpCode;
        this.requestHttpType = requestHttpType;
        this.showLoading = showLoading;
        this.requestCallback = null;
        LogUtils.d("Http Request Url:" + requestWebUrl);
    }

    /**
     * Callback-mode constructor: requestHttpCode keeps its default 0, because results go to the
     * callback rather than into a Message.
     */
    public RequestAsyncTask(Context activity, Handler mainHandler, String requestWebUrl, String requestHttpType, boolean showLoading, RequestCallback requestCallback) {
        this.activity = activity;
        this.mainHandler = mainHandler;
        this.requestWebUrl = requestWebUrl;
        this.requestHttpType = requestHttpType;
        this.showLoading = showLoading;
        this.requestCallback = requestCallback;
        LogUtils.d("Http Request Url:" + requestWebUrl);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Runs on the UI thread before doInBackground, and the show message goes out only when a
        // handler exists.
        if (showLoading && mainHandler != null) {
            mainHandler.sendEmptyMessage(StephenConfig.msg_showLoading);
        }

        if (requestCallback != null) {
            requestCallback.onRequestPrepare();
        }
    }

    @Override
    protected String doInBackground(String... requestParams) {
        String resultStr = "";
        try {
            if (requestParams != null && requestParams.length > 0) {
                LogUtils.d("Http Request Params:" + requestParams[0]);
            }
            // With no type, a first parameter is sent as form field "id" by POST, and no
            // parameters means a GET of the bare URL.
            if (TextUtils.isEmpty(requestHttpType)) {
                if (requestParams != null && requestParams.length > 0) {
                    List<NameValuePair> NameValuePairParams = new ArrayList<NameValuePair>();
                    NameValuePairParams.add(new BasicNameValuePair("id", requestParams[0]));
                    resultStr = NetworkUtil.sendPostRequest(activity, requestWebUrl, NameValuePairParams);
                } else {
                    resultStr = NetworkUtil.sendGetRequest(activity, requestWebUrl);
                }
            } else {
                if (requestHttpType.equals("GET"))
                {
                    resultStr = NetworkUtil.RequestHttpGet(activity, requestWebUrl);
                } else if (requestHttpType.equals("POST"))
                {
                    // POST and PUT send requestParams[0] as the body, so execute() needs at least
                    // one argument. Without one, the ArrayIndexOutOfBoundsException is caught
                    // below and returned as an error string.
                    resultStr = NetworkUtil.RequestHttpPost(activity,
                            requestWebUrl, requestParams[0]);
                } else if (requestHttpType.equals("PUT")) {
                    resultStr = NetworkUtil.RequestHttpPut(activity,
                            requestWebUrl, requestParams[0]);
                } else if (requestHttpType.equals("DELETE"))
                {
                    resultStr = NetworkUtil.RequestHttpDelete(activity,
                            requestWebUrl);
                } else {
                    // An unrecognized type skips the request and returns a message string as the
                    // result. Matching is case-sensitive, so "get" lands here.
                    resultStr = activity
                            .getString(R.string.NetworkRequestExceptionStr) +"访问方式为空!请求取消!";
                }
            }
        } catch (Exception e) {
            // Any exception, network failures included, becomes the localized prefix plus the
            // exception message and is returned as a normal result. Because of this, the
            // callback's onException is not called from this class.
            resultStr = activity
                    .getString(R.string.NetworkRequestExceptionStr) + e.getMessage();
        }
        return resultStr;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (requestCallback != null) {
            // Reads two values: index 0 goes to max and index 1 to progress, so any
            // publishProgress call must supply both.
            requestCallback.onChangeProgress(progress[0], progress[1]);
        }
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(String resultJson) {
        LogUtils.d("Http Request Result:" + resultJson);
        if (requestCallback != null) {
            // In callback mode, msg_closeLoading is sent only after the callback has handled the
            // result.
            requestCallback.onCompleted(resultJson);
            if (showLoading && mainHandler != null) {
                mainHandler.sendEmptyMessage(StephenConfig.msg_closeLoading);
            }
        } else {
            Message msg = Message.obtain();
            msg.what = StephenConfig.msg_returnJson;
            msg.arg1 = requestHttpCode;
            msg.obj = resultJson;
            // In handler mode no close message is sent. Instead arg2 is 1 when showLoading was set
            // and 0 otherwise, and the receiver acts on it.
            if (showLoading) {
                msg.arg2 = 1;
            }
            if (mainHandler != null) {
                mainHandler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onCancelled() {
        // Cancellation is reported only to a callback; a handler-mode task sends no message here.
        super.onCancelled();

        if (requestCallback != null) {
            requestCallback.onCancel();
        }
    }
}
