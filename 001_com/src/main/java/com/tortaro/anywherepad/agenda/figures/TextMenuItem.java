/*
 * Shows an outline node's title as a side-panel row, wrapped to at most two lines. The constructor
 * builds three figures before wrapping the title, because updateText needs the label to exist. The
 * outer grid carries the side margins, the inner figure carries the vertical margins and is
 * registered for interaction, and the label is padded. The count comes from the node's first valid
 * page, and the expanded state is also read from the node.
 */
package com.tortaro.anywherepad.agenda.figures;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.lists.sidepanel.InteractivePanel;
import com.tortaro.anywherepad.ui.agenda.OutlineNode;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.text.wrap.TextWrapper2;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.theme.DisplayScale;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.swt.SWT;

public class TextMenuItem extends InteractivePanel
{

    private static final int sideMargin =
        Messages.getIntValue("agenda_list_menu_item.side_margin");
    /**
     * A fixed 20 px is subtracted from the wrap width, although this row shows no icon.
     */
    private static final int iconGap = 20;

    private final OutlineNode model;
    private Label textLabel;

    public TextMenuItem(OutlineNode model)
    {
        this.model = model;
        buildLayout();
        String title = model.getTitle();
        updateText(title);
    }

    private void buildLayout()
    {
        GridLayout layout = FigureUtils.createTightGridLayout(1);
        layout.marginWidth = sideMargin;
        setLayoutManager(layout);

        Figure viewPort = new Figure();
        GridLayout gridLayout = FigureUtils.createTightGridLayout(1);
        gridLayout.marginHeight = Theme.agendaListMenuItemVerticalMargin;
        viewPort.setLayoutManager(gridLayout);
        GridData gd = FigureUtils.createGridData(SWT.DEFAULT,
            SWT.DEFAULT,
            true, false);
        add(viewPort, gd);
        addTextLabel(viewPort);

        registerFigure(viewPort);
    }

    private void addTextLabel(Figure viewPort)
    {
        // text label
        Figure labelViewPort = new Figure();
        GridLayout labelViewPortLayout = FigureUtils.createGridLayout(1);
        labelViewPort.setLayoutManager(labelViewPortLayout);

        GridData gd = FigureUtils.createGridData(SWT.DEFAULT,
            SWT.DEFAULT, true, true);
        viewPort.add(labelViewPort, gd);

        textLabel = new Label();
        // padding around the text
        textLabel.setBorder(new MarginBorder(DisplayScale.scale(3)));
        textLabel.setFont(SwtUiUtils.getDefaultFont());
        textLabel.setForegroundColor(SELECTED_COLOR.getColor());
        gd = FigureUtils.createGridData(SWT.DEFAULT,
            SWT.DEFAULT,
            true, true);
        gd.horizontalAlignment = SWT.LEFT;
        labelViewPort.add(textLabel, gd);
    }

    public void updateText(String text)
    {
        // Wraps to the dropdown width rather than the row's current bounds, so the line breaks
        // stay the same whatever size the row is given.
        TextWrapper2 w = TextWrapper2.createSWT(textLabel.getFont(),
            availableTextWidth(LayoutDimension.TOOLBAR_DROPDOWN_WIDTH.getDimension()))
            .maxLines(2)
            .build();

        text = w.wrap(text);
        textLabel.setText(text);
    }

    public int availableTextWidth(int width)
    {
        GridLayout layout = (GridLayout) getLayoutManager();
        // Example: width 300, side margin 10, label insets of 6 in total and gap 20 give 300 - 20
        // - 6 - 20 = 254.
        return width
            - (layout.marginWidth * 2)
            - textLabel.getInsets().getWidth()
            - iconGap;
    }

    public int getCount()
    {
        // The count shown for the row is the node's first valid page, not a child count.
        return model.findFirstValidPage();
    }

    public boolean isExpanded()
    {
        return model.isExpanded();
    }

    public OutlineNode getModel()
    {
        return model;
    }
}
