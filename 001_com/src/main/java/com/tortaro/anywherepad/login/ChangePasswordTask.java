package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.account.PasswordChangeRequest;
import com.tortaro.anywherepad.account.UserPasswordInfo;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.convene.security.ServiceResult;

import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Changes the signed-in user's password on the DMS. It runs on its own thread behind a progress
 * dialog; afterwards getResult() is null on success, or the error to show. hasFailed() tells a
 * request that got no answer from one the server declined.
 */
public class ChangePasswordTask implements Runnable {
    private static final Logger LOG = LoggerFactory.getLogger(ChangePasswordTask.class);

    private final String oldPassword;
    private final String newPassword;
    /** Whether the old password is sent in its encrypted field. */
    private boolean secure;
    private ErrorResponse result;
    private UserPasswordInfo response;
    private boolean failed;

    public ChangePasswordTask(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        PasswordChangeRequest request = secure
                ? PasswordChangeRequest.createWithEncryptedOldPassword(oldPassword, newPassword)
                : PasswordChangeRequest.create(oldPassword, newPassword);
        try {
            ServiceResult<UserPasswordInfo> answer = (ServiceResult<UserPasswordInfo>)
                    new com.tortaro.anywherepad.account.ChangePasswordTask().request(request).get();
            if (answer == null) {
                failed = true;
                result = new ErrorResponse(ErrorResponse.GENERIC_ERROR_CODE, "No valid answer from the server.");
            } else if (answer.isSuccess()) {
                response = answer.getValue();
            } else {
                result = answer.getError();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            failed = true;
            result = new ErrorResponse(ErrorResponse.GENERIC_ERROR_CODE, "Password change interrupted.");
        } catch (ExecutionException e) {
            LOG.error("Password change request failed", e);
            failed = true;
            result = new ErrorResponse(ErrorResponse.GENERIC_ERROR_CODE, String.valueOf(e.getCause().getMessage()));
        }
    }

    /** Null when the password was changed. */
    public ErrorResponse getResult() {
        return result;
    }

    /** The server's answer to a successful change; it may carry a new login token. */
    public UserPasswordInfo getResponse() {
        return response;
    }

    public boolean hasFailed() {
        return failed;
    }
}
