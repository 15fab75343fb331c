// Stand-in for the Alibaba trade SDK (com.alibaba.baichuan), a stand-in for the trade and sign-in
// service, which is not here: a small replacement of a library no registry serves. A page that
// AlibcTrade.show can be asked to show.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
}
