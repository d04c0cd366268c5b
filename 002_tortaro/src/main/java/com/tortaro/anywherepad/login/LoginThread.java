/*
 * Runs a login attempt on a background thread in two steps: isEmailValid checks the account, then
 * LoginUtils.verifyLogin checks the password and fills result. The account step is skipped for
 * ADFS-enabled orgs, counts any status DMS returns as valid, stops the attempt on a
 * proxy-authentication error, and on other errors falls back to the local database of earlier
 * logins. The caller reads emailAddrStatus and result after being woken through the SWT display.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.dms.login.LoginResult;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.DMSUtils.DMS_REQUEST_STATUS;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Thread to verify connecting and login in another thread.
 * 
 */
public class LoginThread extends Thread {

    private static final Logger log = Logger.getLogger(LoginThread.class);

    LoginResult result;

    private DMS_REQUEST_STATUS emailAddrStatus;

    private String emailAddr;

    private boolean checkTempInd;

    private String password;

    private ErrorBean eb;

    private boolean isEncrypted;

    public LoginThread(String anEmailAddr, String aPassword, ErrorBean anEb, boolean aCheckTempInd,
            boolean anIsEncrypted) {
        super();
        this.emailAddr = anEmailAddr;
        this.checkTempInd = aCheckTempInd;
        this.password = aPassword;
        this.isEncrypted = anIsEncrypted;
        this.eb = anEb;
    }

    @Override
    public void run() {
        if (isEmailValid()) {
            result = LoginUtils.verifyLogin(emailAddr, password, true, eb, isEncrypted);
            // emailAddrStatus is null here only on the ADFS path, so on that path a successful
            // remote or local login sets it to SUCCESS.
            if (result != null && emailAddrStatus == null) {
                if (result.getLoginStatus().equals(LoginUtils.LOGIN_STATUS.REMOTE_LOGIN_SUCCESS)
                        || result.getLoginStatus().equals(LoginUtils.LOGIN_STATUS.LOCAL_LOGIN_SUCCESS)) {
                    emailAddrStatus = DMS_REQUEST_STATUS.SUCCESS;
                }
            }
        }
        System.out.println("Waking up.");
        SWTUtils.getDisplay().wake();
    }

    private boolean isEmailValid() {
        if (AnywherePadEngine.getOrgProfileRecord().isADFSEnabled()) {
            return true;
        }
        try {
            // Any returned status, FAIL included, lets the password check go ahead; the status is
            // kept for the caller.
            emailAddrStatus = DMSUtils.checkDMSAccountExists(emailAddr, checkTempInd);
            return true;
        } catch (IOException io) {
            if (io.getMessage() != null && io.getMessage().contains("407 Proxy Authentication")) {
                emailAddrStatus = DMS_REQUEST_STATUS.PROXY_AUTH;
                log.debug(io.getMessage());
                // Returning false skips verifyLogin and leaves result null.
                return false;
            }
            log.error(io);
            emailAddrStatus = DMS_REQUEST_STATUS.ERROR;
            return checkForOfflineLogin();
        } catch (Exception e) {
            log.error(e);
            emailAddrStatus = DMS_REQUEST_STATUS.ERROR;
            return checkForOfflineLogin();
        }
    }

    /**
     * Returns true and sets SUCCESS when a named login user is stored locally for this email and
     * DMS service; otherwise emailAddrStatus stays ERROR.
     */
    private boolean checkForOfflineLogin() {
        String serviceId = DBUtils.retrieveServiceRecord(AnywherePadEngine.getDmsURL(), emailAddr);
        if (DBUtils.retrieveLoginUser(emailAddr, serviceId).getName() != null) {
            emailAddrStatus = DMS_REQUEST_STATUS.SUCCESS;
            return true;
        }

        return false;
    }

    /**
     * result is null when isEmailValid returned false, so this method, getError and
     * isCustomMessage throw NullPointerException then; read getEmailAddressStatus first.
     */
    public LoginUtils.LOGIN_STATUS getLoginStatus() {
        return this.result.getLoginStatus();
    }

    public DMS_REQUEST_STATUS getEmailAddressStatus() {
        return emailAddrStatus;
    }

    public String getError() {
        return this.result.getMessage();
    }

    public boolean isCustomMessage() {
        return this.result.isCustomMessage();
    }
}
