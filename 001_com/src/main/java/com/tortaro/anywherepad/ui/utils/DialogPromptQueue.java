package com.tortaro.anywherepad.ui.utils;

import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends PromptQueue to hold scheduled {@link MessageDialog}s.
 */
public class DialogPromptQueue extends PromptQueue<MessageDialog> {

    private static final Logger logger = LoggerFactory.getLogger(DialogPromptQueue.class);

    /**
     * Constructs a queue using the given {@link Shell}, in order to watch for when it is deiconified using a
     * {@linkplain ShellMinimizeListener minimize listener}.
     *
     * @param shell the shell to open the dialogs on.
     */
    public DialogPromptQueue(Shell shell) {
        super(shell);
    }

    /**
     * Opens the given {@link MessageDialog}s, and then calls {@link #dispose()}.
     */
    @Override
    protected void showPrompts(List<MessageDialog> dialogs) {
        logger.info("Opening dialogs.");
        for (MessageDialog dialog : dialogs) {
            // Each dialog is opened through SwtUtils.runOnUi, in list order.
            SwtUtils.runOnUi(dialog::open, true);
        }
        // Disposing clears the queued list and detaches the shell listener, so the queue is shown
        // once; prompts added later are not shown on deiconify.
        dispose();
    }
}
