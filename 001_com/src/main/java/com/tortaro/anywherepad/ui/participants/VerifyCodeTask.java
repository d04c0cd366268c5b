/*
 * Background task that VerificationCodeController.verifyCode submits. call delegates to
 * fetchSession, which sends the country code and entered code to DmsConnector.verifySmsCode and
 * returns its SessionUser; that session's status then picks the controller's branch.
 */
package com.tortaro.anywherepad.ui.participants;

import com.tortaro.anywherepad.account2.SessionUser;
import com.tortaro.anywherepad.network.async.NetworkTask;
import com.tortaro.anywherepad.utils.DmsConnector;

/**
 * Verifies the entered code in the background.
 */
class VerifyCodeTask extends NetworkTask<SessionUser> {

    final String countryCode;
    final String code;
    final VerificationCodeController owner;

    VerifyCodeTask(VerificationCodeController owner, String countryCode, String code) {
        super();
        this.owner = owner;
        this.countryCode = countryCode;
        this.code = code;
    }

    public SessionUser fetchSession() {
        return DmsConnector.verifySmsCode(countryCode, code);
    }

    @Override
    public SessionUser call() {
        return fetchSession();
    }

}
