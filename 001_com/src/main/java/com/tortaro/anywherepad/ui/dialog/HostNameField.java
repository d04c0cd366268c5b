/*
 * Autocomplete key listener for host name entry that offers DOMAIN_SUFFIX and accepts only
 * letters, digits, colons, slashes, hyphens, underscores and dots; its action reports an invalid
 * URL through the dialog.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.ui.utils.AutocompleteKeyListener;

import org.eclipse.swt.widgets.Widget;

public class HostNameField extends AutocompleteKeyListener {
    /***
     * Domain suffix offered for host name completion.
     */
    private static final String DOMAIN_SUFFIX = ".hosted.example";

    public HostNameField(Widget widget) {
        super(widget, DOMAIN_SUFFIX, true, "[a-zA-Z\\d\\:/\\-_\\.]+");
    }

    @Override
    protected void fireAction() {
        ServerMaintenanceDialog.reportInvalidUrl();
    }
}
