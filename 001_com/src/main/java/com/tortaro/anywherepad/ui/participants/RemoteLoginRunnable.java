/*
 * Runs the final login step on the thread that VerificationCodeController starts after a code
 * check, and receives the verification code as the password. On REMOTE_LOGIN_SUCCESS it refreshes
 * the assignee account list first. It then hands every status to LoginManager.processLoginResult
 * with the user name, password and session result.
 */
package com.tortaro.anywherepad.ui.participants;

import com.tortaro.anywherepad.account2.SessionUser;
import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.login.LoginStatus;

/**
 * Launches the login procedure
 */
class RemoteLoginRunnable implements Runnable {

    final LoginStatus status;
    final String userName;
    final String password;
    final SessionUser result;
    final VerificationCodeController owner;

    RemoteLoginRunnable(VerificationCodeController owner, LoginStatus status, String userName,
            String password, SessionUser result) {
        super();
        this.owner = owner;
        this.status = status;
        this.userName = userName;
        this.password = password;
        this.result = result;
    }

    @Override
    public void run() {
        if (LoginStatus.REMOTE_LOGIN_SUCCESS.equals(status)) {
            AssigneeService.refreshAccountList(true);
        }
        LoginManager.processLoginResult(status, userName, password, result);
    }
}
