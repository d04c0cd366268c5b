/*
 * Makes a whole ChoiceRow clickable: the press is consumed, and the release calls the row's select
 * and is consumed too.
 */
package com.tortaro.survey.form;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class ChoiceRowMouseListener extends MouseListener.Stub {

    final ChoiceRow owner;

    ChoiceRowMouseListener(ChoiceRow owner) { this.owner = owner; }

    @Override
    public void mousePressed(MouseEvent me) {
        me.consume();
    }

    @Override
    public void mouseReleased(MouseEvent me) {
        owner.select();
        me.consume();
    }

}
