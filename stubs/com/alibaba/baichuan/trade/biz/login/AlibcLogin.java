// Stand-in for the Taobao sign-in SDK (com.alibaba.baichuan), a stand-in for the trade and sign-in
// service, which is not here: a small replacement of a library no registry serves. Taobao cannot
// be reached from here, so signing in fails and there is never a session to sign out of.
package com.alibaba.baichuan.trade.biz.login;

public class AlibcLogin {
    /** The code that showLogin answers: Taobao cannot be reached. */
    public static final int ERROR_UNREACHABLE = -1;

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private AlibcLogin() {
    }

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    /** Signs in to Taobao: answers callback.onFailure at once, as Taobao cannot be reached. */
    public void showLogin(AlibcLoginCallback callback) {
        callback.onFailure(ERROR_UNREACHABLE, "无法连接淘宝");
    }

    /** Signs out of Taobao: with no session held, answers callback.onSuccess(0) at once. */
    public void logout(AlibcLoginCallback callback) {
        callback.onSuccess(0);
    }
}
