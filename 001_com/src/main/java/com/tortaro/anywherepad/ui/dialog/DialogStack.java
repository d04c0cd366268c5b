package com.tortaro.anywherepad.ui.dialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import org.eclipse.swt.widgets.Control;

import com.tortaro.anywherepad.watermark.DocumentViewerData;

/**
 * The popups and dialogs open over the viewer, in the order they registered. A meeting's session
 * switch hides them and then offers them the new viewer data; those that can't handle it are
 * reset. Leaving a meeting resets them all.
 */
public class DialogStack {
    private final Stack<Object> dialogs = new Stack<>();

    public synchronized void register(Object dialog) {
        if (!dialogs.contains(dialog)) {
            dialogs.push(dialog);
        }
    }

    public synchronized void unregister(Object dialog) {
        dialogs.remove(dialog);
    }

    /** Hides every registered popup or dialog, topmost first. */
    public void hide() {
        for (Object dialog : topFirst()) {
            if (dialog instanceof Control && !((Control) dialog).isDisposed()) {
                ((Control) dialog).setVisible(false);
            } else if (dialog instanceof BaseDialog && !((BaseDialog) dialog).isDisposed()) {
                ((BaseDialog) dialog).hide();
            }
        }
    }

    /** Hands the data to each ready handler that can take it; the others are reset. */
    public void show(DocumentViewerData data) {
        for (Object dialog : topFirst()) {
            if (!(dialog instanceof ItemActionHandler)) {
                continue;
            }
            ItemActionHandler handler = (ItemActionHandler) dialog;
            if (handler.isReady() && handler.canHandle(data)) {
                handler.handle(data);
                if (dialog instanceof Control && !((Control) dialog).isDisposed()) {
                    ((Control) dialog).setVisible(true);
                } else if (dialog instanceof BaseDialog && !((BaseDialog) dialog).isDisposed()) {
                    ((BaseDialog) dialog).show();
                }
            } else {
                handler.reset();
                unregister(dialog);
            }
        }
    }

    /** Resets every registered handler, topmost first, and empties the stack. */
    public void reset() {
        for (Object dialog : topFirst()) {
            if (dialog instanceof ItemActionHandler) {
                ((ItemActionHandler) dialog).reset();
            } else if (dialog instanceof BaseDialogWrapper) {
                ((BaseDialogWrapper) dialog).close();
            }
        }
        synchronized (this) {
            dialogs.clear();
        }
    }

    // A copy, since handlers unregister themselves while they are reset or disposed.
    private synchronized List<Object> topFirst() {
        List<Object> copy = new ArrayList<>(dialogs);
        Collections.reverse(copy);
        return copy;
    }
}
