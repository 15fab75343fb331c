package com.lantarex.activity;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.lantarex.utils.LogUtils;

/**
 * Receives the outcome of a trade page that BaseActivity opened through AlibcTrade.show and logs
 * it.
 */
public class TradeResultCallback implements AlibcTradeCallback {
    private static final String TAG = "TradeResult";

    @Override
    public void onTradeSuccess(String result) {
        LogUtils.log(TAG, "trade success: " + result);
    }

    @Override
    public void onFailure(int code, String msg) {
        LogUtils.log(TAG, "trade failure " + code + ": " + msg);
    }
}
