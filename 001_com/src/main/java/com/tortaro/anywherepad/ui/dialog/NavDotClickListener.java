package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Clicking a navigation dot of the quick tour shows that dot's slide.
 */
class NavDotClickListener extends MouseAdapter {
    final QuickTourModal owner;
    final int slide;

    NavDotClickListener(QuickTourModal owner, int slide) {
        this.owner = owner;
        this.slide = slide;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        QuickTourModal.LOG.info("Navigation dot clicked, slide={}", slide);
        owner.showSlide(slide);
    }
}
