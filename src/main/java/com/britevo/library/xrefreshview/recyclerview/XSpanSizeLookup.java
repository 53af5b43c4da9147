/*
 * Sizes grid cells so that adapter positions reported as header or footer span the whole
 * configured span count, while every other position takes a single column.
 */
package com.britevo.library.xrefreshview.recyclerview;

import android.support.v7.widget.GridLayoutManager;

public class XSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

	private int mSpanSize = 1;

	private BaseRecyclerAdapter adapter;

	public XSpanSizeLookup(BaseRecyclerAdapter adapter, int spanSize) {
		this.adapter = adapter;
		mSpanSize = spanSize;
	}

	public int getSpanSize(int position) {
		boolean isHeaderOrFooter = adapter.isFooter(position) || adapter.isHeader(position);
		return isHeaderOrFooter ? mSpanSize : 1;
	}
}
