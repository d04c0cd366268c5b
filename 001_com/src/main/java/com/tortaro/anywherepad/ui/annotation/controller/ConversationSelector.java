/*
 * Chooses one annotation from the several that ConversationFinder reports under a point, namely
 * the first in the annotations' natural order. AnnotationController uses it for clicks and for hit
 * testing.
 */
package com.tortaro.anywherepad.ui.annotation.controller;

import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.anywherepad.ui.viewer.page.annotation.conversation.finder.ConversationCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ConversationSelector implements ConversationCallback<Annotation> {
    final AnnotationController controller;

    ConversationSelector( final AnnotationController owner ) {
        controller = owner;
    }

    public Annotation selectFirst( final List<Annotation> list ) {
        // The list is copied so the finder's list is not reordered. An empty list makes get(0)
        // throw IndexOutOfBoundsException.
        final List<Annotation> candidates = new ArrayList<>( list );
        Collections.sort( candidates );
        return candidates.get( 0 );
    }

    @Override
    public Annotation iterateConversations( final List<Annotation> list ) {
        return selectFirst( list );
    }

}
