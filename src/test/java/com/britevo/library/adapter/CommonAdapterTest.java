/*
 * Checks the generic list adapter against a list the test keeps changing. Rows bind through the
 * convert callback, the count follows the shared list after notifyDataSetChanged, and a recycled
 * row is reused with its holder reporting the new position.
 */
package com.britevo.library.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

	@Test
	public void rowsBindFromTheSharedListAndARecycledRowKnowsItsNewPosition() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> customers = new ArrayList<String>(Arrays.asList("张三", "李四"));
		final int[] boundPosition = {-1};
		CommonAdapter<String> adapter = new CommonAdapter<String>(activity, customers, android.R.layout.simple_list_item_1) {
			@Override
			public void convert(ViewHolder helper, String item) {
				helper.setText(android.R.id.text1, item);
				// Records the holder's position so the recycled case can prove it was updated to
				// 2.
				boundPosition[0] = helper.getPosition();
			}
		};
		ListView listView = new ListView(activity);
		View row = adapter.getView(0, null, listView);
		assertEquals("张三", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());

		// The same list object is refilled rather than replaced, so the adapter sees three items
		// only because it holds this list.
		customers.clear();
		customers.addAll(Arrays.asList("王五", "赵六", "钱七"));
		adapter.notifyDataSetChanged();
		assertEquals(3, adapter.getCount());
		// Passing the earlier row as convertView must return that very view, rebound to the third
		// item.
		View recycled = adapter.getView(2, row, listView);
		assertSame(row, recycled);
		assertEquals("钱七", ((TextView) recycled.findViewById(android.R.id.text1)).getText().toString());
		assertEquals(2, boundPosition[0]);
	}
}
