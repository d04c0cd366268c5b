/*
 * Builds a styled view from a header panel and a body panel that holds a content panel; callers
 * fill the header and content through the getters. A list of Refreshable items, passed to
 * FigureUtils.addDivider by layoutItems, is refreshed after the panel's own theme refresh.
 */
package com.tortaro.calendar.view;

import com.tortaro.actionitem.figures.StyledPanel;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.theme.Refreshable;

import com.tortaro.ui.theme.CursorFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Panel;
import org.eclipse.swt.SWT;

@SuppressWarnings("javadoc")
public class CalendarView extends StyledPanel {

    /**
     * Read once from Messages when the class loads. It is the vertical margin of the header and
     * content panels, but not of the body.
     */
    public static final int ROW_MARGIN_HEIGHT = Messages
            .getIntValue("premeeting.list.row.margin_height");

    private final List<Refreshable> items = new ArrayList<>();

    private final Panel headerPanel;

    private final Panel bodyPanel;

    private final Panel contentPanel;

    public CalendarView() {
        setFocus(Theme.mainBgColor);
        // Runs before any item exists. The items list is already initialized here, so the loop in
        // refreshUI has nothing to visit.
        refreshUI();
        final GridLayout layout = FigureUtils.createGridLayout(2);
        setLayoutManager(layout);
        headerPanel = new Panel();
        final GridLayout hLayout = new GridLayout();
        hLayout.horizontalSpacing = 0;
        hLayout.verticalSpacing = 0;
        hLayout.marginWidth = 0;
        hLayout.marginHeight = ROW_MARGIN_HEIGHT;
        headerPanel.setLayoutManager(hLayout);
        // The header takes no extra space while the body grabs both directions, so any leftover
        // room goes to the body and its content panel.
        add(headerPanel, new GridData(GridData.FILL, GridData.FILL, false, false));
        bodyPanel = new Panel();
        final GridLayout bLayout = new GridLayout();
        bLayout.horizontalSpacing = 0;
        bLayout.verticalSpacing = 0;
        bLayout.marginWidth = 0;
        bLayout.marginHeight = 0;
        bodyPanel.setLayoutManager(bLayout);
        add(bodyPanel, new GridData(GridData.FILL, GridData.FILL, true, true));
        contentPanel = new Panel();
        final GridLayout cLayout = new GridLayout();
        cLayout.horizontalSpacing = 0;
        cLayout.verticalSpacing = 0;
        cLayout.marginWidth = 0;
        cLayout.marginHeight = ROW_MARGIN_HEIGHT;
        contentPanel.setLayoutManager(cLayout);
        bodyPanel.add(contentPanel, new GridData(GridData.FILL, GridData.FILL, true, true));
        // The hand cursor is set on the view itself, which contains both panels.
        this.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
    }

    public Panel getHeaderPanel() {
        return headerPanel;
    }

    public Panel getContentPanel() {
        return contentPanel;
    }

    public void layoutItems() {
        FigureUtils.addDivider(bodyPanel, items, false);
    }

    @Override
    public void refreshUI() {
        // The base refresh runs first, then each item in list order.
        super.refreshUI();
        items.forEach(Refreshable::refreshUI);
    }
}
