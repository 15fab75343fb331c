// Stand-in for the Alibaba trade SDK (com.alibaba.baichuan), a stand-in for the trade and sign-in
// service, which is not here: a small replacement of a library no registry serves. Nothing can
// be opened on Taobao, so show() records what it was asked to show and answers the callback with
// a failure.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.HashMap;
import java.util.Map;

public class AlibcTrade {
    /** The code that show() answers: the trade service cannot be reached. */
    public static final int ERROR_UNREACHABLE = -1;

    /** What the last show() was asked to show; AlibcTradeSDK.destory() forgets it. */
    public static AlibcBasePage lastPage;
    public static AlibcShowParams lastShowParams;
    public static AlibcTaokeParams lastTaokeParams;
    /** A copy of the extra params of the last show(), or null if it had none. */
    public static Map<String, String> lastExtraParams;

    private AlibcTrade() {
    }

    /**
     * Asks the trade service to show page. The stand-in keeps the request in the last* fields and
     * tells callback (if any) that the page could not be opened.
     */
    public static void show(Activity activity, WebView webView, WebViewClient webViewClient,
                            WebChromeClient webChromeClient, AlibcBasePage page, AlibcShowParams showParams,
                            AlibcTaokeParams taokeParams, Map<String, String> extraParams,
                            AlibcTradeCallback callback) {
        lastPage = page;
        lastShowParams = showParams;
        lastTaokeParams = taokeParams;
        lastExtraParams = extraParams != null ? new HashMap<String, String>(extraParams) : null;
        if (callback != null) {
            callback.onFailure(ERROR_UNREACHABLE, "无法连接淘宝");
        }
    }

    /** Forgets the last request. */
    static void forget() {
        lastPage = null;
        lastShowParams = null;
        lastTaokeParams = null;
        lastExtraParams = null;
    }
}
