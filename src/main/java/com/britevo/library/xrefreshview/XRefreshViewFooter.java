/*
 * Footer that implements IFooterCallBack; each state call shows or hides the progress bar and
 * swaps the hint text. Its full height is the layout height of the inflated content, which
 * XRefreshView compares with the visible height it sets. After callWhenNotAutoLoadMore the hint
 * reads as a tap-to-load prompt, and a tap starts loading and calls the stored listener directly.
 */
package com.britevo.library.xrefreshview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.britevo.library.R;
import com.britevo.library.xrefreshview.callback.IFooterCallBack;

/**
 * 上拉加载更多的底部视图;XRefreshView控制其可见高度,内容贴顶显示
 */
public class XRefreshViewFooter extends FrameLayout implements IFooterCallBack {

	private View contentView, progressBar;
	private TextView hintT;
	/**
	 * Set only by callWhenNotAutoLoadMore; while null, taps on the hint do nothing.
	 */
	private XRefreshView.XRefreshViewListener clickLoadListener;

	public XRefreshViewFooter(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.xrefreshview_footer, this);
		contentView = findViewById(R.id.xrefreshview_footer_content);
		progressBar = findViewById(R.id.xrefreshview_footer_progressbar);
		hintT = (TextView) findViewById(R.id.xrefreshview_footer_hint_textview);
		hintT.setText(R.string.xrefreshview_footer_hint_normal);
		//结束状态下点击提示文字再加载
		hintT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickLoadListener != null) {
					// The loading state is shown before the listener is called, so it is already
					// visible when loading starts.
					onStateRefreshing();
					clickLoadListener.onLoadMore(false);
				}
			}
		});
	}

	@Override
	public void onStateReady() {
		progressBar.setVisibility(View.GONE);
		hintT.setText(R.string.xrefreshview_footer_hint_ready);
	}

	@Override
	public void onStateRefreshing() {
		progressBar.setVisibility(View.VISIBLE);
		hintT.setText(R.string.xrefreshview_footer_hint_loading);
	}

	@Override
	public void onStateComplete() {
		progressBar.setVisibility(View.GONE);
		hintT.setText(R.string.xrefreshview_footer_hint_complete);
	}

	@Override
	public void show(boolean show) {
		setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onStateFinish(boolean hideFooter) {
		progressBar.setVisibility(View.GONE);
		hintT.setText(R.string.xrefreshview_footer_hint_normal);
		// With hideFooter true the whole footer is hidden, not just reset.
		show(!hideFooter);
	}

	@Override
	public void callWhenNotAutoLoadMore(XRefreshView.XRefreshViewListener xRefreshViewListener) {
		clickLoadListener = xRefreshViewListener;
		hintT.setText(R.string.xrefreshview_footer_hint_click);
	}

	@Override
	public int getFooterHeight() {
		// Read from layout params, not the measured height, so the value is there before layout
		// and does not shrink while the footer itself is collapsed.
		return contentView.getLayoutParams().height;
	}

	@Override
	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}
}
