package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.ui.search.SearchCancelEvent;
import com.tortaro.anywherepad.ui.search.SearchCompleteEvent;
import com.tortaro.anywherepad.ui.search.SearchUpdateEvent;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to track shell state, ie.: iconified and deiconified etc.
 *
 */
public class ShellStateListener extends ShellAdapter {
    private static final Logger logger = LoggerFactory.getLogger(ShellStateListener.class);
    /**
     * Set by iconify and deiconify so the activation or deactivation that follows does not
     * dispatch a second event. Every other handler clears it.
     */
    private boolean restoring;
    private boolean firstActivation = true; // cleared upon the first activation or deactivation
    private EventDispatcher eventSink;
    private PopupPanel viewer;
    
    public ShellStateListener(EventDispatcher eventSink, PopupPanel viewer) {
        this.eventSink = eventSink;
        this.viewer = viewer;
    }

    /**
     * Activation dispatches SearchCancelEvent, except right after a deiconify or on the very first
     * activation.
     */
    @Override
    public void shellActivated(ShellEvent e) {
        logger.trace("Shell activated.");
        if (restoring) {
            // viewer was minimized or iconified so deiconified event
            // was fired previously.
            // nothing to do.
            logger.trace("Shell-deiconified event should have fired already.");
        } else if (firstActivation) {
            // first activation can be skipped as viewer-opened event
            // was fired previously then set firstActivation to false.
            firstActivation = false;
            logger.trace("Viewer-opened event should have been fired already.");
        } else {
            eventSink.dispatchDataChange(new SearchCancelEvent(viewer));
        }
        restoring = false;
    }

    @Override
    public void shellClosed(ShellEvent e) {
        logger.trace("Shell closed.");
        // Closing always dispatches SearchCompleteEvent, whatever the prior state.
        eventSink.dispatchDataChange(new SearchCompleteEvent(viewer));
        restoring = false;
    }

    /**
     * Deactivation dispatches SearchUpdateEvent unless it directly follows an iconify.
     */
    @Override
    public void shellDeactivated(ShellEvent e) {
        logger.trace("Shell deactivated.");
        if (restoring) {
            // shell was previously iconified so shell-iconifed
            // event was fired previously.
            // nothing to do.
            logger.trace("Shell-iconified event should have fired already.");
        } else {
            eventSink.dispatchDataChange(new SearchUpdateEvent(viewer));
        }
        restoring = false;
        firstActivation = false;
    }
    
    @Override
    public void shellDeiconified(ShellEvent e) {
        logger.trace("Shell deiconified.");
        // Deiconify sends the same event as activation, and iconify the same as deactivation.
        eventSink.dispatchDataChange(new SearchCancelEvent(viewer));
        restoring = true;
    }
    
    @Override
    public void shellIconified(ShellEvent e) {
        logger.trace("Shell iconified.");
        eventSink.dispatchDataChange( new SearchUpdateEvent(viewer));
        restoring = true;
    }
}
