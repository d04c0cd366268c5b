/*
 * Renders one announcement as a vertical column: a tagged subject panel, a publish date, a
 * wrapping body, an optional Read more link and an optional attachment grid. The constructor only
 * creates these widgets and registers their theme binders. Nothing is added to the panel until
 * showAnnouncement, which clears and re-adds the rows for the given item. refreshAnnouncement
 * re-runs it after the read state changes. The subject and date binders read through the mutable
 * subjectSource and dateSource fields, so a later showAnnouncement changes what refreshUI draws
 * without rebuilding the binders.
 */
package com.tortaro.a.E.b.a.announcements;

import com.tortaro.ui.theme.binder.DrawLabelBinder;
import com.tortaro.ui.theme.binder.DualSupplierBinder;
import com.tortaro.ui.theme.binder.PanelBinder;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.anywherepad.L.widgets.WrappingLabel;
import com.tortaro.anywherepad.announcement.model.Announcement;
import com.tortaro.anywherepad.announcement.model.AnnouncementFile;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.prompt.message.PromptMessagePanel;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.meetingcalendar.PreMeetingList;
import com.tortaro.ui.gesture.FigureUtils;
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

public class AnnouncementDetailPanel extends Panel implements Refreshable {
    /**
     * Shared with AnnouncementListPanel, which uses it to measure and draw attachment names.
     */
    final static FontSupplier subjectFormatter = SwtUiUtils::getDefaultFont;
    private final static FontSupplier subjectSupplierFormat = SwtUiUtils::getLabelFont;
    private final static FontSupplier messageSupplierFormat = SwtUiUtils::getDefaultBoldFontAlt;

    private final static ColorResource labelColor = Theme.labelColor;
    private final static ColorResource backgroundColorMessage = Theme.tagColor;

    /**
     * Used both as the layout's vertical margin and as the height of the spacers between rows;
     * LayoutSyncListener also reads it.
     */
    static final int messageMargin = Messages.getIntValue("announcement.message.margin");
    private static final int COLLAPSED_LINES = 5;

    private int width;

    private PromptMessagePanel subjectPanel;
    /**
     * Starts as an empty supplier, so a refreshUI before the first showAnnouncement draws empty
     * text.
     */
    private StringSupplier subjectSource = () -> "";
    WrappingLabel bodyLabel;
    private Label dateLabel;
    private StringSupplier dateSource = () -> "";
    Label readMoreLabel;
    private AnnouncementListPanel attachmentPanel;

    private final List<Refreshable> refreshables = new ArrayList<>();

    private LayoutSyncListener layoutSyncListener;

    Announcement announcement;

    public AnnouncementDetailPanel(int width) {
        super();
        this.width = width;
        GridLayout propertyLayout = FigureUtils.createGridLayout(1);
        propertyLayout.marginHeight = messageMargin;
        propertyLayout.marginWidth = PreMeetingList.PANEL_MARGIN_WIDTH;
        setLayoutManager(propertyLayout);

        buildSubjectRow();
        buildDateRow();
        buildBodyRow();
        buildReadMoreRow();
        buildAttachmentRow();
    }

    /**
     * Clears all children first, so repeated calls, including those from refreshAnnouncement, do
     * not duplicate rows; the child widgets themselves are reused.
     */
    public void showAnnouncement(Announcement item) {
        removeAll();
        this.announcement = item;
        // A null file list and an empty one both mean no attachment row.
        boolean hasAttachment = (item.getFiles() != null) && (!item.getFiles().isEmpty());
        StringSupplier dateSource =
                () -> PredefinedDateFormat.GENERAL_DATE_TIME.format(item.getPublishDt().longValue());
        subjectSource = item::getTag;

        subjectPanel.setDetailText(item.getTag());
        subjectPanel.setMessage(item.getSubject());
        add(subjectPanel, FigureUtils.createGridData(false, false));
        this.dateSource = dateSource;
        dateLabel.setText(this.dateSource.get());
        add(dateLabel, FigureUtils.createGridData(false, false));
        FigureUtils.addSpacer(this, messageMargin);
        // The body is first limited to 8 lines. Only when the label then reports more than 7 lines
        // is the limit replaced: COLLAPSED_LINES (5) for a read item and 0 otherwise. A three-line
        // message keeps the limit of 8.
        bodyLabel.setMaxLines(8);
        bodyLabel.setText(item.getMessage());
        if (bodyLabel.getLineCount() > 7) {
            bodyLabel.setMaxLines(item.isRead() ? COLLAPSED_LINES : 0);
        }
        add(bodyLabel, FigureUtils.createGridData(false, false));
        // bodyLabel outlives each call, so the previous listener is detached before a new one may
        // be attached; otherwise listeners holding stale grid data would pile up.
        if (layoutSyncListener != null) {
            bodyLabel.removeLayoutListener(layoutSyncListener);
            layoutSyncListener = null;
        }
        // Only read items get the Read more row. Its spacer and label grid data go to
        // LayoutSyncListener, which resizes them after each body layout.
        if (item.isRead()) {
            GridData spacerGd = FigureUtils.addSpacer(this, messageMargin);
            GridData labelGd = FigureUtils.createGridData(false, true);
            add(readMoreLabel, labelGd);
            layoutSyncListener = new LayoutSyncListener(this, spacerGd, labelGd);
            bodyLabel.addLayoutListener(layoutSyncListener);
        }
        if (hasAttachment) {
            FigureUtils.addSpacer(this, messageMargin);
            attachmentPanel.setItems(item.getFiles());
            add(attachmentPanel, FigureUtils.createGridData(false, false));
        }
    }

    private void buildSubjectRow() {
        subjectPanel = new PromptMessagePanel(width);
        // Binds through getSubjectText rather than a fixed value, so the binder always reads the
        // current subjectSource.
        final StringSupplier ssrc = this::getSubjectText;
        refreshables.add(new PanelBinder()
                .withDetailBackground(backgroundColorMessage)
                .withDetailForeground(Theme.modalFgColor)
                .withDetailFont(subjectSupplierFormat)
                .withDetailText(ssrc)
                .setFont(messageSupplierFormat)
                .setForeground(labelColor)
                .setTarget(subjectPanel)
                .build());
        subjectPanel.setLabelAlignment(PositionConstants.LEFT);
    }

    private String getSubjectText() {
        return subjectSource.get();
    }

    private void buildBodyRow() {
        bodyLabel = new WrappingLabel(width);
        refreshables.add(new DualSupplierBinder()
                .setTarget(bodyLabel)
                .setFont(subjectFormatter)
                .setForeground(labelColor)
                .build());
        bodyLabel.setLabelAlignment(PositionConstants.LEFT);
        // This is only the initial limit; showAnnouncement resets it for each item.
        bodyLabel.setMaxLines(COLLAPSED_LINES);
    }

    private void buildDateRow() {
        dateLabel = new Label();
        final StringSupplier dateSource = this::getDateText;
        refreshables.add(new DrawLabelBinder().setTarget(dateLabel)
                .setFont(subjectFormatter)
                .setDataSource(dateSource)
                .setForeground(Theme.sublabelColor)
                .build());
        dateLabel.setLabelAlignment(PositionConstants.LEFT);
    }

    private String getDateText() {
        return dateSource.get();
    }

    private void buildReadMoreRow() {
        readMoreLabel = new Label();
        refreshables.add(new DrawLabelBinder().setTarget(readMoreLabel)
                .setFont(subjectFormatter)
                .setDataSource(UiText.ANNOUNCEMENTS_READ_MORE)
                .setForeground(Theme.linkDefaultColor)
                .build());
        readMoreLabel.setLabelAlignment(PositionConstants.LEFT);
        FigureUtils.addHoverColor(readMoreLabel);
        readMoreLabel.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
        // The handler is not stored; it is given this panel so a click can reach announcement and
        // refreshAnnouncement.
        new ReadMoreHandler(this, readMoreLabel);
    }

    private void buildAttachmentRow() {
        attachmentPanel = new AnnouncementListPanel(width);
        // The attachment panel is itself Refreshable, so refreshUI also re-themes its file labels.
        refreshables.add(attachmentPanel);
    }

    public void addSelectionListener(ItemSelectListener<AnnouncementFile> listener) {
        attachmentPanel.addSelectionListener(listener);
    }

    /**
     * Requires showAnnouncement to have run first, since announcement is unset until then.
     */
    public boolean isRead() {
        return announcement.isRead();
    }

    public void refreshAnnouncement() {
        showAnnouncement(announcement);
    }

    @Override
    public void refreshUI() {
        // Re-applies every registered binder in the order the rows were built.
        for (Refreshable refreshable : refreshables) {
            refreshable.refreshUI();
        }
    }

    /**
     * Pushes a new width to the child widgets. An unchanged width returns early, so the attachment
     * grid is not rebuilt for nothing.
     */
    public void setWidth(int width) {
        if (this.width == width) {
            return;
        }
        this.width = width;
        if (subjectPanel != null) {
            subjectPanel.setAvailableWidth(width);
        }
        // The attachment grid is resized only when the current announcement has files.
        if (attachmentPanel != null && !announcement.getFiles().isEmpty()) {
            attachmentPanel.setWidth(width);
        }
        if (bodyLabel != null) {
            bodyLabel.setHorizontalInset(width);
        }
    }

}
