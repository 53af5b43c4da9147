/*
 * Wraps an XRefreshView for pull-to-refresh and load-more, and tracks paging for the content it
 * hosts. The wrapper is built in code. One of the inject methods then moves an existing content
 * view from its parent into the XRefreshView and puts the XRefreshView in that view's old slot.
 * Paging uses two counters: curReqPageNum is the page being requested and curPageNum the last page
 * confirmed. Callers advance with addCurReqPageNum before a load and confirm with addCurPageNum
 * after success, while setTotalPageNum caps how far requests may go.
 */
package com.britevo.library.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.britevo.library.config.StephenConfig;
import com.britevo.library.utils.StephenToolUtils;
import com.britevo.library.xrefreshview.XRefreshView;

public class StephenCommonXRefreshView {
    //当前加载页面号码
    private int curPageNum;
    //每一页加载数量
    private int eachPageSize;
    //总页数
    private int totalPageNum;
    /**
     * Page of the request in flight; it runs ahead of curPageNum until addCurPageNum confirms it.
     */
    private int curReqPageNum;

    private XRefreshView xRefreshView;
    private Activity activity;

    public StephenCommonXRefreshView(Activity activity) {
        this(activity, true, true);
    }

    public StephenCommonXRefreshView(Activity activity, boolean isPullRefresh, boolean isPullLoad) {
        // Defaults: start at page 1 with the page size from StephenConfig.
        this(activity, isPullRefresh, isPullLoad, 1, StephenConfig.eachPageSize);
    }

    public StephenCommonXRefreshView(Activity activity, boolean isPullRefresh, boolean isPullLoad, int curPageNum, int eachPageSize) {
        this.activity = activity;
        xRefreshView = new XRefreshView(activity);
        // The wrapper is built in code, so it gets a generated id instead of one from a layout.
        xRefreshView.setId(StephenToolUtils.generateViewId());
        xRefreshView.setOrientation(LinearLayout.VERTICAL);

        xRefreshView.setPullRefreshEnable(isPullRefresh);
        xRefreshView.setPullLoadEnable(isPullLoad);
        xRefreshView.setMoveForHorizontal(true);

        resetCurAllPageNum(curPageNum);
        // Until setTotalPageNum is called, only one page is allowed. From page 1, addCurReqPageNum
        // tries 2, finds 2 > 1, restores 1 and returns false.
        totalPageNum = 1;
        this.eachPageSize = eachPageSize;
    }

    public View initAndInjectXRefreshViewForPartView(int xRefreshViewLayoutRsId, int customerViewIdNeedInjectTo, ViewGroup.LayoutParams layoutParams) {
        //加载布局文件返回获取布局
        View putEndRootView = LayoutInflater.from(activity).inflate(xRefreshViewLayoutRsId, null);
        View customerLvView = null;
        if (putEndRootView != null) {//根View不为空
            customerLvView = putEndRootView.findViewById(customerViewIdNeedInjectTo);
            return initAndInjectXRefreshViewForPartView(customerLvView, putEndRootView, layoutParams);
        }
        return null;
    }

    public View initAndInjectXRefreshViewForPartView(View customerView, View rootView) {
        return initAndInjectXRefreshViewForPartView(customerView, rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View initAndInjectXRefreshViewForPartView(View customerView, View rootView, ViewGroup.LayoutParams layoutParams) {
        ViewGroup rootViewGroup = StephenToolUtils.convertRootViewToViewGroup(rootView);
        // The index is read before removeView so the XRefreshView can take the content view's
        // former position. When it is -1, the XRefreshView is left unattached.
        int customerLvIndex = StephenToolUtils.getChildViewInRootViewIndex(rootViewGroup, rootView, customerView.getId());
        if (rootViewGroup != null) {
            rootViewGroup.removeView(customerView);
        }
        xRefreshView.addView(customerView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (-1 != customerLvIndex) {
            rootViewGroup.addView(xRefreshView, customerLvIndex, layoutParams);
        }
        return rootViewGroup;
    }

    public XRefreshView getRefreshView() {
        return xRefreshView;
    }

    public void stopRefresh() {
        if (xRefreshView != null) {
            xRefreshView.stopRefresh();
        }
    }

    public void stopLoadMore() {
        if (xRefreshView != null) {
            xRefreshView.stopLoadMore();
        }
    }

    public void setXRefreshViewListener(XRefreshView.XRefreshViewListener xRefreshViewListener) {
        if (xRefreshView != null && xRefreshViewListener != null) {
            xRefreshView.setXRefreshViewListener(xRefreshViewListener);
        }
    }

    public void setEachPageSize(int eachPageSize) {
        this.eachPageSize = eachPageSize;
    }

    public void setCurPageNum(int curPageNum) {
        this.curPageNum = curPageNum;
    }

    /**
     * Uses the passed page size, not the field. Example: 45 records at 20 per page gives
     * ceil(2.25) = 3 pages, and 20 or fewer records, including 0, gives 1 page.
     */
    public void setTotalPageNum(int serverCurRecordCount, int eachPageSize) {
        if (serverCurRecordCount <= eachPageSize) {
            totalPageNum = 1;
        } else {
            totalPageNum = (int) Math.ceil((double) serverCurRecordCount / (double) eachPageSize);
        }
    }

    public int getCurPageNum() {
        return curPageNum;
    }

    public void addCurPageNum() {
        // Confirms a successful load: curPageNum moves up to the requested page but never down.
        if (curReqPageNum > curPageNum) {
            curPageNum = curReqPageNum;
        }
    }

    public boolean addCurReqPageNum() {
        boolean canContinueReq = true;
        // If the last request was not confirmed, step back first so that page is requested again
        // rather than skipped. Example: cur 2, req 3 goes to 2, then 3 again. The value is clamped
        // at 1.
        if (curReqPageNum != curPageNum) {
            curReqPageNum--;
            if (curReqPageNum <= 0) {
                curReqPageNum = 1;
            }
        }
        curReqPageNum++;
        // Past the last page the counter is restored and false tells the caller to stop. Example:
        // total 3, cur = req = 3 gives 4, which is restored to 3.
        if (curReqPageNum > totalPageNum) {
            curReqPageNum--;
            canContinueReq = false;
        }
        return canContinueReq;
    }

    public int getCurReqPageNum() {
        return curReqPageNum;
    }

    /**
     * Both counters are set equal, so the next addCurReqPageNum asks for curPageNum + 1 if
     * totalPageNum allows.
     */
    public void resetCurAllPageNum(int curPageNum) {
        this.curPageNum = curPageNum;
        this.curReqPageNum = curPageNum;
    }
}
