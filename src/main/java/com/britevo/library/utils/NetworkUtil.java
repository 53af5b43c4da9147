/*
 * Blocking HTTP helpers over one shared OkHttpClient: each public request method builds a body
 * (form, multipart or JSON) and hands it to execute, which checks connectivity, runs the call on
 * the calling thread and returns either the response text or an error string. Callers tell success
 * from failure only by that text. As calls block, they must run off the Android main thread.
 */
package com.britevo.library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.britevo.library.R;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.NameValuePair;

/**
 * HTTP请求(okhttp3)。请求结果为响应内容;失败时不抛出异常,而是返回含有以下资源字符串之一的提示:
 * 无网络为NetworkNotConnErrorStr,响应码不是2xx为NetworkRequestErrorCode加响应码,
 * 请求异常为NetworkRequestExceptionStr加异常信息。
 * 参数cert为证书文件名,应用未带证书,使用系统信任的证书。
 */
public class NetworkUtil {

	/**
	 * JSON bodies are sent as UTF-8 and files as raw octets.
	 */
	private static final MediaType JsonType = MediaType.parse("application/json; charset=utf-8");
	private static final MediaType FileType = MediaType.parse("application/octet-stream");
	/**
	 * A single client for all calls, so its connection pool is shared.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	public static boolean isConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the active network counts; none, or one still connecting, means offline.
		NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * 地址能否访问(响应码为2xx)
	 */
	public static boolean checkURL(String url) {
		try {
			Response response = client.newCall(new Request.Builder().url(url).build()).execute();
			response.close();
			// isSuccessful only reads the status code, which is still available after close().
			return response.isSuccessful();
		} catch (Exception e) {
			// Any failure, including a malformed URL, counts as unreachable.
			return false;
		}
	}

	// ****************************表单方式
	public static String sendGetRequest(Context context, String url) {
		return RequestHttpGet(context, url);
	}

	public static String sendGetRequest(Context context, String url, String cert) {
		return RequestHttpGet(context, url);
	}

	public static String sendPostRequest(Context context, String url, List<NameValuePair> params) {
		FormBody.Builder formBody = new FormBody.Builder();
		if (params != null) {
			for (NameValuePair param : params) {
				// Null values are sent as empty fields instead of being dropped.
				formBody.add(param.getName(), param.getValue() != null ? param.getValue() : "");
			}
		}
		return execute(context, url, "POST", formBody.build());
	}

	public static String sendPostRequest(Context context, String url, String cert, List<NameValuePair> params) {
		return sendPostRequest(context, url, params);
	}

	/**
	 * 上传一个文件,表单字段名为formKey
	 */
	public static String sendPostUploadFile(Context context, String url, String formKey, String filePath) {
		File file = new File(filePath);
		// The part is named formKey and carries the file's own name; the file is read when the
		// request is written.
		RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart(formKey, file.getName(), RequestBody.create(FileType, file)).build();
		return execute(context, url, "POST", body);
	}

	/**
	 * 表单字段及文件(Map的键为字段名)一起上传
	 */
	public static String sendPostInfoAndUploadFile(Context context, String url, List<NameValuePair> params, Map<String, File> files) {
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (params != null) {
			for (NameValuePair param : params) {
				body.addFormDataPart(param.getName(), param.getValue() != null ? param.getValue() : "");
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> file : files.entrySet()) {
				// One part per map entry, added after all text fields.
				body.addFormDataPart(file.getKey(), file.getValue().getName(), RequestBody.create(FileType, file.getValue()));
			}
		}
		return execute(context, url, "POST", body.build());
	}

	// ****************************JSON方式
	public static String RequestHttpGet(Context context, String url) {
		return execute(context, url, "GET", null);
	}

	public static String RequestHttpGet(Context context, String url, String cert) {
		return RequestHttpGet(context, url);
	}

	public static String RequestHttpPost(Context context, String url, String jsonBody) {
		// A null body becomes an empty string, since OkHttp requires a body for POST.
		return execute(context, url, "POST", RequestBody.create(JsonType, jsonBody != null ? jsonBody : ""));
	}

	public static String RequestHttpPost(Context context, String url, String cert, String jsonBody) {
		return RequestHttpPost(context, url, jsonBody);
	}

	public static String RequestHttpPut(Context context, String url, String jsonBody) {
		// Same null handling as POST, since PUT also requires a body.
		return execute(context, url, "PUT", RequestBody.create(JsonType, jsonBody != null ? jsonBody : ""));
	}

	public static String RequestHttpDelete(Context context, String url) {
		// DELETE is sent without a body.
		return execute(context, url, "DELETE", null);
	}

	private static String execute(Context context, String url, String method, RequestBody body) {
		if (!isConnected(context)) {
			// Checked first, so no call is attempted while offline.
			return context.getString(R.string.NetworkNotConnErrorStr);
		}
		try {
			// GET and DELETE pass a null body, which method() accepts only for methods that permit
			// none.
			Response response = client.newCall(new Request.Builder().url(url).method(method, body).build()).execute();
			try {
				// A non-2xx reply gives the error prefix followed by the code, e.g. the prefix
				// plus 404.
				if (!response.isSuccessful()) {
					return context.getString(R.string.NetworkRequestErrorCode) + response.code();
				}
				// The body is read fully before the finally block closes the response.
				return response.body().string();
			} finally {
				response.close();
			}
		} catch (Exception e) {
			// If the exception has no message, string concatenation appends the text null.
			return context.getString(R.string.NetworkRequestExceptionStr) + e.getMessage();
		}
	}
}
