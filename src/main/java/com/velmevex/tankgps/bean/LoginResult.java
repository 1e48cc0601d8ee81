package com.velmevex.tankgps.bean;

/**
 * A user of the other version's account screens, as stored under "account_" plus the account.
 */
public class LoginResult extends BaseResult {

    private String userid;
    private String account;
    private String nick;
    private String userheadimage;

    public String getUserid() {
        return userid;
    }

    public String getAccount() {
        return account;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUserheadimage() {
        return userheadimage;
    }

    public void setUserheadimage(String userheadimage) {
        this.userheadimage = userheadimage;
    }
}
