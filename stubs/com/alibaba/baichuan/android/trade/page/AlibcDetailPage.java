// Stand-in for the Alibaba trade SDK (com.alibaba.baichuan), a stand-in for the trade and sign-in
// service, which is not here: a small replacement of a library no registry serves. The detail
// page of a Taobao item.
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcBasePage {
    private final String itemId;

    public AlibcDetailPage(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
