/*
 * Sends data to the web page, optionally with a callback for the response.
 */
package com.meltavel.huizhixin.library.jsbridge;

public interface WebViewJavascriptBridge {

	void send(String data);

	void send(String data, CallBackFunction responseCallback);
}
