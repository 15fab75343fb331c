// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which no registry serves: a
// small replacement of its listener, told when the user pulled down to refresh.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
