/*
 * Mouse-up handler for the recorder's Cancel button. It fires the panel's cancel listeners only
 * while the button is enabled, so setButtonsEnabled(false) mutes it.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class RecorderCancelListener extends MouseAdapter {

    final VoiceRecorderPanel owner;

    RecorderCancelListener(VoiceRecorderPanel container) {
        super();
        this.owner = container;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        if (owner.cancelButton.isEnabled()) {
            owner.fireCancelAction();
        }
    }

}
