// Stand-in for the Alibaba Baichuan SDK (com.alibaba.baichuan), which no Maven registry serves.
package com.alibaba.baichuan.trade.biz.login;

/** The signed-in Taobao user. */
public class Session {
    public String nick;
    public String avatarUrl;
    public String openId;
}
