/*
 * Runs one HTTP request off the UI thread and hands the response text back either to a
 * RequestCallback or, when none is set, to the caller's Handler as a message. The constructor
 * chosen sets the mode: the two without a parameter list set isParamJson and use the RequestHttp
 * and upload calls, while the two taking a NameValuePair list use the form-style send calls and an
 * optional file map. doInBackground picks the NetworkUtil call by the type string, and
 * onPreExecute and onPostExecute drive an optional loading window through Handler messages. Any
 * failure becomes a string prefixed with the localized exception text rather than a thrown error.
 */
package com.britevo.library.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.britevo.library.R;
import com.britevo.library.config.StephenConfig;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class StephenRequestAsyncTask extends AsyncTask<String, Integer, String>
{
	private Context activity;
	private Handler mainHandler;
	private String requestWebUrl;
	/**
	 * Stays -1 when the callback constructor is used. It only tags log lines and becomes arg1 of
	 * the result message.
	 */
	private int requestHttpCode = -1;
	private String requestHttpType;
	private boolean showLoading = false;
	private boolean isParamJson = true;
	private RequestCallback requestCallback = null;
	private List<NameValuePair> nameValuePairParams = null;
	private Map<String, File> uploadFileMap = null;

	/**
	 * Handler mode: no callback is set, so onPostExecute delivers the result as a msg_returnJson
	 * message to mainHandler.
	 */
	public StephenRequestAsyncTask(Context activity, Handler mainHandler, String requestWebUrl, int requestHttpCode, String requestHttpType, boolean showLoading)
	{
		// 所有请求请传递json格式的数据
		this.isParamJson = true;
		this.activity = activity;
		this.mainHandler = mainHandler;
		this.requestWebUrl = requestWebUrl;
		this.requestHttpCode = requestHttpCode;
		this.requestHttpType = requestHttpType;
		this.showLoading = showLoading;
		this.requestCallback = null;
	}

	/**
	 * Form mode without files. Only GET and POST have form branches here; UPLOAD also needs
	 * uploadFileMap, which stays null with this constructor.
	 */
	public StephenRequestAsyncTask(Context activity, Handler mainHandler, String requestWebUrl, int requestHttpCode, String requestHttpType, boolean showLoading,
			List<NameValuePair> nameValuePairParams)
	{
		this.isParamJson = false;
		this.activity = activity;
		this.mainHandler = mainHandler;
		this.requestWebUrl = requestWebUrl;
		this.requestHttpCode = requestHttpCode;
		this.requestHttpType = requestHttpType;
		this.showLoading = showLoading;
		this.nameValuePairParams = nameValuePairParams;
	}

	public StephenRequestAsyncTask(Context activity, Handler mainHandler, String requestWebUrl, int requestHttpCode, String requestHttpType, boolean showLoading,
			List<NameValuePair> nameValuePairParams, Map<String, File> uploadFileMap)
	{
		this.isParamJson = false;
		this.activity = activity;
		this.mainHandler = mainHandler;
		this.requestWebUrl = requestWebUrl;
		this.requestHttpCode = requestHttpCode;
		this.requestHttpType = requestHttpType;
		this.showLoading = showLoading;
		this.nameValuePairParams = nameValuePairParams;
		this.uploadFileMap = uploadFileMap;
	}

	/**
	 * Callback mode: requestHttpCode is not assigned, so logs show -1, and the result goes to
	 * onCompleted instead of a Handler message.
	 */
	public StephenRequestAsyncTask(Context activity, Handler mainHandler, String requestWebUrl, String requestHttpType, boolean showLoading, RequestCallback requestCallback)
	{
		// 所有请求请传递json格式的数据
		this.isParamJson = true;
		this.activity = activity;
		this.mainHandler = mainHandler;
		this.requestWebUrl = requestWebUrl;
		this.requestHttpType = requestHttpType;
		this.showLoading = showLoading;
		this.requestCallback = requestCallback;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// The loading message is sent only when a handler exists. With showLoading set and a null
		// handler, nothing is shown and nothing needs closing later.
		if (showLoading)
		{
			if (mainHandler != null)
			{
				mainHandler.sendEmptyMessage(StephenConfig.msg_showLoading);// 打开加载窗口
			}
		}
		if (requestCallback != null)
		{
			// Runs on the UI thread before doInBackground starts.
			requestCallback.onRequestPrepare();
		}
	}

	/**
	 * What the execute arguments mean depends on the type. In JSON mode, GET reads params[0],
	 * POST reads params[0] and params[1], PUT reads the body in params[1], and UPLOAD takes the
	 * key from params[0] and the file path from params[1]. In form mode, GET and POST read
	 * params[0].
	 */
	@Override
	protected String doInBackground(String... params)
	{
		String responseJson;
		try
		{
			if (isParamJson)
			{
				// A null requestHttpType throws here. The catch below turns that into an error
				// string, as it does for a missing params entry.
				if (requestHttpType.equals("GET"))
				{
					StephenToolUtils.LogD("(" + requestHttpCode + ")网络请求Url及参数==>" + requestWebUrl);
					responseJson = NetworkUtil.RequestHttpGet(activity, requestWebUrl, params[0]);
				}
				else if (requestHttpType.equals("POST"))
				{
					StephenToolUtils.LogD("(" + requestHttpCode + ")网络请求Url==>" + requestWebUrl);
					StephenToolUtils.LogD("(" + requestHttpCode + ")网络请求参数==>" + params[1]);
					responseJson = NetworkUtil.RequestHttpPost(activity, requestWebUrl, params[0], params[1]);
				}
				else if (requestHttpType.equals("PUT"))
				{
					StephenToolUtils.LogD("(" + requestHttpCode + ")网络请求Url==>" + requestWebUrl);
					StephenToolUtils.LogD("(" + requestHttpCode + ")网络请求参数==>" + params[1]);
					responseJson = NetworkUtil.RequestHttpPut(activity, requestWebUrl, params[1]);
				}
				else if (requestHttpType.equals("DELETE"))
				{
					StephenToolUtils.LogD("(" + requestHttpCode + ")网络请求Url及参数==>" + requestWebUrl);
					responseJson = NetworkUtil.RequestHttpDelete(activity, requestWebUrl);
				}
				else if (requestHttpType.equals("UPLOAD"))
				{
					StephenToolUtils.LogD("(" + requestHttpCode + ")网络请求Url==>" + requestWebUrl);
					StephenToolUtils.LogD("(" + requestHttpCode + ")网络请求参数==>Key:" + params[0] + "\n" + "==>FilePath:" + params[1]);
					responseJson = NetworkUtil.sendPostUploadFile(activity, requestWebUrl, params[0], params[1]);
				}
				else
				{
					// An unknown type is not thrown. It comes back as text, and receivers get it
					// like any other response.
					responseJson = activity.getString(R.string.NetworkRequestExceptionStr) + "访问方式不存在!请求取消!";
				}
			}
			else
			{
				if (requestHttpType.equals("GET"))
				{
					StephenToolUtils.LogD("(" + requestHttpCode + ")网络请求Url及参数==>" + requestWebUrl);
					responseJson = NetworkUtil.sendGetRequest(activity, requestWebUrl, params[0]);
				}
				else if (requestHttpType.equals("POST"))
				{
					StephenToolUtils.LogD("(" + requestHttpCode + ")网络请求Url==>" + requestWebUrl);
					StephenToolUtils.LogD("(" + requestHttpCode + ")网络请求参数==>" + JsonUtil.toJson(nameValuePairParams));
					responseJson = NetworkUtil.sendPostRequest(activity, requestWebUrl, params[0], nameValuePairParams);
				}
				else if (requestHttpType.equals("UPLOAD"))
				{
					StephenToolUtils.LogD("(" + requestHttpCode + ")网络请求Url==>" + requestWebUrl);
					StephenToolUtils.LogD(
							"(" + requestHttpCode + ")网络请求参数==>Params:" + JsonUtil.toJson(JsonUtil.toJson(nameValuePairParams)) + "\n" + "==>Files:" + JsonUtil.toJson(uploadFileMap));
					responseJson = NetworkUtil.sendPostInfoAndUploadFile(activity, requestWebUrl, nameValuePairParams, uploadFileMap);
				}
				else
				{
					responseJson = activity.getString(R.string.NetworkRequestExceptionStr) + "访问方式不存在!请求取消!";
				}
			}
		}
		catch (Exception e)
		{
			// If the exception has no message, the concatenation appends "null" after the prefix.
			responseJson = activity.getString(R.string.NetworkRequestExceptionStr) + e.getMessage();
		}
		return responseJson;
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		if (requestCallback != null)
		{
			requestCallback.onChangeProgress(values[0], values[1]);// 更新进度
		}
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String responseJson)
	{
		// HTML is stripped only from the logged copy when special characters are found. The string
		// passed on stays unchanged.
		StephenToolUtils.LogD("(" + requestHttpCode + ")网络请求结果==>" + (HtmlRegexpUtil.hasSpecialChars(responseJson) ? HtmlRegexpUtil.filterHtml(responseJson) : responseJson));
		if (requestCallback != null)
		{
			requestCallback.onCompleted(responseJson);// 请求完成回调
			// In callback mode the loading window is closed here, after onCompleted returns.
			if (showLoading)
			{
				if (mainHandler != null)
				{
					mainHandler.sendEmptyMessage(StephenConfig.msg_closeLoading);// 关闭加载窗口
				}
			}
		}
		else
		{
			// In handler mode the loading window is not closed here. arg2 = 1 tells the receiver
			// that one was opened, and arg2 stays 0 otherwise.
			Message msg = Message.obtain();
			msg.what = StephenConfig.msg_returnJson;// 请求完成
			msg.arg1 = requestHttpCode;// 请求码
			msg.obj = responseJson;// 请求结果
			if (showLoading)
			{
				msg.arg2 = 1;// 是否显示了加载窗口
			}
			// Without a handler in this mode the result is dropped.
			if (mainHandler != null)
			{
				mainHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * AsyncTask calls this instead of onPostExecute once the task is cancelled. Neither
	 * onCompleted nor the result message is delivered, and only a callback is told.
	 */
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		if (requestCallback != null)
		{
			requestCallback.onCancel();
		}
	}

	/**
	 * Every method runs on the UI thread, because the AsyncTask hooks above invoke them. The
	 * boolean returned by onCancel is ignored here.
	 */
	public interface RequestCallback
	{
		public abstract void onRequestPrepare();

		public abstract void onChangeProgress(int progress, int count);

		public abstract void onCompleted(String responseJson);

		public abstract boolean onCancel();
	}
}
