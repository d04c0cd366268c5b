/*
 * Submits one sign-up request through DMSUtils.signupDMSUser on its own thread and keeps the
 * returned status for getStatus. Server error details go into the caller's ErrorBean. If the call
 * throws, a generic create-account message is written there instead and status becomes ERROR.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

/**
 * <p>This class is the background thread responsible for submitting the create account request to the eRMS server</p>
 *
 * <br>
 */
public class CreateAccountThread extends Thread {
    
    /**
     * Null until run assigns it; read it only after the thread has ended.
     */
    private DMSUtils.DMS_REQUEST_STATUS status;
    
    private String accountId;
    
    private String password;
    
    private String name;
    
    private String email;
    
    private ErrorBean eb;
    
    /**
     * Leaves email null, which matches passing null to the five-argument constructor.
     */
    public CreateAccountThread(String anAcountId, String aName, String aPassword, ErrorBean anEb) {
        this.accountId = anAcountId;
        this.name = aName;
        this.password = aPassword;
        this.email = null;
        this.eb = anEb;
    }
    
    public CreateAccountThread(String anAcountId, String aName, String aPassword, String email, ErrorBean anEb) {
        this.accountId = anAcountId;
        this.name = aName;
        this.password = aPassword;
        this.email = email;
        this.eb = anEb;
    }
    
    public void run() {
        try {
            status = DMSUtils.signupDMSUser(accountId, name, password, email, eb);
        } catch (Exception e) {
            SWTUtils.logError(e);
            eb.populateError("", ResourceUtils.getMessage("create_account.gen_error"));
            status = DMSUtils.DMS_REQUEST_STATUS.ERROR;
        }
    }
    
    public DMSUtils.DMS_REQUEST_STATUS getStatus() {
        return status;
    }
    
}
