/*
 * When the owner's shell is restored from minimized, shows that owner's queued prompts.
 */
package com.tortaro.anywherepad.ui.utils;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

class ShellMinimizeListener extends ShellAdapter {

    final PromptQueue owner;

    ShellMinimizeListener(PromptQueue owner) {
        this.owner = owner;
    }

    @Override
    public void shellDeiconified(ShellEvent e) {
        PromptQueue.logger.info("Parent shell minimized.");
        // This calls showPrompts directly, without the minimized check that openPrompts performs.
        owner.showPrompts(owner.prompts);
    }
}
