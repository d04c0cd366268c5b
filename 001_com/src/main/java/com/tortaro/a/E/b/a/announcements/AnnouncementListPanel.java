/*
 * Lays out an announcement's attachments as a grid of clickable file-name labels. setItems and
 * setWidth both recompute the column count from the widest name and the available width, then
 * rebuild one label per file. Each label click goes through ItemClickHandler to notifySelect,
 * which forwards the file to every registered listener. The icon and color refreshers of the
 * current labels stay in childWidgets so refreshUI can re-theme them.
 */
package com.tortaro.a.E.b.a.announcements;

import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.anywherepad.announcement.model.AnnouncementFile;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.FileIcons;
import com.tortaro.text.TextWrapper;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.theme.FigureColorRefresher;
import com.tortaro.ui.theme.LabelIconRefresher;
import com.tortaro.ui.theme.Refreshable;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.SWT;

import org.eclipse.wb.swt.SWTResourceManager;

public class AnnouncementListPanel extends Panel implements Refreshable {
    private List<ItemSelectListener<AnnouncementFile>> listeners = new ArrayList<>();

    private int width;

    /**
     * Added, together with Theme.fileIconWidth, to the measured name width to give a column's
     * width.
     */
    private static final int attachmentWidthMargin = Messages.getIntValue ("announcement.attachmend.width.margin");
    private int columnWidth;
    private List<Refreshable> childWidgets = new ArrayList<>();

    /**
     * Kept so setWidth can rebuild the grid for the same files.
     */
    private List<AnnouncementFile> items = new ArrayList<>();

    public AnnouncementListPanel(int width) {
        super();
        this.width = width;
    }

    public void setItems(List<AnnouncementFile> items) {
        this.items = items;
        updateLayout(items);
        rebuild(items);
    }

    /**
     * Picks the column count. Example: a width of 600, a widest name of 150, and a margin plus
     * icon of 30 give a column of 180. floor(600 / 180) = 3 columns, cut to 2 when there are two
     * files, and each column then gets 600 / 2 = 300.
     */
    private void updateLayout(List<AnnouncementFile> items) {
        // calculate maximum individual item width
        columnWidth = Math.min(width, maxMessageWidth(items)) + attachmentWidthMargin + com.tortaro.anywherepad.config.Theme.fileIconWidth;
        int cols = 1;
        // The division runs only for a positive column width; otherwise one column is used.
        if (columnWidth > 0) {
            cols = Math.max (1, (int) Math.floor (width / columnWidth));
        }
        // Never more columns than files, so a few files spread across the full width.
        cols = Math.min(items.size(), cols);
        // The final width splits the whole panel evenly among the chosen columns, and every
        // label's widthHint uses it.
        columnWidth = (int) Math.floor (width / cols);
        GridLayout layout = FigureUtils.createGridLayout(cols);
        layout.makeColumnsEqualWidth = true;
        layout.horizontalSpacing = 0;
        layout.numColumns = cols;
        setLayoutManager(layout);
    }

    /**
     * Returns the widest file name in pixels, measured in the same font the labels use.
     */
    private int maxMessageWidth(List<AnnouncementFile> items) {
        int width = 0;
        for (AnnouncementFile item : items) {
            width = Math.max(width, SwtUiUtils.measureTextWidth(item.getName(),
                    AnnouncementDetailPanel.subjectFormatter.get()));
        }
        return width;
    }

    private void rebuild(List<AnnouncementFile> items) {
        // Clears the old labels and their refreshers together, so refreshUI only touches current
        // labels.
        removeAll();
        childWidgets.clear();
        for (AnnouncementFile item : items) {
            addItem(item);
        }
    }

    public void addItem(AnnouncementFile item) {
        Label label = new Label();
        label.setLabelAlignment(PositionConstants.LEFT);
        label.setFont (AnnouncementDetailPanel.subjectFormatter.get());
        label.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
        ImageResource icon = FileIcons.getFileIcon(item.getName(), "");
        LabelIconRefresher iconWidget = new LabelIconRefresher(label, icon);
        childWidgets.add(iconWidget);
        // Each refresher runs once at creation, so the label shows its icon and color at once.
        iconWidget.refreshUI();
        FigureColorRefresher colorWidget = new FigureColorRefresher(label, Theme.linkDefaultColor);
        childWidgets.add(colorWidget);
        colorWidget.refreshUI();
        new ItemClickHandler(this, label, item);
        FigureUtils.addHoverColor (label);
        // Long names are shortened in the middle to fit the column width from updateLayout, which
        // must run first.
        label.setText(TextWrapper.removeMiddleToFit(item.getName(), label.getFont(), columnWidth));
        GridData labelGd = FigureUtils.createGridData(false, false);
        labelGd.widthHint = columnWidth;
        this.add(label, labelGd);
    }

    protected void notifySelect(AnnouncementFile attachment) {
        for (ItemSelectListener<AnnouncementFile> listener : listeners) {
            listener.processItemSelect(attachment);
        }
    }

    public void addSelectionListener(ItemSelectListener<AnnouncementFile> listener) {
        listeners.add(listener);
    }

    @Override
    public void refreshUI() {
        for (Refreshable child : childWidgets) {
            child.refreshUI();
        }
    }

    /**
     * Ignored when the width is unchanged; otherwise the layout and labels are rebuilt for the
     * stored items.
     */
    public void setWidth(int width) {
        if (this.width == width) {
            return;
        }
        this.width = width;
        updateLayout(items);
        rebuild (items);
    }
}
