/*
 * Builds a side-panel row for an outline node that shows a centred right-arrow icon only when the
 * node has children. The constructor stores the node and then lays out two figures. The outer
 * figure uses a single-column grid and holds one inner figure. The inner figure carries the
 * vertical margins, holds the optional icon and is registered for interaction. getModel hands the
 * stored node back to callers.
 */
package com.tortaro.anywherepad.agenda.figures;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.lists.sidepanel.InteractivePanel;
import com.tortaro.anywherepad.ui.agenda.OutlineNode;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.SWT;

public class ArrowMenuItem extends InteractivePanel
{
    /**
     * Static, so every row draws the image from one shared resource.
     */
    private static final ImageResource rightArrowIcon =
        new ImageResource("bookmark_arrowRight.png");
    private static final int iconSize = Theme.agendaListMenuItemHeight;

    private final OutlineNode model;

    public ArrowMenuItem(OutlineNode model)
    {
        this.model = model;
        buildLayout();
    }

    private void buildLayout()
    {
        GridLayout layout = FigureUtils.createTightGridLayout(1);
        setLayoutManager(layout);

        Figure viewPort = new Figure();
        GridLayout gridLayout = FigureUtils.createTightGridLayout(1);
        gridLayout.marginHeight = Theme.agendaListMenuItemVerticalMargin;
        viewPort.setLayoutManager(gridLayout);
        GridData gd = FigureUtils.createGridData(SWT.DEFAULT,
            SWT.DEFAULT, true,
            true);
        add(viewPort, gd);

        // A null or empty child list leaves the inner figure without an icon, but it is still
        // added and registered, so the row keeps its height and still takes clicks.
        if (model.getChildren() != null && !model.getChildren().isEmpty()) {
            addIconLabel(viewPort);
        }
        registerFigure(viewPort);

    }

    private void addIconLabel(Figure figure)
    {
        Label icon = new Label();
        icon.setFont(SwtUiUtils.getDefaultFont());
        icon.setTextAlignment(SWT.CENTER);
        icon.setIcon(rightArrowIcon.getImage());
        // The icon column width equals the menu item height, giving a square cell for the arrow.
        GridData gd = FigureUtils.createGridData(iconSize,
            SWT.DEFAULT,
            true, true);
        gd.verticalAlignment = SWT.CENTER;
        gd.horizontalAlignment = SWT.CENTER;
        figure.add(icon, gd);

    }

    public OutlineNode getModel()
    {
        return model;
    }
}
