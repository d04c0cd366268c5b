package com.tortaro.anywherepad.ui.label.editor;

import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * Content whose size follows the wrapped flow page, so the scroll pane knows how tall the text is.
 */
class ContentPanel extends Panel {

    final EditorFigure owner;

    /** A Panel with a Custom PreferredSize.
     * A PreferredSize for both Modes are computed depending on the TextField Style.
     *
     * @param owner The owning component.
     */
    ContentPanel(EditorFigure owner) {
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize(int wHint, int hHint) {
        int padding = 10;

        switch(owner.options) {
        case FIXED_MULTI_LINE:
            // The wrap width is the owner's preferred width minus the vertical bar's current width
            // and 10 pixels of padding; 300 wide with a 15-pixel bar wraps at 275.
            int scrollBarWidth = owner.scrollPane.getVerticalScrollBar().getBounds().width;
            int preferredWidth = owner.getPreferredSize(wHint, hHint).width;
            return owner.flowPage.getPreferredSize(preferredWidth - scrollBarWidth - padding, hHint);
        case VERTICALLY_EXPANDING:
            // With no scroll bar to allow for, only the padding is taken off.
            return owner.flowPage.getPreferredSize(owner.getPreferredSize(wHint, hHint).width - padding, hHint);
        default:
            // Other options use the usual layout size.
            return super.getPreferredSize(wHint, hHint);
        }
    }

}
