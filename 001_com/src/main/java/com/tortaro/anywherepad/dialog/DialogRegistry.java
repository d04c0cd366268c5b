package com.tortaro.anywherepad.dialog;

import com.tortaro.anywherepad.context.AppContext;
import com.surelogic.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.eclipse.jface.dialogs.Dialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only one instance of the same dialog can be open at all times
 */
public class DialogRegistry {
    private static final Logger logger = LoggerFactory.getLogger(DialogRegistry.class);
    /**
     * Eagerly created singleton shared by all dialogs.
     */
    private static final DialogRegistry instance = new DialogRegistry();
    /**
     * <p>
     * Maps the lock for a dialog to a {@link Dialog}.
     * </p>
     * <p>
     * Entry is only added when the dialog is opened, and removed from this map when the dialog is closed.
     * </p>
     */
    public final ConcurrentMap<DialogCallback, Dialog> dialogs = new ConcurrentHashMap<>();

    /**
     * Kept apart from dialogs, so listeners can be added for a key before its dialog opens.
     */
    private final Map<DialogCallback, List<Runnable>> closeListeners = new ConcurrentHashMap<>();

    private DialogRegistry() {
    }

    public static DialogRegistry getInstance() {
        return instance;
    }

    /**
     * Registers {@code dialog} as the open dialog for {@code key}.
     * 
     * @param key
     *            key to identify the dialog whose uniqueness should be enforced
     * @param dialog
     *            instance of a dialog currently open
     */
    void register(final DialogCallback key, final Dialog dialog) {
        // An equal key replaces the dialog stored under it.
        dialogs.put(key, dialog);
    }

    /**
     * Runs the close listeners added for {@code key} and removes the dialog registered under it.
     * 
     * @param key
     *            key to be removed from the registry
     * @return the dialog that was registered under {@code key}, or {@code null}
     */
    Dialog unregister(final DialogCallback key) {
        // Listeners are only submitted as tasks, so they may run after the entry is removed and
        // this returns.
        runCloseListeners(key);
        return dialogs.remove(key);
    }

    @SuppressWarnings("boxing")
    private void runCloseListeners(final DialogCallback key) {
        final List<Runnable> listeners = closeListeners.get(key);
        if (listeners == null || listeners.isEmpty()) {
            logger.info("No close listeners for ConveneDialog {}.", key);
        }
        else {
            synchronized (listeners) {
                listeners.forEach(AppContext::submitTask);
                logger.info(
                    "Executed {} close listener(s) for ConveneDialog {}.",
                    listeners.size(),
                    key);
                // Cleared after submitting, so each listener runs once; a later unregister of the same
                // key finds none.
                listeners.clear();
            }
        }
    }

    /**
     * @return true if {@code key} is a registered {@link DialogCallback}
     */
    public boolean isRegistered(final DialogCallback key) {
        return dialogs.containsKey(key);
    }

    public boolean hasOpenDialogs() {
        return !dialogs.isEmpty();
    }

    public Collection<Dialog> getDialogs() {
        // Live view of the map; it changes as dialogs register and unregister.
        return dialogs.values();
    }

    /**
     * Adds a listener to be run when the dialog with {@code dialogKey} is unregistered. Throws an exception if either
     * of the parameters are {@code null}.
     * 
     * @param dialogKey
     *            locking object for a dialog
     *
     * @param onCloseListener
     *            runnable that is expected to be run when the dialog is closed
     */
    public void addCloseListener(@NonNull final DialogCallback dialogKey,
            @NonNull final Runnable onCloseListener) {
        if (dialogKey == null || onCloseListener == null) {
            throw new IllegalArgumentException("Cannot pass a null key or onCloseListener.");
        }
        // The list is created on the first listener for a key.
        final List<Runnable> listeners = closeListeners.computeIfAbsent(dialogKey, k -> new ArrayList<>());
        synchronized (listeners) {
            listeners.add(onCloseListener);
        }
    }
}
