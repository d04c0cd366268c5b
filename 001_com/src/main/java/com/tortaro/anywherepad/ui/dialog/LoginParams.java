package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.dao.tables.OrgProfile;

public class LoginParams {

    final OrgProfile account;
    final boolean isSso;
    private final String token;
    final String userName;
    final boolean rememberMe;

    /**
     * Token form: the only constructor that sets isSso to true, and it always sets rememberMe to
     * false.
     */
    private LoginParams(OrgProfile account, String token, String userName) {
        super();
        this.account = account;
        this.token = token;
        this.userName = userName;
        this.isSso = true;
        this.rememberMe = false;
    }

    /**
     * Email form: always non-SSO with no token. rememberMe comes from the caller.
     */
    private LoginParams(OrgProfile account, String userName, boolean rememberMe) {
        super();
        this.account = account;
        this.userName = userName;
        this.token = null;
        this.isSso = false;
        this.rememberMe = rememberMe;
    }

    public static LoginParams of(OrgProfile account, String token, String userName) {
        return new LoginParams(account, token, userName);
    }

    public static LoginParams ofSso(OrgProfile account, String email) {
        return new LoginParams(account, email, true);
    }

    public static LoginParams ofEmail(OrgProfile account, String email) {
        return new LoginParams(account, email, false);
    }
}
