/*
 * Vertical LinearLayout holding a header, one content view and a footer, whose layout heights it
 * sets from touch moves to show pull-to-refresh and pull-to-load-more. A drag is taken in
 * onInterceptTouchEvent once it passes the touch slop in a direction the content cannot scroll any
 * further and that pull is enabled; from then on onTouchEvent sets the header or footer height
 * from the finger's travel. refreshState and loadState go from NORMAL to READY once the visible
 * height reaches the view's full height, and on release READY becomes REFRESHING or LOADING, pins
 * the view open and calls the listener. It stays open until stopRefresh or stopLoadMore, and new
 * pulls are refused while either is running.
 */
package com.britevo.library.xrefreshview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.britevo.library.xrefreshview.callback.IFooterCallBack;
import com.britevo.library.xrefreshview.callback.IHeaderCallBack;

/**
 * 下拉刷新、上拉加载更多的容器:头部视图、内容视图(调用者addView加入)、底部视图竖直排列。
 * 内容在顶部时下拉露出头部,松开时若已拉出整个头部则刷新;内容在底部时上拉露出底部视图,同理加载更多。
 * 刷新或加载结束后由调用者调用stopRefresh/stopLoadMore收起。
 */
public class XRefreshView extends LinearLayout {

	/**
	 * 刷新和加载更多的回调
	 */
	public interface XRefreshViewListener {
		void onRefresh();

		/**
		 * @param isSilence 是否静默加载(不显示底部视图)
		 */
		void onLoadMore(boolean isSilence);
	}

	/**
	 * 空实现,按需重写
	 */
	public static class SimpleXRefreshListener implements XRefreshViewListener {
		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore(boolean isSilence) {
		}
	}

	//手指移动距离与视图拉出距离之比
	private static final float OffsetRatio = 1.8f;

	/**
	 * The header and footer fields and the two callback fields point at the same objects; the
	 * callbacks carry state changes and heights.
	 */
	private XRefreshViewHeader headerView;
	private XRefreshViewFooter footerView;
	private IHeaderCallBack headerCallBack;
	private IFooterCallBack footerCallBack;
	/**
	 * The last child added that is not the header or footer; canScrollVertically on it decides
	 * whether a pull may start.
	 */
	private View contentView;
	private XRefreshViewListener xRefreshViewListener;

	private boolean pullRefreshEnable = true, pullLoadEnable = false, moveForHorizontal = false;
	private XRefreshViewState refreshState = XRefreshViewState.STATE_NORMAL;
	private XRefreshViewState loadState = XRefreshViewState.STATE_NORMAL;
	/**
	 * -1 means no finished refresh yet; the header shows no time for values of zero or less.
	 */
	private long lastRefreshTime = -1;

	/**
	 * Minimum vertical travel in pixels before a drag counts as a pull.
	 */
	private int touchSlop;
	private float downX, downY;
	//0:未拖动 1:下拉 -1:上拉
	private int pullDirection = 0;

	public XRefreshView(Context context) {
		this(context, null);
	}

	public XRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = new XRefreshViewHeader(context);
		footerView = new XRefreshViewFooter(context);
		headerCallBack = headerView;
		footerCallBack = footerView;
		// Zero height keeps the header and footer collapsed until pulled; adding them first lets
		// addView insert content between them.
		addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(footerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Hidden at first because pullLoadEnable starts as false.
		footerCallBack.show(pullLoadEnable);
	}

	/**
	 * 内容视图放在头部与底部之间,占满剩余高度
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child == headerView || child == footerView) {
			super.addView(child, index, params);
		} else {
			// Each later content child overwrites this, so only the last one is used for scroll
			// checks.
			contentView = child;
			// Inserted just before the footer with zero height and weight 1, so it fills the
			// height left by header and footer; the caller's height is dropped and only the width
			// kept.
			super.addView(child, indexOfChild(footerView), new LinearLayout.LayoutParams(params.width, 0, 1f));
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (enable) {
			headerCallBack.show();
		} else {
			headerCallBack.hide();
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerCallBack.show(enable);
	}

	/**
	 * 为true时横向为主的拖动交给子视图处理,不触发刷新或加载
	 */
	public void setMoveForHorizontal(boolean moveForHorizontal) {
		this.moveForHorizontal = moveForHorizontal;
	}

	public void setXRefreshViewListener(XRefreshViewListener xRefreshViewListener) {
		this.xRefreshViewListener = xRefreshViewListener;
	}

	/**
	 * 刷新结束,收起头部并记录刷新时间
	 */
	public void stopRefresh() {
		if (refreshState == XRefreshViewState.STATE_REFRESHING) {
			headerCallBack.onStateFinish();
			// The time is recorded only if a refresh was actually running.
			lastRefreshTime = System.currentTimeMillis();
		}
		refreshState = XRefreshViewState.STATE_NORMAL;
		// Collapses in every case, which also resets a half-pulled header.
		setVisibleHeight(headerView, 0);
		headerCallBack.setRefreshTime(lastRefreshTime);
	}

	/**
	 * 加载更多结束,收起底部视图
	 */
	public void stopLoadMore() {
		if (loadState == XRefreshViewState.STATE_LOADING) {
			footerCallBack.onStateComplete();
		}
		loadState = XRefreshViewState.STATE_NORMAL;
		setVisibleHeight(footerView, 0);
	}

	private boolean isBusy() {
		return refreshState == XRefreshViewState.STATE_REFRESHING || loadState == XRefreshViewState.STATE_LOADING;
	}

	/**
	 * 根据拖动方向判断是否开始下拉或上拉
	 */
	private boolean checkPullStart(float dx, float dy) {
		// No pull while busy, without content, or, when moveForHorizontal is set, for a drag that
		// is more sideways than vertical.
		if (isBusy() || contentView == null || (moveForHorizontal && Math.abs(dx) > Math.abs(dy))) {
			return false;
		}
		// Example: slop 16 px and dy 20 px with the content already at its top starts a header
		// pull.
		if (dy > touchSlop && pullRefreshEnable && !contentView.canScrollVertically(-1)) {
			pullDirection = 1;
		} else if (dy < -touchSlop && pullLoadEnable && !contentView.canScrollVertically(1)) {
			pullDirection = -1;
		}
		// The direction stays fixed until the next down event, so one gesture never switches
		// between header and footer.
		return pullDirection != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				pullDirection = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// Once this returns true, the child gets a cancel and the rest of the gesture
				// comes to onTouchEvent.
				return pullDirection != 0 || checkPullStart(ev.getX() - downX, ev.getY() - downY);
			default:
				break;
		}
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				pullDirection = 0;
				// Taking the down event keeps the rest of the gesture here when no child handled
				// it.
				return true;
			case MotionEvent.ACTION_MOVE:
				// Not a pull yet: the event is consumed and the next move is checked again.
				if (pullDirection == 0 && !checkPullStart(ev.getX() - downX, ev.getY() - downY)) {
					return true;
				}
				// Example: 180 px of finger travel gives 180 / 1.8 = 100 px of visible header.
				int offset = (int) (Math.abs(ev.getY() - downY) / OffsetRatio);
				if (pullDirection == 1) {
					// Moving back past the starting point gives 0, so the header cannot turn into
					// the footer mid-gesture.
					moveHeader(ev.getY() > downY ? offset : 0);
				} else {
					moveFooter(ev.getY() < downY ? offset : 0);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				releasePull();
				pullDirection = 0;
				return true;
			default:
				return true;
		}
	}

	private void moveHeader(int visibleHeight) {
		setVisibleHeight(headerView, visibleHeight);
		int headerHeight = headerCallBack.getHeaderHeight();
		headerCallBack.onHeaderMove((double) visibleHeight / headerHeight, headerHeight, visibleHeight);
		// Example: with a 60 px header, 60 px or more is READY and less is NORMAL; callbacks fire
		// only when the state changes, not on every move.
		XRefreshViewState newState = visibleHeight >= headerHeight ? XRefreshViewState.STATE_READY : XRefreshViewState.STATE_NORMAL;
		if (newState != refreshState) {
			refreshState = newState;
			if (newState == XRefreshViewState.STATE_READY) {
				headerCallBack.onStateReady();
			} else {
				headerCallBack.onStateNormal();
			}
		}
	}

	private void moveFooter(int visibleHeight) {
		setVisibleHeight(footerView, visibleHeight);
		XRefreshViewState newState = visibleHeight >= footerCallBack.getFooterHeight() ? XRefreshViewState.STATE_READY : XRefreshViewState.STATE_NORMAL;
		if (newState != loadState) {
			loadState = newState;
			if (newState == XRefreshViewState.STATE_READY) {
				footerCallBack.onStateReady();
			} else {
				// Passing false keeps the footer shown while its hint text goes back to normal.
				footerCallBack.onStateFinish(false);
			}
		}
	}

	/**
	 * 松手:拉出足够高度则开始刷新或加载,否则收起
	 */
	private void releasePull() {
		if (refreshState == XRefreshViewState.STATE_READY) {
			refreshState = XRefreshViewState.STATE_REFRESHING;
			// Snaps to exactly the full height while refreshing, even after an over-pull.
			setVisibleHeight(headerView, headerCallBack.getHeaderHeight());
			headerCallBack.onStateRefreshing();
			if (xRefreshViewListener != null) {
				xRefreshViewListener.onRefresh();
			}
		} else if (refreshState == XRefreshViewState.STATE_NORMAL) {
			// A pull that did not reach READY collapses; REFRESHING is left alone so a running
			// refresh stays open.
			setVisibleHeight(headerView, 0);
		}
		if (loadState == XRefreshViewState.STATE_READY) {
			loadState = XRefreshViewState.STATE_LOADING;
			setVisibleHeight(footerView, footerCallBack.getFooterHeight());
			footerCallBack.onStateRefreshing();
			if (xRefreshViewListener != null) {
				// false asks for a visible load, not a silent one.
				xRefreshViewListener.onLoadMore(false);
			}
		} else if (loadState == XRefreshViewState.STATE_NORMAL) {
			setVisibleHeight(footerView, 0);
		}
	}

	private void setVisibleHeight(View view, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// setLayoutParams runs only when the height really changes, so moves that repeat a height
		// do not request a new layout.
		if (lp.height != height) {
			lp.height = height;
			view.setLayoutParams(lp);
		}
	}
}
