/*
 * Translates coded viewer events into calls on one AnnotationController, using package-private
 * access to its menu, selection tool and pending highlight. Codes 300 and 401 drop a draft that
 * has been handed to the annotate tool. Code 2070 forwards a change request. Code 2075 turns a new
 * highlight into a selected draft conversation and opens its thread, and 2080 clears that pending
 * highlight. Every code except 300, including unknown ones, ends with a repaint.
 */
package com.tortaro.anywherepad.ui.annotation.controller;

import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.conversation.changes.ChangeRequest;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

/**
 * Reacts to the viewer data changes registered by {@link AnnotationController}.
 *
 */
class ViewerDataChangeListener implements CodedListener {

    final AnnotationController controller;

    ViewerDataChangeListener( final AnnotationController owner ) {
        controller = owner;
    }

    @Override
    public void viewerDataChange( final CodedEvent evt ) {
        final int code = evt.getType();
        switch ( code ) {
        // The conversation menu becomes the viewer data each time. If a draft is pending, both the
        // selection and the annotate tool are cleared, without a repaint.
        case 300:
            controller.setViewerData( controller.viewerContext );
            if ( controller.isDraftPending() ) {
                controller.selectConversation( null );
                controller.setActiveConversation( null );
            }
            break;

        // The same draft reset as code 300, but without swapping the viewer data, and followed by
        // a repaint.
        case 401:
            if ( controller.isDraftPending() ) {
                controller.selectConversation( null );
                controller.setActiveConversation( null );
            }
            break;

        case 2070: {
            // The extra payload is cast without a check, so it must be a ChangeRequest for this
            // code.
            final ChangeRequest dataRequest = (ChangeRequest) evt.getExtra();
            controller.handleChangeRequest( dataRequest );
            break;
        }

        case 2075: {
            final HighlightAnnotation conversation = (HighlightAnnotation) evt.getExtra();
            // The annotation returned by buildHighlight() takes the highlight's color and rectangles
            // before it is selected and shown as a draft thread.
            final Annotation model = controller.selectionTool.buildHighlight();
            model.setColor( HighlightColor.findIdByColor( conversation.getColor() ) );
            model.setRectangles( conversation.getAllItems() );
            controller.selectConversation( model );

            // Recorded so that a later code 2080 or an ADD change request can unselect this
            // highlight on the highlight layer.
            controller.pendingConversation = conversation;
            controller.showConversationThread( controller.toDraftConversation( model ) );
            break;
        }

        case 2080:
            controller.clearPendingConversation();
            break;

        default:
            break;
        }

        if ( code != 300 ) {
            controller.prepare();
        }
    }
}
