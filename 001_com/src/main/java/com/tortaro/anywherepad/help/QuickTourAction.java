/*
 * Click handler for the help menu's quick-tour entry; a click opens QuickTourModal through its
 * static show method.
 */
package com.tortaro.anywherepad.help;

import com.tortaro.anywherepad.ui.dialog.QuickTourModal;
import com.tortaro.figure.click.FigureClickHandler;

import org.eclipse.draw2d.Figure;

class QuickTourAction
        extends
        FigureClickHandler
{
    final HelpMenuPane owner;

    QuickTourAction(final HelpMenuPane owner, final Figure parent, final boolean updateCursor,
            final Figure... others)
    {
        super(parent, updateCursor, others);
        this.owner = owner;
    }

    @Override
    protected void performAction()
    {
        QuickTourModal.show();
    }

}
