/*
 * Asks DMS on a background thread whether an account exists for an email, and stores a
 * DMS_REQUEST_STATUS that getStatus returns once the thread finishes. A proxy-authentication
 * failure yields PROXY_AUTH. Other failures yield ERROR unless the local database already holds a
 * named login user for that email and service, which turns the result into SUCCESS. Every path
 * ends by waking the SWT display.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.DMSUtils.DMS_REQUEST_STATUS;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Checks to see if a email has a account in DMS, falling back to the local DB
 * when DMS cannot be reached.
 * 
 */
public class CheckEmailThread extends Thread {

    private static final Logger log = Logger.getLogger(CheckEmailThread.class);

    private DMS_REQUEST_STATUS status;

    private String emailAddr;

    /**
     * Passed straight to the DMS account check as its temp-indicator argument.
     */
    private boolean checkTempInd;

    public CheckEmailThread(String anEmailAddr, boolean aCheckTempInd) {
        super();
        this.emailAddr = anEmailAddr;
        this.checkTempInd = aCheckTempInd;
    }

    @Override
    public void run() {
        try {
            status = DMSUtils.checkDMSAccountExists(emailAddr, checkTempInd);
        } catch (IOException io) {
            // A 407 message returns at once and skips the offline fallback; the finally block
            // still wakes the display.
            if (io.getMessage() != null && io.getMessage().contains("407 Proxy Authentication")) {
                status = DMS_REQUEST_STATUS.PROXY_AUTH;
                log.debug(io.getMessage());
                return;
            }
            SWTUtils.logError(io);
            status = DMS_REQUEST_STATUS.ERROR;
            String serviceId = DBUtils.retrieveServiceRecord(AnywherePadEngine.getDmsURL(), emailAddr);
            if (DBUtils.retrieveLoginUser(emailAddr, serviceId).getName() != null) {
                status = DMS_REQUEST_STATUS.SUCCESS;
            }
        } catch (Exception e) {
            e.printStackTrace();
            SWTUtils.logError(e);
            status = DMS_REQUEST_STATUS.ERROR;
            String serviceId = DBUtils.retrieveServiceRecord(AnywherePadEngine.getDmsURL(), emailAddr);
            if (DBUtils.retrieveLoginUser(emailAddr, serviceId).getName() != null) {
                status = DMS_REQUEST_STATUS.SUCCESS;
            }
        } finally {
            System.out.println("Waking up.");
            SWTUtils.getDisplay().wake();
        }
    }

    /**
     * Stays null until run has stored a status.
     */
    public DMS_REQUEST_STATUS getStatus() {
        return status;
    }
}
