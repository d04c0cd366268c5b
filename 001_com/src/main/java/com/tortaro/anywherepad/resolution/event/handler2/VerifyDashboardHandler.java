package com.tortaro.anywherepad.resolution.event.handler2;

import com.tortaro.anywherepad.link.VotePanel;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.E.e.event.ResolutionRefEvent;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This handles the UI event that verifies the UI View state for opening a vote dashboard form.
 */
public class VerifyDashboardHandler extends UIEventHandler {
    private static final Logger logger = LoggerFactory.getLogger( VerifyDashboardHandler.class );
    
    @Override
    public void handleEvent( UIEvent event ) {
        final IEventData rawEventData = event.getEventData();

        // Other data types are logged as errors and leave the registration unchanged.
        if( rawEventData instanceof ResolutionRefEvent ) {
            final ResolutionRefEvent resolutionEvent = (ResolutionRefEvent) rawEventData;
            final ResolutionDisplayer voteReference = resolutionEvent.getRef();
            final String resolutionId = resolutionEvent.getKey();
            final VotePanel panel = voteReference.getResolutionFigure();

            // Do nothing if the resolution layer is disposed or has no vote dashboard.
            if( voteReference.isDisposed() || null == panel ) {
                return;
            }

            VotePanel dashboard = findDashboardView(event, resolutionId);
            // Do nothing if the vote dashboard is already registered.
            if( panel == dashboard ) {
                return;
            }

            // Override the registered vote dashboard view with the vote dashboard for the specified resolution.
            logger.info( "Overriding the dashboard view for resolution {}.", resolutionId );
            // Replaces whatever is registered under the id, including a view that is not a
            // VotePanel.
            Application.registerView( resolutionId, panel );
        } else {
            logger.error( "Not a valid instance for verifying resolution dashboard UI." );
        }
    }

    /**
     * Returns null when no view is registered under the id or its native view is not a VotePanel.
     * In both cases the caller re-registers the panel.
     */
    private VotePanel findDashboardView(UIEvent event, final String resolutionId) {
        final View currentView = event.getView(resolutionId);
        if (null == currentView || !(currentView.getNativeView() instanceof VotePanel)) {
            return null;
        }
        return (VotePanel)currentView.getNativeView();
    }
}
