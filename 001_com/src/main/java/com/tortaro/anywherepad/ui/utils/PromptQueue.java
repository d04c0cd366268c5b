package com.tortaro.anywherepad.ui.utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hold data to be shown immediately when possible or later as prompt(s), providing capabilities to show prompts
 * as soon as the main shell gets deiconified if it was minimized.
 *
 * @param <T> the type of prompt data
 */
public abstract class PromptQueue<T> {

    /**
     * Package-visible so ShellMinimizeListener can log through it and read the queued prompts.
     */
    static final Logger logger = LoggerFactory.getLogger(PromptQueue.class);
    final Shell shell;
    final List<T> prompts;
    final ShellListener shellListener;

    /**
     * Constructs a queue using the given {@link Shell}, in order to watch for when it is deiconified using a
     * {@linkplain ShellMinimizeListener minimize listener}.
     *
     * @param shell the shell to open the dialogs on.
     */
    public PromptQueue(Shell shell) {
        this.shell = shell;
        this.prompts = new ArrayList<>();
        this.shellListener = createShellListener();
        // The listener stays registered until dispose(); a queue that is never disposed keeps
        // listening to the shell.
        this.shell.addShellListener(shellListener);
    }

    private ShellListener createShellListener() {
        return new ShellMinimizeListener(this);
    }

    /**
     * Open all prompts that are stored in {@link #prompts} but only if the Shell is currently not minimized.
     */
    public void openPrompts() {
        logger.info("Trying to open prompts...");
        // While minimized, the prompts stay queued and the shell listener shows them once the
        // shell is restored.
        if (shell.getMinimized()) {
            logger.info("Main shell is still minimized. Aborting.");
            return;
        }
        showPrompts(prompts);
        logger.info("Prompts opened successfully.");
    }

    /**
     * Removes the {@link #shellListener} from {@link #shell} and calls {@link List#clear()} on {@link #prompts}.
     */
    public void dispose() {
        // After this, newly added prompts are shown only by an explicit openPrompts().
        prompts.clear();
        shell.removeShellListener(shellListener);
    }

    /**
     * Adds the given prompt data to the {@link #prompts} list, unless it was already added before.
     *
     * @param prompt the prompt data to add to the list of prompts
     */
    public void addPrompt(T prompt) {
        // Duplicates are detected with equals(), by a linear scan of the list.
        if (!prompts.contains(prompt)) {
            prompts.add(prompt);
        }
    }

    protected List<T> getPrompts() {
        return prompts;
    }

    protected abstract void showPrompts(List<T> dialogs);
}
