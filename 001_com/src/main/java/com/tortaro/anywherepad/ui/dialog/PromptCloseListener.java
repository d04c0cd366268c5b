/*
 * Handles the prompt's OK button: it closes the prompt, then submits a DownloadUpdatesTask through
 * RequestSubmitter when MeetingChangesPrompt.downloadRequired is set.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.network.async.RequestSubmitter;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PromptCloseListener extends SelectionAdapter {
    final MeetingChangesPrompt prompt;

    PromptCloseListener(MeetingChangesPrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        prompt.closePrompt();
        // The flag is read after closing, so its value at click time decides.
        if (MeetingChangesPrompt.downloadRequired) {
            RequestSubmitter.submit(new DownloadUpdatesTask(this));
        }
    }
}
