/*
 * Copies the dialog's current subject text to the clipboard each time it runs; the title is only
 * passed on to TitledAction.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.utils.SwtUtils;

class CopyTextAction extends TitledAction {

    final ActionItemDialog owner;

    CopyTextAction(ActionItemDialog owner, UiText title) {
        super(title);
        this.owner = owner;
    }

    @Override
    public void run() {
        SwtUtils.copyToClipboard(owner.subjectText.getText());
    }
}
