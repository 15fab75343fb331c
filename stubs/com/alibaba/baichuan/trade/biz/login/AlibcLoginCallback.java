// Stand-in for the Taobao sign-in SDK (com.alibaba.baichuan), a stand-in for the trade and sign-in
// service, which is not here: a small replacement of a library no registry serves. Told how a
// sign-in or sign-out ended.
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    void onSuccess(int result);

    void onFailure(int code, String msg);
}
