/*
 * Tests StephenCommonXRefreshView as a pull-to-refresh wrapper and as a page counter. The first
 * test wraps a ListView inside its parent, then feeds ten-step drags through dispatchTouchEvent. A
 * sideways drag does nothing. A pull down calls onRefresh once, and stopRefresh collapses the top
 * part. A pull up calls onLoadMore, and stopLoadMore collapses the bottom part. The second test
 * walks the request and current page counters for 45 items at 20 per page.
 */
package com.britevo.library.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.britevo.library.xrefreshview.XRefreshView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StephenCommonXRefreshViewTest {

	@Test
	public void pullDownRefreshesAndPullUpLoadsMore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		ListView listView = new ListView(activity);
		listView.setId(1001);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("张三", "李四")));
		root.addView(listView);
		StephenCommonXRefreshView refreshHelper = new StephenCommonXRefreshView(activity, true, true);
		activity.setContentView(refreshHelper.initAndInjectXRefreshViewForPartView(listView, root));
		// Idling runs the first layout, so the drags below land on a measured view.
		shadowOf(Looper.getMainLooper()).idle();
		XRefreshView refreshView = refreshHelper.getRefreshView();
		assertEquals(refreshView, listView.getParent());

		final List<String> calls = new ArrayList<String>();
		refreshHelper.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh() {
				calls.add("refresh");
			}

			@Override
			public void onLoadMore(boolean isSilence) {
				calls.add("loadMore");
			}
		});

		// A 20 px sideways drag starts neither a refresh nor a load-more.
		drag(refreshView, 100, 100, 120, 100);
		assertTrue(calls.isEmpty());
		// A 400 px pull down triggers onRefresh.
		drag(refreshView, 100, 100, 100, 500);
		assertEquals(Arrays.asList("refresh"), calls);
		// While refreshing no second pull starts.
		drag(refreshView, 100, 100, 100, 500);
		assertEquals(1, calls.size());
		refreshHelper.stopRefresh();
		// stopRefresh returns the refresh view's first child to height 0.
		assertEquals(0, refreshView.getChildAt(0).getLayoutParams().height);

		// A 400 px pull up then triggers onLoadMore.
		drag(refreshView, 100, 500, 100, 100);
		assertEquals(Arrays.asList("refresh", "loadMore"), calls);
		refreshHelper.stopLoadMore();
		// stopLoadMore returns the last child to height 0.
		assertEquals(0, refreshView.getChildAt(refreshView.getChildCount() - 1).getLayoutParams().height);
	}

	@Test
	public void loadMoreStopsAtTheLastPageAndAFailedPageIsAskedAgain() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		StephenCommonXRefreshView paging = new StephenCommonXRefreshView(activity, true, true);
		// 45 items at 20 per page make 3 pages of 20, 20 and 5 items.
		paging.setTotalPageNum(45, 20);
		// addCurReqPageNum sets the request page to the current page + 1 and returns true while
		// that page exists. The current page moves only with addCurPageNum, here from 1 to 2 to 3.
		assertTrue(paging.addCurReqPageNum());
		assertEquals(2, paging.getCurReqPageNum());
		// Page 2 failed: the next request asks for page 2 again.
		assertTrue(paging.addCurReqPageNum());
		assertEquals(2, paging.getCurReqPageNum());
		paging.addCurPageNum();
		assertTrue(paging.addCurReqPageNum());
		paging.addCurPageNum();
		// At page 3 of 3 there is no next page, so false is returned and the current page stays 3.
		assertFalse(paging.addCurReqPageNum());
		assertEquals(3, paging.getCurPageNum());
	}

	/**
	 * Ten MOVE events 10 ms apart carry the pointer in equal steps, 40 px each for a 400 px drag,
	 * followed by an UP at the end point. Idling afterwards runs any callbacks the view posted.
	 */
	private static void drag(XRefreshView view, float fromX, float fromY, float toX, float toY) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int step = 1; step <= 10; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, toX, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
