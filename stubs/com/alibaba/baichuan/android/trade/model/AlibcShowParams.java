// Stand-in for the Alibaba trade SDK (com.alibaba.baichuan), a stand-in for the trade and sign-in
// service, which is not here: a small replacement of a library no registry serves. How a trade
// page is to be shown.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    private final OpenType openType;
    private final boolean close;

    /** close: whether the page is closed when the trade ends. */
    public AlibcShowParams(OpenType openType, boolean close) {
        this.openType = openType;
        this.close = close;
    }

    public OpenType getOpenType() {
        return openType;
    }

    public boolean isClose() {
        return close;
    }
}
