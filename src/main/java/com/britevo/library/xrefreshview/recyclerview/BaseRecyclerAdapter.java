/*
 * Adapter base whose subclasses may set a header view at position 0 and a footer view at the last
 * position; these checks tell those positions apart from data items.
 */
package com.britevo.library.xrefreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView适配器基类:可带一个头部视图(第一项)和一个底部视图(最后一项)
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	protected View customHeaderView;
	protected View customFooterView;

	public boolean isHeader(int position) {
		return customHeaderView != null && position == 0;
	}

	public boolean isFooter(int position) {
		// getItemCount has to include the footer for this to match the footer's position.
		return customFooterView != null && position == getItemCount() - 1;
	}
}
