package com.tortaro.figure.click;

import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.ui.agenda.AgendaActionItem;
import com.tortaro.actionitem.figures.Selectable;
import com.tortaro.actionitem.ui.ActionItemListPanel;
import com.tortaro.actionitem.ui.MeetingActionItemsPanel;
import com.tortaro.actionitem.ui2.AbstractActionItemDialog;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;

/**
 * Click event handler for Agenda list figures
 */
public class ToggleSelectionHandler extends FigureClickHandler {

    private AgendaItem model;
    private FigureCanvas canvas;
    private Selectable item;
    private ActionItemListPanel command;

    /**
     * Constructor
     * @param agendaFigure - the actual agenda figure (e.g. label)
     * @param agendaItem - data model of the agenda
     * @param selectedFiguresPage - the selectable figure of this agenda
     * @param figureCanvas - canvas passed to the action item dialog
     * @param menu - the panel that keeps track of the selected agenda
     */
    public ToggleSelectionHandler(Figure agendaFigure, AgendaItem agendaItem, Selectable selectedFiguresPage, FigureCanvas figureCanvas, ActionItemListPanel menu) {
        super(agendaFigure);
        this.model = agendaItem;
        this.canvas = figureCanvas;
        item = selectedFiguresPage;
        command = menu;
    }

    /**
     * Shows the action item dialog of the agenda when the figure is clicked and updates the selection.
     */
    @Override
    protected void performAction() {
        // The panel tracks one selected item. It is switched to this item before the dialog opens.
        Selectable previousItem = command.getSelectionHandler();
        command.setSelectionHandler(item);
        AgendaActionItem agendaAi = new AgendaActionItem(model);
        AbstractActionItemDialog popUp = new MeetingActionItemsPanel(agendaAi, canvas);
        // When show returns true, the previous item is selected again and the dialog is disposed.
        // Otherwise the selection depends on whether the same item was clicked again.
        if (popUp.show(true)) {
            if (previousItem != null) {
                previousItem.setSelected(true);
            }
            popUp.dispose();
        } else {
            // A different item was clicked: the previous one is selected again and this one is
            // deselected.
            if (previousItem != item) {
                if (previousItem != null) {
                    previousItem.setSelected(true);
                }
                item.setSelected(false);
            } else {
                // The same item was clicked again, so its selection flips.
                item.setSelected(!item.isSelected());
            }
        }
    }
}
