// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which no registry serves: a
// small replacement of the refresh layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Ends the refresh now: the indicator goes away. */
    RefreshLayout finishRefresh();

    /** Ends the refresh after delayMs milliseconds. */
    RefreshLayout finishRefresh(int delayMs);

    /** Switches loading more on or off. */
    RefreshLayout setEnableLoadMore(boolean enabled);
}
