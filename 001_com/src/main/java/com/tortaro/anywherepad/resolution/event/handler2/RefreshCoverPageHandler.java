/*
 * Handles CloseWaitWindowEventData by first refreshing the pages of the current viewer, if one
 * exists. It then uses three flags to decide whether to close the wait window, show the cover or
 * reset the document. When the wait window is to close, the follow-up work is packed into a
 * callback for ResolutionWaitWindow.startWaitThread; otherwise the cover is shown at once if
 * requested. Other event data is ignored, and any exception is logged.
 */
package com.tortaro.anywherepad.resolution.event.handler2;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.E.e.event.CloseWaitWindowEventData;
import com.tortaro.anywherepad.resolution.ui.model.PresenterModel;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionWaitWindow;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This handles the UI event that refreshes the meeting cover page and closes the wait window or dialog.
 */
public class RefreshCoverPageHandler extends UIEventHandler {

    private static final Logger logger = LoggerFactory.getLogger( RefreshCoverPageHandler.class );

    @Override
    public void handleEvent(UIEvent event) {
        try {
            final IEventData rawEventData = event.getEventData();

            if( rawEventData instanceof CloseWaitWindowEventData ) {
                final CloseWaitWindowEventData waitWindowEventData = (CloseWaitWindowEventData) rawEventData ;
                // Stays null when no viewer is current. Every later use either checks it directly
                // or is guarded by refreshDocument.
                DocumentViewerData viewerData = null;

                NewViewerPanel currentViewer = SwtUtils.getCurrentViewer();
                if( null != currentViewer ) {
                    viewerData = currentViewer.getViewerData();
                }
                refreshPage( viewerData );
                handleCoverUpdate( waitWindowEventData, viewerData );
            }
        } catch( Exception e ) {
            logger.error( "An error occurred while refreshing meeting cover page.", e );
        }
    }

    private void handleCoverUpdate(CloseWaitWindowEventData eventData, DocumentViewerData viewerData ) {

        // Unboxing a missing or non-Boolean closeWaitWindow entry throws, and the catch in
        // handleEvent logs it.
        boolean closeWaitWindow = (Boolean) eventData.get( "closeWaitWindow" );
        boolean displayCover = eventData.getWaitWindowOpen();
        // True only when the wait was cancelled and a viewer exists, so resetView calls guarded by
        // this flag never see a null viewerData.
        boolean refreshDocument =  false != eventData.getWaitWindowCancelled() && null!= viewerData ;

        if ( closeWaitWindow ) {
            Runnable callback = buildCompletionAction( viewerData, displayCover, refreshDocument );

            SwtUtils.runOnUi( () -> {
                // The callback is handed over only if the window is still waiting when the UI task
                // runs. Otherwise it is dropped.
                if( ResolutionWaitWindow.isWaiting() ) {
                    ResolutionWaitWindow.startWaitThread( callback );
                }
            }, true );

        } else if( displayCover ) {
            showCoverAndClose( viewerData, refreshDocument );
        }
    }

    /**
     * With displayCover true, the callback shows the cover. With displayCover false and
     * refreshDocument true, it is viewerData::resetView. With both false, the result is null, and
     * that null is what startWaitThread receives.
     */
    private Runnable buildCompletionAction(final DocumentViewerData viewerData, boolean displayCover, boolean refreshDocument )
    {
        if ( displayCover ) {
            return () -> showCoverAndClose( viewerData, refreshDocument );
        } else if( refreshDocument ) {
            return viewerData::resetView;
        }
        return null;
    }

    private void refreshPage(final DocumentViewerData viewerData) {
        if (null != viewerData) {
            viewerData.refreshPages();
        }
    }

    private void showCoverAndClose( final DocumentViewerData viewerData, boolean refreshDocument ) {
        // Raises a CLOSE_DIALOG UI event aimed at the PresenterModel view, then resets the
        // document view when asked to.
        Application.raiseEvent( Events.newUIEvent( VotingEvent.CLOSE_DIALOG, PresenterModel.class).build() );
        if( refreshDocument ) {
            viewerData.resetView();
        }
    }
}
