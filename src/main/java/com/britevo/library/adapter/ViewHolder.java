/*
 * Caches an inflated row view and the child views found in it, so each row layout is inflated once
 * and each id is looked up once per row. The holder is stored as the row's tag; on reuse, get
 * reads it back and only updates the position.
 */
package com.britevo.library.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 列表项的视图缓存,复用时更新位置
 */
public class ViewHolder {

	private SparseArray<View> views = new SparseArray<View>();
	private View convertView;
	private int position;

	private ViewHolder(Context context, ViewGroup parent, int layoutRes) {
		convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
		// The tag is what lets get() recover this holder from a recycled convertView.
		convertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutRes, int position) {
		// A non-null convertView is taken to have been inflated by this class, since its tag is
		// cast straight to ViewHolder.
		ViewHolder holder = convertView == null ? new ViewHolder(context, parent, layoutRes) : (ViewHolder) convertView.getTag();
		holder.position = position;
		return holder;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = views.get(viewId);
		// An id missing from the row is cached as null, so the lookup is repeated on every call
		// for that id.
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (V) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView textView = getView(viewId);
		textView.setText(text);
		return this;
	}

	public View getConvertView() {
		return convertView;
	}

	public int getPosition() {
		return position;
	}
}
