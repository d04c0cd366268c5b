/*
 * Mouse-up handler for the Done button. While the button is enabled, it fires the done listeners
 * if the recorder is still recording, and otherwise calls the recorder's notifyFinished.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class RecorderDoneListener extends MouseAdapter {

    final VoiceRecorderPanel owner;

    RecorderDoneListener(VoiceRecorderPanel container) {
        super();
        this.owner = container;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        if (owner.doneButton.isEnabled()) {
            if (owner.recorder.isRecording()) {
                owner.fireDoneAction();
            }
            else {
                owner.recorder.notifyFinished();
            }
        }
    }

}
