/*
 * Shows a draggable floating panel, laid out in a fixed 180 by 180 area, that invites the user to
 * send a focus request and offers a close button. Pressing send reads the focus star from the
 * shared ViewerData. When a star is set, it moves the main viewer to the star's page and point. It
 * then works out, in document coordinates, the part of the page to show and sends that with the
 * star, the page and the user's name through the outgoing client connection. Both buttons end by
 * clearing the setting-focus flag in ViewerData, and the inner StateListener uses that flag and
 * mode, page and annotation changes to place, show or hide the dialog and reset the star.
 */
package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEventListener;
import com.tortaro.owlpad.info.viewer.focus.FocusInfo;
import com.tortaro.owlpad.info.viewer.focus.ShareFocusInfo;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.info.viewer.viewer.ViewerInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.PadLabel;
import com.tortaro.owlpad.ui.PadPanel;
import com.tortaro.owlpad.ui.listeners.DragMoveParentListener;
import com.tortaro.owlpad.ui.screen.BasicPadButton;
import com.tortaro.owlpad.ui.screen.BasicPadPanel;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;

import javax.swing.Box;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * The panel is transparent; what the user sees comes from the background image, the content box
 * and the close button inside wrapperPanel.
 */
public class ShareFocusDialog extends PadPanel {
    private static final long serialVersionUID = 545422585517731337L;

    /**
     * Every inner bound is derived from this size, and StateListener uses its width to place the
     * dialog against the viewport's right edge.
     */
    public static final Dimension DIALOG_SIZE = new Dimension(180, 180);
    private static final Font DIALOG_FONT = new Font("Arial Unicode", Font.PLAIN, 12);

    private PadPanel wrapperPanel;
    private BasicPadButton cancelButton;
    private BasicPadButton sendFocusButton;

    private ViewerData data;
    private ViewerEventManager eventManager;

    public ShareFocusDialog(ViewerData data, ViewerEventManager eventManager) {
        this.data = data;
        this.eventManager = eventManager;
        // Components must be built before listeners, because the listener methods attach to
        // cancelButton, sendFocusButton and wrapperPanel, which are null until
        // initializeComponents runs.
        initializeComponents();
        initializeListeners();
    }

    private void initializeComponents() {
        setLayout(new BorderLayout());
        setOpaque(false);

        initializeWrapperPanel();
        initializeContentsPanel();
        // Order sets stacking: wrapperPanel has no layout manager and Swing paints earlier-added
        // children on top, so the background panel, added last, lies behind the content and the
        // close button.
        initializeBGPanel();
    }

    private void initializeWrapperPanel() {
        // With a null layout each child is placed only by its own bounds, so wrapperPanel is sized
        // directly to hold those bounds.
        wrapperPanel = new BasicPadPanel(null);
        wrapperPanel.setOpaque(false);
        wrapperPanel.setSize(DIALOG_SIZE);
        this.add(wrapperPanel, BorderLayout.CENTER);
    }

    private void initializeContentsPanel() {
        PadLabel starLabel = new PadLabel(UiUtils.getImageIcon("images/focus/icon_star.png"));
        starLabel.setOpaque(false);
        starLabel.setSize(DIALOG_SIZE.width, 30);

        PadLabel focusInstructionLabel = new PadLabel();
        focusInstructionLabel.setOpaque(false);
        // Wrapping the text in html lets the JLabel break it over several lines within its 180
        // pixel width instead of cutting it off.
        focusInstructionLabel.setText(
                new StringBuilder("<html>").append(ResourceUtils.getLabel("viewer.focus.instruction")).append(
                        "</html>").toString());
        focusInstructionLabel.setFont(DIALOG_FONT);
        focusInstructionLabel.setForeground(Color.WHITE);
        focusInstructionLabel.setVerticalAlignment(SwingConstants.TOP);
        focusInstructionLabel.setSize(DIALOG_SIZE.width, 35);

        sendFocusButton = new BasicPadButton(ResourceUtils.getLabel("viewer.focus.send_focus_request"),
                UiUtils.getImageIcon("images/focus/btn_bg_black.png", 150, 20));
        sendFocusButton.setHorizontalTextPosition(SwingConstants.CENTER);
        sendFocusButton.setOpaque(false);
        sendFocusButton.setBorderPainted(false);
        sendFocusButton.setFocusable(false);
        sendFocusButton.setFocusPainted(false);
        sendFocusButton.setFont(DIALOG_FONT);
        sendFocusButton.setForeground(Color.WHITE);
        sendFocusButton.setUI(new BasicButtonUI()); // Required
        sendFocusButton.setSize(new Dimension(150, 20));
        // Preferred and maximum sizes are pinned because a vertical Box would otherwise stretch
        // the button across the whole box width.
        sendFocusButton.setPreferredSize(sendFocusButton.getSize());
        sendFocusButton.setMaximumSize(sendFocusButton.getSize());

        // Stacks the star, a 15 pixel gap, the instruction, a 30 pixel gap and the button, each
        // centred by its 0.5 X alignment.
        Box box = Box.createVerticalBox();
        starLabel.setAlignmentX(.5f);
        box.add(starLabel);
        box.add(Box.createRigidArea(new Dimension(0, 15)));
        focusInstructionLabel.setAlignmentX(.5f);
        box.add(focusInstructionLabel);
        box.add(Box.createRigidArea(new Dimension(0, 30)));
        sendFocusButton.setAlignmentX(.5f);
        box.add(sendFocusButton);

        PadPanel panel = new BasicPadPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.add(box, BorderLayout.CENTER);
        // Inset 10 pixels from each side and 15 from the top, giving 160 by 165, so the panel's
        // bottom edge meets the dialog's bottom.
        panel.setBounds(10, 15, DIALOG_SIZE.width - 20, DIALOG_SIZE.height - 15);

        cancelButton = new BasicPadButton(UiUtils.getImageIcon("images/focus/btn_close.png", 30, 30));
        cancelButton.setHorizontalTextPosition(SwingConstants.CENTER);
        cancelButton.setOpaque(false);
        cancelButton.setBorderPainted(false);
        cancelButton.setFocusable(false);
        cancelButton.setFocusPainted(false);
        cancelButton.setFont(DIALOG_FONT);
        cancelButton.setForeground(Color.WHITE);
        cancelButton.setUI(new BasicButtonUI()); // Required
        // Top-right corner: x = 180 - 35 = 145, leaving a 5 pixel margin on the right and top.
        cancelButton.setBounds(DIALOG_SIZE.width - 35, 5, 30, 30);

        wrapperPanel.add(panel);
        wrapperPanel.add(cancelButton);
    }

    private void initializeBGPanel() {
        PadLabel bgLabel = new PadLabel(
                UiUtils.getImageIcon("images/focus/focus_frame.png", DIALOG_SIZE.width, DIALOG_SIZE.height));
        bgLabel.setSize(DIALOG_SIZE.width, DIALOG_SIZE.height);

        PadPanel panel = new BasicPadPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.add(bgLabel, BorderLayout.CENTER);
        // Covers the full dialog, with the frame image scaled to the same 180 by 180.
        panel.setBounds(0, 0, DIALOG_SIZE.width, DIALOG_SIZE.height);

        wrapperPanel.add(panel);
    }

    private void initializeListeners() {
        addCancelListener();
        addSendFocusListener();
        addDragListener();
        addViewerDataEventListener();
    }

    private void addSendFocusListener() {
        sendFocusButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A null star location means no star is placed; the request then targets the
                // current local page and a whole-page frame.
                ShareFocusInfo info = getData().getFocusStarInfo();
                Point focusStarLoc = info.getLocation();
                boolean hasFocusStar = focusStarLoc != null;
                int focusPageNo = hasFocusStar ? info.getPageNo() : getData().getLocalPageNo();

                PageInfo pageInfo = getData().getPageInfo(focusPageNo);
                Dimension pageSize = getData().getPageInfo(focusPageNo).getSize();

                // focusVisibleFrame is the area on the page that is to be displayed
                // in the focus viewer. It is in document (non-zoomed scale)
                // coordinates.
                Rectangle focusVisibleFrame = null;

                ViewerInfo mainInfo = getData().getMainViewerInfo();
                if (hasFocusStar) {
                    focusPageNo = info.getPageNo();
                    // Set page focus in the main viewer
                    Rectangle mainViewerVisbleRect = mainInfo.getViewerVisibleRect();
                    mainViewerVisbleRect.getLocation();

                    // The viewer switches to the star's page only when it differs; only a speaker
                    // in shared mode also updates the speaker page number.
                    if ( getData().getLocalPageNo() != focusPageNo) {
                        getData().setLocalPageNo(focusPageNo);
                        if ( getData().isSharedMode() &&  getData().isSpeaker()) {
                            getData().setSpeakerPageNo(focusPageNo);
                        }
                    }

                    // The star point is scaled by the current zoom before it is tested against the
                    // main viewer's visible rectangle, and scrolling happens only when it lies
                    // outside.
                    Point p = ZoomUtils.convertToScreenPoint(focusStarLoc,  getData().getZoomScale());
                    if (!mainViewerVisbleRect.contains(p)) {
                        // If the focus star is not inside the main viewer's visible
                        // region then move the main viewing region to the focus star.
                        FocusInfo.scrollToPoint( getData(), p);
                    }

                    // When this reports that the page width fits, the whole page is sent;
                    // otherwise the frame follows what the main viewer currently shows.
                    if (ShareFocusInfo.canDisplayFocusPageWidth(getData())) {
                        focusVisibleFrame = new Rectangle(0, 0, pageSize.width, pageSize.height);
                    }
                    else {
                        // First get the portion of the page that is displayed in the main
                        // viewport in screen coordinates.
                        int viewerVisibleX = mainInfo.getViewerVisibleX();
                        int zoomedPageX = pageInfo.getMainX();
                        // dx is the viewer's left edge measured from the page's left edge in
                        // zoomed pixels. For example, viewer X 100 and page X 40 give dx 60, so
                        // the frame starts 60 pixels into the page. Page X 150 gives dx -50, which
                        // the max below clamps to 0, with dxAbs 50.
                        int dx = viewerVisibleX - zoomedPageX;
                        int dxAbs = Math.abs(dx);

                        // The visible region either starts at (0,0) on the page or the viewer's
                        // visible region's starting point relative to the start of the page.
                        // The choice is made based on which point is farther to the right.
                        int zoomedFocusVisibleRectX = Math.max(dx, 0);

                        // The visible region's starting Y position relative to the starting Y
                        // position of the page.
                        int viewerVisibleY = mainInfo.getViewerVisibleY();
                        int zoomedPageY = pageInfo.getMainY();
                        // Same sign as dx, viewer minus page, so the frame starts at Y 0 whenever
                        // the page top is below the viewer's top.
                        int dy = viewerVisibleY - zoomedPageY;
                        int zoomedFocusVisibleRectY = Math.max(dy, 0);

                        int viewportWidth = mainInfo.getViewportWidth();

                        // The width of the visible region is the viewport's width when the
                        // page covers the whole viewport, otherwise the viewport's width
                        // reduced by the horizontal offset between page and viewport.
                        boolean viewportInMiddle = zoomedPageX <= viewerVisibleX
                                && ((zoomedPageX + pageInfo.getMainWidth()) >= (viewerVisibleX + viewportWidth));
                        // Example: viewport 800 with the viewer at X 100 and the page starting at
                        // 150 gives a width of 800 - 50 = 750. A page starting at or before 100
                        // and ending at or past 900 keeps the width at 800.
                        int zoomedFocusVisibleRectWidth = viewportInMiddle ? viewportWidth : (viewportWidth - dxAbs);

                        // Height is left 0 here and filled in from the page's proportions after
                        // conversion to document units.
                        Rectangle zoomedFocusVisibleFrame = new Rectangle(zoomedFocusVisibleRectX,
                                zoomedFocusVisibleRectY, zoomedFocusVisibleRectWidth, 0);

                        focusVisibleFrame = ZoomUtils.convertToDocumentRect(zoomedFocusVisibleFrame,
                                getData().getZoomScale());
                        // Scaling the page height by the frame's share of the page width keeps the
                        // frame in the page's proportions. Example: a 600 by 800 page with a 300
                        // wide frame gives a ratio of 0.5 and a height of 400.
                        double widthRatio = focusVisibleFrame.getWidth() / (double) pageInfo.getWidth();
                        int focusVisibleRectHeight = (int) ((double) pageInfo.getHeight() * widthRatio);

                        focusVisibleFrame.setSize(focusVisibleFrame.width, focusVisibleRectHeight);
                    }
                }
                else {
                    // Without a star, the frame is the whole page of the local page number chosen
                    // above.
                    focusVisibleFrame = new Rectangle(0, 0, pageSize.width, pageSize.height);
                }

                // focusStarLoc may be null here; the local-mode flag from the viewer mode is sent
                // with it.
                OutgoingClientConnection.getClient().sendRequestFocus(getData().getMode().isLocal(), focusStarLoc,
                        focusPageNo, focusVisibleFrame, AnywherePadAppUser.getInstance().getFullName());
                // Clearing the flag fires SETTING_FOCUS_CHANGE with false, which hides this dialog.
                getData().setSettingFocus(false);
            }
        });
    }

    private void addCancelListener() {
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only the location is cleared; the page number is kept, unlike the resets in
                // StateListener, which also set it to -1.
                getData().getFocusStarInfo().setLocation(null);
                getData().setSettingFocus(false);
            }
        });
    }

    private void addDragListener() {
        // The listener is given this dialog, not wrapperPanel, and is registered for both mouse
        // and mouse motion events because presses and drags arrive through separate listener
        // interfaces.
        MouseAdapter ma = new DragMoveParentListener(this);
        wrapperPanel.addMouseListener(ma);
        wrapperPanel.addMouseMotionListener(ma);
    }

    private void addViewerDataEventListener() {
        // Only these four event types reach StateListener; other viewer data changes are ignored
        // by this dialog.
        getEventManager().addViewerDataEventListener(new StateListener(), ViewerDataEvent.SETTING_FOCUS_CHANGE, ViewerDataEvent.ANNOTATION_MODE_CHANGE, ViewerDataEvent.MODE_CHANGE, ViewerDataEvent.PAGE_NO_CHANGE);
    }

    private ViewerData getData() {
        return data;
    }

    private ViewerEventManager getEventManager() {
        return eventManager;
    }

    /**
     * Listens to viewer data events to reset the focus star and to show or
     * hide the dialog.
     */
    private class StateListener implements ViewerDataEventListener {
        @Override
        public void viewerDataChange(ViewerDataEvent ev) {
            switch (ev.getEventType()) {
            // MODE_CHANGE always clears the star, unlike PAGE_NO_CHANGE, which keeps it while a focus is being
            // set.
            case ViewerDataEvent.MODE_CHANGE:
                getData().getFocusStarInfo().setLocation(null);
                getData().getFocusStarInfo().setPageNo(-1);
                break;

            case ViewerDataEvent.PAGE_NO_CHANGE:
                // Clear the focus star unless a focus is being set
                if (!getData().isSettingFocus()) {
                    getData().getFocusStarInfo().setLocation(null);
                    getData().getFocusStarInfo().setPageNo(-1);
                }
                break;

            case ViewerDataEvent.ANNOTATION_MODE_CHANGE:
                // Cancel a focus that is being set
                if (getData().isSettingFocus()) {
                    getData().getFocusStarInfo().setLocation(null);
                    getData().getFocusStarInfo().setPageNo(-1);
                    getData().setSettingFocus(false);
                }
                break;

            case ViewerDataEvent.SETTING_FOCUS_CHANGE:
                // Both values are unboxed directly, so a SETTING_FOCUS_CHANGE event with a null or non-Boolean
                // value throws.
                boolean settingFocus = (Boolean)ev.getNewValue();
                boolean old = (Boolean)ev.getOldValue();

                if (settingFocus == old) {
                    // Value did not change
                    return;
                }

                if (settingFocus) {
                    // Places the dialog 5 pixels in from the top and right of the main viewport.
                    // For example, a viewport width of 1000 gives x = 1000 - 180 - 5 = 815.
                    int x = getData().getMainViewerInfo().getViewportWidth() - DIALOG_SIZE.width - 5;
                    int y = 5;
                    setBounds(x, y, DIALOG_SIZE.width, DIALOG_SIZE.height);
                    revalidate();
                }
                // On false the bounds are left unchanged and the panel is only hidden.
                setVisible(settingFocus);
                break;

            default:
                break;
            }
        }
    }
}
