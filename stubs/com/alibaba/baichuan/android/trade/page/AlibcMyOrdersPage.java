// Stand-in for the Alibaba trade SDK (com.alibaba.baichuan), a stand-in for the trade and sign-in
// service, which is not here: a small replacement of a library no registry serves. The user's
// Taobao orders page.
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyOrdersPage extends AlibcBasePage {
    private final int orderType;
    private final boolean allOrders;

    /** orderType: which tab of orders to show; allOrders: orders from everywhere, not just this app. */
    public AlibcMyOrdersPage(int orderType, boolean allOrders) {
        this.orderType = orderType;
        this.allOrders = allOrders;
    }

    public int getOrderType() {
        return orderType;
    }

    public boolean isAllOrders() {
        return allOrders;
    }
}
