// Stand-in for the Alibaba Baichuan SDK (com.alibaba.baichuan), which no Maven registry serves.
// Taobao sign-in needs the Taobao app: it counts as installed while a Taobao account is signed in on
// the device (taobaoAccount: its open id, nick and avatar); showing the login then signs that
// account in. With no account, showing the login reports that it is not available.
package com.alibaba.baichuan.trade.biz.login;

public class AlibcLogin {
    public static final int LOGIN_SUCCESS = 2;
    public static final int LOGOUT_SUCCESS = 3;
    public static final int CODE_NOT_AVAILABLE = -1;

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    /** The Taobao account signed in on this device; null: Taobao is not installed. */
    public static Session taobaoAccount;

    private Session session = new Session();
    private boolean login;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return login;
    }

    public Session getSession() {
        return session;
    }

    public void showLogin(AlibcLoginCallback callback) {
        Session account = taobaoAccount;
        if (account == null) {
            callback.onFailure(CODE_NOT_AVAILABLE, "Taobao sign-in is not installed");
            return;
        }
        session = new Session();
        session.openId = account.openId;
        session.nick = account.nick;
        session.avatarUrl = account.avatarUrl;
        login = true;
        callback.onSuccess(LOGIN_SUCCESS, session.openId, session.nick);
    }

    public void logout(AlibcLoginCallback callback) {
        login = false;
        session = new Session();
        callback.onSuccess(LOGOUT_SUCCESS, null, null);
    }
}
