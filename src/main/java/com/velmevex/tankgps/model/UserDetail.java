/*
 * Every field is read-only from outside except password, which has a setter. To show the right
 * account or name, a caller must check accountType first and use authUsersSub for a sub-account.
 */
package com.velmevex.tankgps.model;

/**
 * The logged-in user. accountType 0 is a main account, 1 a sub-account whose own id, account and name are in authUsersSub.
 */
public class UserDetail {

    private int userID;
    private int accountType;
    private String account;
    private String userName;
    /**
     * The only field with a setter, so the password can be replaced after the object is built.
     */
    private String password;
    private AuthUsersSub authUsersSub;

    public int getUserID() {
        return userID;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getAccount() {
        return account;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public AuthUsersSub getAuthUsersSub() {
        return authUsersSub;
    }

    /**
     * Has no setters or constructor arguments, so its private fields can only be filled by
     * reflection, the way JSON readers do it.
     */
    public static class AuthUsersSub {
        private int id;
        private String account;
        private String userName;

        public int getId() {
            return id;
        }

        public String getAccount() {
            return account;
        }

        public String getUserName() {
            return userName;
        }
    }
}
