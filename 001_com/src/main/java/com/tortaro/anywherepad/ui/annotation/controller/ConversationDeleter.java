package com.tortaro.anywherepad.ui.annotation.controller;

import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.anywherepad.ui.annotation.InterruptedConversationDeletionException;
import com.tortaro.anywherepad.ui.erase.AnnotationTypeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Erase all for conversations: deletes, without asking again, every visible conversation of the
 * page when conversations are chosen, and those on highlighted text whose style is chosen. It runs
 * on the erase-all worker thread and waits until each deletion has reported back.
 */
class ConversationDeleter {
    private static final Logger LOG = LoggerFactory.getLogger( ConversationDeleter.class );

    private final List<Annotation> conversations;
    private final AnnotationController controller;
    private final AnnotationTypeSet types;

    ConversationDeleter( final List<Annotation> conversations, final AnnotationController controller,
            final AnnotationTypeSet types ) {
        // Copied, since deleting changes the page's list.
        this.conversations = new ArrayList<>( conversations );
        this.controller = controller;
        this.types = types;
    }

    void deleteAll() {
        final List<Annotation> targets = new ArrayList<>();
        for ( final Annotation conversation : conversations ) {
            // Invisible conversations are skipped by deleteAnnotation and never reported.
            if ( conversation.isVisible() && ( types.containsConversations()
                || conversation.isPositioned() && types.containsFor( conversation.getHighlightStyle() ) ) ) {
                targets.add( conversation );
            }
        }
        final CountDownLatch pending = new CountDownLatch( targets.size() );
        for ( final Annotation conversation : targets ) {
            controller.deleteAnnotation( conversation, false, new ConversationDeleteCallback() {
                @Override
                public void onSuccess( final Void response ) {
                    pending.countDown();
                }

                @Override
                public void onError( final Exception e ) {
                    LOG.error( "Failed to delete conversation " + conversation.getTitle(), e );
                    pending.countDown();
                }
            } );
        }
        try {
            pending.await();
        } catch ( final InterruptedException e ) {
            Thread.currentThread().interrupt();
            throw new InterruptedConversationDeletionException( e );
        }
    }
}
