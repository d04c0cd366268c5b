/*
 * Checks on its own thread whether a DMS account exists for one email address, and leaves the
 * outcome in status for getStatus. A proxy-authentication IOException maps to PROXY_AUTH. Any
 * other failure maps to ERROR, unless DBUtils holds a login user for that address with a non-null
 * name, in which case SUCCESS is reported.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * <p>This class is the thread taking care for checking whether the user exists for the verify email button in the Login dialog</p>
 *
 * <br>
 */
public class CheckEmailThread extends Thread {
    
    /** The log */
    private static final Logger log = Logger.getLogger(CheckEmailThread.class);
    
    /**
     * Null until run assigns it, so callers should read getStatus only after the thread has ended.
     */
    private DMSUtils.DMS_REQUEST_STATUS status;
    
    private String emailAddr;
    
    private boolean checkTempInd;
    
    public CheckEmailThread(String anEmailAddr, boolean aCheckTempInd) {
        this.emailAddr = anEmailAddr;
        this.checkTempInd = aCheckTempInd;
    }
    
    public void run() {
        try {
            status = DMSUtils.checkDMSAccountExists(emailAddr, checkTempInd);
        } catch (IOException e) {
            // The proxy case is recognised only by the text "407 Proxy Authentication" in the
            // exception message.
            if (e.getMessage() != null && e.getMessage().contains("407 Proxy Authentication")) {
                status = DMSUtils.DMS_REQUEST_STATUS.PROXY_AUTH;
                log.debug(e.getMessage());
            } else {
                SWTUtils.logError(e);
                status = DMSUtils.DMS_REQUEST_STATUS.ERROR;
                if (DBUtils.retrieveLoginUser(emailAddr).getName() != null) {
                    status = DMSUtils.DMS_REQUEST_STATUS.SUCCESS;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SWTUtils.logError(e);
            status = DMSUtils.DMS_REQUEST_STATUS.ERROR;
            if (DBUtils.retrieveLoginUser(emailAddr).getName() != null) {
                status = DMSUtils.DMS_REQUEST_STATUS.SUCCESS;
            }
        }
    }
    
    public DMSUtils.DMS_REQUEST_STATUS getStatus() {
        return status;
    }
    
}
