package com.tortaro.anywherepad.ui.annotation.controller;

import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation2.ResponseCallback;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.anywherepad.ui.resize.AbstractMoveTool;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drag tool for conversation icons, driven by the controller's MoveTool as post-its and text boxes
 * are by theirs. A move is refused with a tooltip on a read-only view, for a conversation on
 * highlighted text, or offline; a moved conversation is sent with
 * PROCESS_UPDATE_CONVERSATION_ANNOTATION, and put back where it was if the update fails.
 */
public class ConversationDragController extends AbstractMoveTool<Annotation> {
    private static final Logger LOG = LoggerFactory.getLogger( ConversationDragController.class );

    /** A conversation's bounds are a point, so the whole page is allowed. */
    private static final Rectangle EMPTY_BOUNDS = new Rectangle( 0, 0, 0, 0 );

    /** Plain move of the tracker (BaseDragTracker), the icon is not resized. */
    private static final int MOVE_HANDLE = 2;

    private final AnnotationController controller;

    public ConversationDragController( final AnnotationController controller ) {
        super( controller.getSettings() );
        this.controller = controller;
    }

    /** The conversation pressed for the current drag, or null. */
    public Annotation getCurrentAnnotation() {
        return getTarget();
    }

    @Override
    public void onDragStart( final MouseEventWrapper me ) {
        final Annotation target = getTarget();
        if ( target != null ) {
            setDragged( true );
            if ( context.isReadOnly() ) {
                showTooltip( MessageKey.CONVERSATION_CANNOT_MOVE_READ.getText(), target );
            } else if ( target.isPositioned() ) {
                showTooltip( MessageKey.CONVERSATION_CANNOT_MOVE_HIGHLIGHTED_TEXT.getText(), target );
            } else if ( AppContext.isDmsOffline() ) {
                showTooltip( MessageKey.CONVERSATION_CANNOT_MOVE_OFFLINE.getText(), target );
            } else {
                target.setVisible( true );
                refresh();
            }
        }
    }

    @Override
    protected Rectangle getPageMargins() {
        return EMPTY_BOUNDS;
    }

    @Override
    protected Rectangle getTargetBounds( final Annotation target ) {
        return target.getBounds();
    }

    @Override
    protected int getHandle( final Annotation target, final org.eclipse.draw2d.geometry.Point location ) {
        return MOVE_HANDLE;
    }

    @Override
    protected Dimension getMinSize() {
        return MIN_SIZE;
    }

    @Override
    protected void setTargetBounds( final Annotation target, final Rectangle bounds ) {
        final Point oldLocation = new Point( target.getLocationX(), target.getLocationY() );
        target.setBounds( bounds.x, bounds.y, bounds.width, bounds.height );
        Application.raiseEvent( Events
            .newLogicEvent(
                ConversationEvent.PROCESS_UPDATE_CONVERSATION_ANNOTATION,
                new ConversationMoveEventData( controller, target, new ResponseCallback<Object>() {
                    @Override
                    protected void onSuccess( final Object response ) {
                        controller.prepare();
                    }

                    @Override
                    protected void onError( final Exception e ) {
                        target.setLocation( oldLocation );
                        controller.prepare();
                        LOG.error( "Error while moving conversation {} {}", target.getTitle(), describeError( e ), e );
                    }
                } ),
                null )
            .build() );
    }

    @Override
    protected Annotation findTarget( final Point location ) {
        return controller.findAnnotation( location );
    }

    @Override
    protected PageView getCanvas() {
        return controller.getState();
    }

    @Override
    protected void refresh() {
        controller.prepare();
    }
}
