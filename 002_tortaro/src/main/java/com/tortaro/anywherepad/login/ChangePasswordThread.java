/*
 * Runs a DMS password change on its own thread and keeps the returned ErrorBean for the caller to
 * read through getEb once the thread ends. setEncrypted must be called before start to choose the
 * encrypted variant.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

public class ChangePasswordThread extends Thread {

    private String oldPassword;
    private String newPassword;
    private boolean isEncrypted = false;
    private ErrorBean eb = null;
    public ChangePasswordThread(String oldPassword, String newPassword) {
        super();
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public void run() {
        try {
            if (isEncrypted()) {
                eb = DMSUtils.changeDMSPasswordUserEncrypted(oldPassword, newPassword);
            } else {
                eb = DMSUtils.changeDMSPasswordUser(oldPassword, newPassword);
            }

        } catch (Exception e) {
            // Any exception becomes a general error bean with code "0" and a localized message, so
            // getEb is non-null after a failure.
            eb = new ErrorBean("0", ResourceUtils.getMessage("change_password.gen_error"));
            e.printStackTrace();
        } finally {
            System.out.println("Waking up.");
            // Wakes the SWT display on every path so a UI loop sleeping on it sees the result.
            SWTUtils.getDisplay().wake();
        }

    }

    public ErrorBean getEb() {
        return eb;
    }

    public void setEb(ErrorBean eb) {
        this.eb = eb;
    }

    public boolean isEncrypted() {
		return isEncrypted;
	}

	public void setEncrypted(boolean isEncrypted) {
		this.isEncrypted = isEncrypted;
	}
	}
