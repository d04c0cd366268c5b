/*
 * Builds a header row for the side panel from a two-column grid: a left-arrow icon column and a
 * text column whose text is wrapped to at most two lines. The constructor lays out the figures
 * before setting the text, because updateText reads the label's font and insets and the icon
 * cell's width hint. Those exist only after layoutComponents has run. availableTextWidth subtracts
 * the outer side margins, the label padding, the icon cell width and a fixed gap from the dropdown
 * width, and updateText wraps to that result.
 */
package com.tortaro.anywherepad.agenda.figures;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.lists.sidepanel.InteractivePanel;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.text.wrap.TextWrapper2;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.swt.SWT;

public class HeaderMenuItem extends InteractivePanel
{

    private static final ImageResource leftArrowIcon =
        new ImageResource("bookmark_header_arrowLeft.png");

    /**
     * A fixed gap in pixels taken off the wrap width, not passed through DisplayScale.
     */
    private static final int iconGap = 20;
    /**
     * Read once when the class loads and shared by every header row.
     */
    private static final int sideMargin =
        Messages.getIntValue("agenda_list_menu_item.side_margin");

    private Label iconLabel;
    private Label textLabel;

    public HeaderMenuItem(String text)
    {
        layoutComponents();
        updateText(text);
    }

    private void layoutComponents()
    {
        GridLayout layout = FigureUtils.createTightGridLayout(1);
        layout.marginWidth = sideMargin;
        setLayoutManager(layout);

        Figure viewPort = new Figure();
        GridLayout gridLayout = FigureUtils.createTightGridLayout(2);
        gridLayout.marginHeight = Theme.agendaListMenuItemVerticalMargin;
        viewPort.setLayoutManager(gridLayout);

        GridData gd = FigureUtils.createGridData(SWT.DEFAULT,
            SWT.DEFAULT, true,
            true);
        add(viewPort, gd);

        // The icon is added first so it takes the first of the two grid columns and the text takes
        // the second.
        addIconLabel(viewPort);
        addTextLabel(viewPort);

        registerFigure(viewPort);
    }

    private void addTextLabel(Figure viewPort)
    {
        // text label
        Figure labelHolder = new Figure();

        GridLayout labelHolderLayout = FigureUtils.createGridLayout(1);
        labelHolder.setLayoutManager(labelHolderLayout);

        GridData gd = FigureUtils.createGridData(SWT.DEFAULT,
            SWT.DEFAULT, true, true);
        viewPort.add(labelHolder, gd);

        textLabel = new Label();
        textLabel.setFont(SwtUiUtils.getDefaultFont());
        textLabel.setForegroundColor(SELECTED_COLOR.getColor());

        // padding around the text
        textLabel.setBorder(new MarginBorder(DisplayScale.scale(3)));

        gd = FigureUtils.createGridData(SWT.DEFAULT,
            SWT.DEFAULT, true, true);
        gd.horizontalAlignment = SWT.LEFT;
        labelHolder.add(textLabel, gd);
    }

    private void addIconLabel(Figure viewPort)
    {
        // icon label
        Figure labelHolder = new Figure();
        GridLayout labelHolderLayout = FigureUtils.createGridLayout(1);
        labelHolder.setLayoutManager(labelHolderLayout);

        // The icon holder does not grab horizontal space, so leftover width goes to the text
        // holder.
        GridData gd = FigureUtils.createGridData(SWT.DEFAULT,
            SWT.DEFAULT, false, true);
        viewPort.add(labelHolder, gd);

        iconLabel = new Label();
        iconLabel.setFont(SwtUiUtils.getDefaultFont());
        iconLabel.setIconAlignment(SWT.CENTER);
        iconLabel.setIcon(leftArrowIcon.getImage());

        // The width hint is the menu item height, and availableTextWidth reads this same
        // constraint back from the holder's layout.
        gd = FigureUtils.createGridData(Theme.agendaListMenuItemHeight,
            SWT.DEFAULT, true, true);
        gd.verticalAlignment = SWT.CENTER;
        labelHolder.add(iconLabel, gd);
    }

    public void updateText(String text)
    {
        // Wraps to the dropdown width rather than the figure's current bounds, so the line breaks
        // do not depend on the row's actual size.
        TextWrapper2 w = TextWrapper2.createSWT(textLabel.getFont(),
            availableTextWidth(LayoutDimension.TOOLBAR_DROPDOWN_WIDTH.getDimension()))
            .maxLines(2)
            .build();
        textLabel.setText(w.wrap(text));
    }

    public int availableTextWidth(int width)
    {
        // Example: width 300, side margin 10, a border giving insets of 6 in total, icon hint 40
        // and gap 20 give 300 - 20 - 6 - 40 - 20 = 214.
        return width
            - ((GridLayout) getLayoutManager()).marginWidth * 2
            - textLabel.getInsets().getWidth()
            - ((GridData) iconLabel.getParent().getLayoutManager().getConstraint(iconLabel)).widthHint
            - iconGap;

    }}
