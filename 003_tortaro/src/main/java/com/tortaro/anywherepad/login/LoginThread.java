/*
 * Runs LoginUtils.verifyLogin for one name and password on its own thread, passing the caller's
 * ErrorBean and encryption flag, and keeps the LoginResult for getStatus and getError.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.dms.login.LoginResult;

/**
 * <p>This class is the thread taking care for submitting the login request to the eRMS server
 *
 * <br>
 */
public class LoginThread extends Thread {
    
    LoginResult result;
    
    private String name;
    
    private String password;

    private ErrorBean eb;

    private boolean isEncrypted;
    
    public LoginThread(String aName, String aPassword, ErrorBean anEb, boolean anIsEncrypted) {
        this.name = aName;
        this.password = aPassword;
        this.eb = anEb;
        this.isEncrypted = anIsEncrypted;
    }
    
    public void run() {
        result = LoginUtils.verifyLogin(name, password, true, eb, isEncrypted);
    }

    /**
     * Both getters read result, which is null until run has stored it, so calling them before the
     * thread finishes throws NullPointerException.
     */
    public LoginUtils.LOGIN_STATUS getStatus() {
        return result.getLoginStatus();
    }
    
    public String getError() {
        return result.getMessage();
    }
    
}
