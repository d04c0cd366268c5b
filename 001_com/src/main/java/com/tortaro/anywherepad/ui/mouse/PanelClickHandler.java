/*
 * Draw2D click handler that opens an AgendaActionItemDialog for its agenda item after the item has
 * been activated.
 */
package com.tortaro.anywherepad.ui.mouse;

import com.tortaro.actionitem.ui2.AgendaActionItemDialog;
import com.tortaro.anywherepad.ui.agenda.AgendaActionItem;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.draw2d.MouseEvent;

public class PanelClickHandler extends ClickHandler {

    private AgendaActionItem panel;

    public PanelClickHandler(DocumentViewerData host, int index, AgendaActionItem panel) {
        super(host, index);
        this.panel = panel;
    }

    @Override
    protected void onClick(MouseEvent me) {
        super.onClick(me);
        // onClick runs on the shared executor thread, so the dialog is built and opened through
        // SwtUtils.runOnUi.
        SwtUtils.runOnUi(() -> {
            AgendaActionItemDialog opener = new AgendaActionItemDialog(panel, getHost());
            opener.open();
        }, false);
    }

}
