/*
 * Header that implements IHeaderCallBack; its state calls toggle the progress bar and switch the
 * hint between normal, ready, refreshing and finished. setRefreshTime shows how long ago the last
 * refresh finished. Its full height is the layout height of the inflated content, which
 * XRefreshView compares with the visible height it sets to decide when release will refresh.
 */
package com.britevo.library.xrefreshview;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.britevo.library.R;
import com.britevo.library.xrefreshview.callback.IHeaderCallBack;

/**
 * 下拉刷新的头部视图;XRefreshView控制其可见高度,内容贴底显示
 */
public class XRefreshViewHeader extends FrameLayout implements IHeaderCallBack {

	private View contentView, progressBar;
	private TextView hintT, timeT;

	public XRefreshViewHeader(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.xrefreshview_header, this);
		contentView = findViewById(R.id.xrefreshview_header_content);
		progressBar = findViewById(R.id.xrefreshview_header_progressbar);
		hintT = (TextView) findViewById(R.id.xrefreshview_header_hint_textview);
		timeT = (TextView) findViewById(R.id.xrefreshview_header_time);
		// Starts out showing the normal hint.
		onStateNormal();
	}

	@Override
	public void onStateNormal() {
		progressBar.setVisibility(View.GONE);
		hintT.setText(R.string.xrefreshview_header_hint_normal);
	}

	@Override
	public void onStateReady() {
		progressBar.setVisibility(View.GONE);
		hintT.setText(R.string.xrefreshview_header_hint_ready);
	}

	@Override
	public void onStateRefreshing() {
		progressBar.setVisibility(View.VISIBLE);
		hintT.setText(R.string.xrefreshview_header_hint_refreshing);
	}

	@Override
	public void onStateFinish() {
		progressBar.setVisibility(View.GONE);
		hintT.setText(R.string.xrefreshview_header_hint_finish);
	}

	@Override
	public void setRefreshTime(long lastRefreshTime) {
		// Zero or negative times, such as XRefreshView's -1 before any refresh, leave the time
		// label as it was.
		if (lastRefreshTime > 0) {
			timeT.setVisibility(View.VISIBLE);
			// The relative text is computed once, against the time of this call, and is not
			// updated afterwards.
			timeT.setText(getContext().getString(R.string.xrefreshview_header_last_time,
					DateUtils.getRelativeTimeSpanString(lastRefreshTime)));
		}
	}

	@Override
	public void onHeaderMove(double visibleRatio, int headerHeight, int visibleHeight) {
	}

	@Override
	public void show() {
		setVisibility(View.VISIBLE);
	}

	@Override
	public void hide() {
		setVisibility(View.GONE);
	}

	@Override
	public int getHeaderHeight() {
		// Read from layout params, so the full height is known even while the header is collapsed
		// to zero.
		return contentView.getLayoutParams().height;
	}
}
