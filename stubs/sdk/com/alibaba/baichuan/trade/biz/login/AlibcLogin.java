// Stand-in for the Alibaba Baichuan SDK (com.alibaba.baichuan), which no Maven registry serves.
// Taobao sign-in needs the Taobao app or its web service, neither of which is here: showing the
// login reports that it is not available, and nobody is ever signed in.
package com.alibaba.baichuan.trade.biz.login;

public class AlibcLogin {
    public static final int LOGOUT_SUCCESS = 3;
    public static final int CODE_NOT_AVAILABLE = -1;

    private static final AlibcLogin INSTANCE = new AlibcLogin();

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
        callback.onFailure(CODE_NOT_AVAILABLE, "Taobao sign-in is not installed");
    }

    public void logout(AlibcLoginCallback callback) {
        login = false;
        session = new Session();
        callback.onSuccess(LOGOUT_SUCCESS, null, null);
    }
}
