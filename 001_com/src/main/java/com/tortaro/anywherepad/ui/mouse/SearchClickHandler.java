package com.tortaro.anywherepad.ui.mouse;

import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.draw2d.MouseEvent;

/**
 * ClickHandler implementation that shows its target note when clicked.
 *
 */
public class SearchClickHandler extends ClickHandler {

    /**
     * The note this handler targets.
     */
    private StickyNote target;

    public SearchClickHandler(DocumentViewerData host, StickyNote target, int index) {
        super(host, index);
        this.target = target;
    }


    /**
     * Runs on the shared click thread after the host item at this index has been activated.
     */
    @Override
    protected void onClick(MouseEvent me) {
        super.onClick(me);
        getHost().getNoteNavigator().showNote(target, true, false);
    }
}
