/*
 * Signs up a DMS user on a background thread and exposes the resulting status through getStatus.
 * The caller's ErrorBean is shared: signupDMSUser receives it, and on an exception it is filled
 * with a general error while the status becomes ERROR. The display is woken on every path.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.DMSUtils.DMS_REQUEST_STATUS;
import com.tortaro.anywherepad.utils.SWTUtils;

public class CreateAccountThread extends Thread {

    private DMS_REQUEST_STATUS status;
    private String accountId;
    private String password;
    private String name;
    private String email;
    private ErrorBean eb = null;

    public CreateAccountThread(String anAcountId, String aName, String aPassword, ErrorBean anEb) {
        super();
        this.accountId = anAcountId;
        this.name = aName;
        this.password = aPassword;
        // The four-argument form passes a null email to the signup call.
        this.email = null;
        this.eb=anEb;
    }

    public CreateAccountThread(String anAcountId, String aName, String aPassword, String email, ErrorBean anEb) {
        super();
        this.accountId = anAcountId;
        this.name = aName;
        this.password = aPassword;
        this.email = email;
        this.eb=anEb;
    }

    @Override
    public void run() {
        try {
            status = DMSUtils.signupDMSUser(accountId, name, password, email,eb);

        } catch (Exception e) {
            SWTUtils.logError(e);
            // The ErrorBean given to the constructor must be non-null, or this line throws inside
            // the catch block.
            eb.populateError("", ResourceUtils.getMessage("create_account.gen_error"));
            status = DMS_REQUEST_STATUS.ERROR;
        } finally {
            System.out.println("Waking up.");
            SWTUtils.getDisplay().wake();
        }
    }

    public DMS_REQUEST_STATUS getStatus() {
        return status;
    }

}
