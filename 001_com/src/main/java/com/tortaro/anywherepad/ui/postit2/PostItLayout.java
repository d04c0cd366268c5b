package com.tortaro.anywherepad.ui.postit2;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * Layout sizes of the post-it. The closing post-it's poof starts from the center of its shell
 * (PostItController.hide), so the box centered there is the poof's frame size.
 */
final class PostItLayout {

    /** The size of the post-it box the poof starts from: the poof frame size. */
    static final Dimension POST_IT_SIZE = PoofEffect.SIZE;

    private PostItLayout() {
    }
}
