/*
 * Lists the refresh and load-more states an XRefreshView moves through.
 */
package com.britevo.library.xrefreshview;

public enum XRefreshViewState {
    STATE_READY, STATE_REFRESHING, STATE_NORMAL, STATE_LOADING, STATE_COMPLETE, STATE_FINISHED;
}
