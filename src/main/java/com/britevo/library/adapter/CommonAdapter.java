/*
 * Generic list adapter: getView asks ViewHolder.get for a recycled or newly inflated row, then
 * hands that holder and the item at the position to the subclass's convert, so a subclass only
 * binds data. The count follows the list's current size, and a null list shows as empty.
 */
package com.britevo.library.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器:数据列表按引用保存,调用者修改同一列表后notifyDataSetChanged即可
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> datas;
	protected int itemLayoutRes;

	public CommonAdapter(Context context, List<T> datas, int itemLayoutRes) {
		this.context = context;
		this.datas = datas;
		this.itemLayoutRes = itemLayoutRes;
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an item's id changes when items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, itemLayoutRes, position);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	/**
	 * 绑定每一项的数据
	 */
	public abstract void convert(ViewHolder helper, T item);
}
