// Stand-in for the Alibaba trade SDK (com.alibaba.baichuan), a stand-in for the trade and sign-in
// service, which is not here: a small replacement of a library no registry serves. How a trade
// page is to be opened.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    /** In the Taobao app. */
    Native
}
