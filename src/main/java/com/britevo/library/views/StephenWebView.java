/*
 * WebView subclass that adds nothing; both constructors pass straight to WebView.
 */
package com.britevo.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class StephenWebView extends WebView {

	public StephenWebView(Context context) {
		super(context);
	}

	public StephenWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
