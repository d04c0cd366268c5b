/*
 * Builds and launches a support email when the popup's link is released under the mouse, combining
 * device info, login user, organization and popup text.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.DeviceInfoTable;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.help.HelpPanel;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class EmailLinkMouseListener extends MouseAdapter {
    final String email;
    final ContactSupportPopup popup;

    EmailLinkMouseListener(ContactSupportPopup popup, String email) {
        this.popup = popup;
        this.email = email;
    }

    @Override
    public void mouseUp(MouseEvent event) {
        // Device details are reloaded from the database on every click, so the body uses current
        // stored values.
        DeviceInfoTable deviceInfoTable = new DeviceInfoTable();
        deviceInfoTable.loadFromDatabase();
        User user = AppContext.getLoginUser();
        // A missing user or name, and a missing session or short name, each become empty strings
        // in the body.
        String userName = "";
        if (user != null) {
            userName = StringUtils.defaultString(user.getName());
        }
        OrgProfile orgProfile = AppContext.getCurrentSession();
        String shortName = orgProfile != null ? orgProfile.getShortName() : null;
        String emailBody = HelpPanel.buildSupportEmailText(userName,
                StringUtils.defaultString(shortName), AppContext.getDmsUrl(),
                deviceInfoTable, popup.createContent());
        // The request type is read at click time, while the recipient is the address captured when
        // the listener was created.
        HelpPanel.launchMailto(popup.requestType.get(), emailBody, email);
    }
}
