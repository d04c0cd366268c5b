package com.tortaro.anywherepad.login;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * <p>This class is the selection adapter, for when you hit enter after typing your email</p>
 *
 * <br>
 */
public class EnterEmailContAdapter extends SelectionAdapter {
    
    private String emailAddr;
    
    public EnterEmailContAdapter(String anEmailAddr) {
        this.emailAddr = anEmailAddr;
    }

    // this is meant to take care of all selections
    public void widgetSelected(SelectionEvent e) {
        LoginUtils.handleInputEmail(emailAddr);
    }
}
