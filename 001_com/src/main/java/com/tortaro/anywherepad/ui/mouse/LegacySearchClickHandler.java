/*
 * SWT click handler that, after activating its item, shows the target sticky note through the
 * host's note navigator.
 */
package com.tortaro.anywherepad.ui.mouse;

import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.swt.events.MouseEvent;

@Deprecated
public class LegacySearchClickHandler extends LegacyClickHandler {

    /**
     * The note this handler targets.
     */
    private StickyNote target;

    public LegacySearchClickHandler(DocumentViewerData host, StickyNote target, int index) {
        super(host, index);
        this.target = target;
    }

    @Override
    protected void onClick(MouseEvent me) {
        super.onClick(me);
        // Called on the executor thread; the two flags passed to showNote are the same for every
        // click.
        getHost().getNoteNavigator().showNote(target, true, false);
    }
}
