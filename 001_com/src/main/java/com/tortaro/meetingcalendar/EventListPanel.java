/*
 * Draw2d panel that keeps a list of Refreshable items and re-renders them whenever refresh() is
 * called. It registers itself with WidgetRefreshRegistry when constructed and stays registered
 * until flushPending. flushPending unregisters it and runs, in the order added, every Runnable
 * queued through whenReady. addLabel records the binder of each header label it builds in the same
 * items list, so refreshes update that label too.
 */
package com.tortaro.meetingcalendar;

import com.tortaro.ui.theme.binder.DrawLabelBinder;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.UiUpdatable;
import com.tortaro.ui.theme.WidgetRefreshRegistry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;

public class EventListPanel extends Panel implements UiUpdatable {

    private static final int EMPTY_LABEL_VERTICAL_INDENT = LayoutDimension.PREMEETING_LIST_EMPTY_LABEL_VERTICAL_INDENT.getDimension();

    private final List<Runnable> pendingRunnables = new ArrayList<>();
    protected final List<Refreshable> items = new ArrayList<>();

    public EventListPanel() {
        super();
        this.registerForUpdates();
    }

    /**
     * The spacers go into this panel, while the label itself goes into migrationTarget. Its
     * horizontal indent comes from getLabelIndent, which subclasses can override.
     */
    protected void addLabel(Figure migrationTarget, StringSupplier labelSource) {

        FigureUtils.addSpacer(this, EMPTY_LABEL_VERTICAL_INDENT);

        Label l = new Label();

        // The built binder joins items, so every refresh() re-applies the supplier's text, the
        // default font and the header color.
        items.add(new DrawLabelBinder()
                .setTarget(l).setFont((FontSupplier) SwtUiUtils::getDefaultFont)
                .setDataSource(labelSource)
                .setForeground(Theme.headerLabelColor)
                .build());

        l.setLayoutManager(FigureUtils.createGridLayout());

        GridData labelLD = FigureUtils.createGridData();
        labelLD.horizontalIndent = getLabelIndent();
        migrationTarget.add(l, labelLD);

        FigureUtils.addSpacer(this, EMPTY_LABEL_VERTICAL_INDENT);
    }

    protected int getLabelIndent() {
        return Theme.menuControlLeftMargin;
    }

    public void addItem(Refreshable item) {
        items.add(item);
    }

    /**
     * Returns the live list, not a copy, so adding to it changes what refresh() walks.
     */
    public List<Refreshable> getItems() {
        return items;
    }

    @Override
    public void registerForUpdates() {
        WidgetRefreshRegistry.register(this);
    }

    public void whenReady(Runnable r) {

        pendingRunnables.add(r);
    }

    public void flushPending() {

        WidgetRefreshRegistry.unregister(this);

        (pendingRunnables).forEach(Runnable::run);
        // Clearing after running means each queued Runnable runs once per flush.
        pendingRunnables.clear();
    }

    @Override
    public void refresh() {
        for (Refreshable item : items)
            item.refreshUI();
    }
}
