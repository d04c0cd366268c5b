/*
 * An image figure that paints the scaled background image first and then calls the modal's
 * paintSignature, so the path and handles are drawn on top.
 */
package com.tortaro.anywherepad.ui.signature;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.ImageFigure;

class SignatureFigure extends ImageFigure {

    final SignatureModal modal;

    SignatureFigure(SignatureModal modal) {
        super();
        this.modal = modal;
    }

    @Override
    public void paintFigure(Graphics graphics) {
        super.paintFigure(graphics);
        modal.paintSignature(graphics);
    }
}
