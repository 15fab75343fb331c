// Stand-in for the Alibaba trade SDK (com.alibaba.baichuan), a stand-in for the trade and sign-in
// service, which is not here: a small replacement of a library no registry serves.
package com.alibaba.baichuan.android.trade;

public class AlibcTradeSDK {
    private AlibcTradeSDK() {
    }

    /** Releases what the trade service holds: the last request that AlibcTrade.show recorded. */
    public static void destory() {
        AlibcTrade.forget();
    }
}
