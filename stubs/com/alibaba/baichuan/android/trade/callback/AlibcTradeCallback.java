// Stand-in for the Alibaba trade SDK (com.alibaba.baichuan), a stand-in for the trade and sign-in
// service, which is not here: a small replacement of a library no registry serves. Told how a
// trade page ended.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeCallback {
    void onTradeSuccess(String result);

    void onFailure(int code, String msg);
}
