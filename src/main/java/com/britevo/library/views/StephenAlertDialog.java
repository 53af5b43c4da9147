/*
 * Builds a titleless dialog from a fixed layout: the Builder records title, message, an optional
 * custom content view and two buttons, and create() inflates the layout, hides empty parts, wires
 * the buttons and sizes the window. Each button click calls its listener with the matching which
 * value and dismisses unless the listener returns true; a button with no listener just dismisses.
 * When both button texts are empty the whole button row is hidden.
 */
package com.britevo.library.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.britevo.library.R;

/**
 * 通用提示对话框:标题、信息或自定义内容视图,以及左右两个按钮(文字为空时不显示)
 */
public class StephenAlertDialog extends Dialog {

	/**
	 * 按钮点击回调,返回true时对话框保持显示,返回false时关闭
	 */
	public interface OnStephenClickListener {
		boolean onClick(DialogInterface dialog, int which);
	}

	public StephenAlertDialog(Context context) {
		super(context);
		// The no-title feature has to be requested before any content is set, which is why it
		// happens here, ahead of the setContentView in create().
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context context;
		private String title, message, leftBtnText, rightBtnText;
		private View contentView;
		private ViewGroup.LayoutParams contentViewParams;
		private OnStephenClickListener leftListener, rightListener;
		/**
		 * Defaults to true so Back cancels the dialog unless the builder turns it off.
		 */
		private boolean cancelable = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		public Builder setContentViewParams(ViewGroup.LayoutParams contentViewParams) {
			this.contentViewParams = contentViewParams;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/**
		 * 左按钮,回调的which为DialogInterface.BUTTON_NEGATIVE
		 */
		public Builder setLeftButton(String text, OnStephenClickListener listener) {
			this.leftBtnText = text;
			this.leftListener = listener;
			return this;
		}

		/**
		 * 右按钮,回调的which为DialogInterface.BUTTON_POSITIVE
		 */
		public Builder setRightButton(String text, OnStephenClickListener listener) {
			this.rightBtnText = text;
			this.rightListener = listener;
			return this;
		}

		public StephenAlertDialog create() {
			final StephenAlertDialog dialog = new StephenAlertDialog(context);
			// Inflating with a null parent drops the root's layout params; the window size set
			// below decides the width instead.
			View mainV = LayoutInflater.from(context).inflate(R.layout.stephen_alert_dialog, null);
			setTextOrHide((TextView) mainV.findViewById(R.id.alertTitleT), title);
			setTextOrHide((TextView) mainV.findViewById(R.id.alertMessageT), message);
			if (contentView != null) {
				FrameLayout contentFl = (FrameLayout) mainV.findViewById(R.id.alertContentFl);
				contentFl.setVisibility(View.VISIBLE);
				if (contentViewParams != null) {
					// Copying the given params into FrameLayout.LayoutParams keeps width and
					// height but no gravity; without params addView uses the FrameLayout defaults.
					contentFl.addView(contentView, new FrameLayout.LayoutParams(contentViewParams));
				} else {
					contentFl.addView(contentView);
				}
			}
			initButton(dialog, (Button) mainV.findViewById(R.id.alertLeftBtn), leftBtnText, leftListener, DialogInterface.BUTTON_NEGATIVE);
			initButton(dialog, (Button) mainV.findViewById(R.id.alertRightBtn), rightBtnText, rightListener, DialogInterface.BUTTON_POSITIVE);
			if (TextUtils.isEmpty(leftBtnText) && TextUtils.isEmpty(rightBtnText)) {
				mainV.findViewById(R.id.alertBtnLy).setVisibility(View.GONE);
			}
			dialog.setContentView(mainV);
			dialog.setCancelable(cancelable);
			if (dialog.getWindow() != null) {
				// The width is fixed at 85% of the screen width in pixels, e.g. 918 on a
				// 1080-pixel screen, and the height wraps the content.
				int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
				dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			return dialog;
		}

		private void setTextOrHide(TextView textView, String text) {
			textView.setText(text);
			// The text is set before the visibility check, so a hidden view still holds it; null
			// or empty text hides the view.
			textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		}

		private void initButton(final StephenAlertDialog dialog, Button button, String text, final OnStephenClickListener listener, final int which) {
			setTextOrHide(button, text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The null check short-circuits, so a missing listener goes straight to
					// dismiss.
					if (listener == null || !listener.onClick(dialog, which)) {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
