/*
 * Builds the popup menu behind the presenter arrow button, whose items depend on whether this
 * client is the current speaker. Each time the menu is shown, setMenuItems clears the items and
 * populate adds new ones. Each item gets a mouse listener that tracks hover and, on press, passes
 * the item's index constant to onItemSelect. The chosen action sends a message through the
 * outgoing client connection, updates the shared ViewerData state and then closes the menu. A
 * speaker sees stop and lock items in two rows; anyone else sees one item, either become presenter
 * or request presenter.
 */
package com.tortaro.owlpad.ui.toolbar.menu;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.message.NetMessageFactory;
import com.tortaro.owlpad.info.viewer.NoticeBarMode;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.toolbar.ToolbarPopupMenu;
import com.tortaro.owlpad.ui.toolbar.ToolbarPopupMenuItem;
import com.tortaro.owlpad.ui.toolbar.viewer.PresenterArrowButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.apache.commons.lang.StringUtils;

public class PresenterArrowMenu extends ToolbarPopupMenu {

    private static final long serialVersionUID = 7618730114193804342L;

    /**
     * Each PresenterMenuItem carries one of these indices, and onItemSelect switches on it, so the
     * values must stay distinct.
     */
    public static final int STOP_PRESENTING = 0;
    public static final int BECOME_PRESENTER = 1;
    public static final int REQUEST_PRESENTER = 2;
    public static final int LOCK_PARTICIPANT = 3;

    public PresenterArrowMenu(ViewerData data, ViewerEventManager eventManager, PresenterArrowButton button) {
        super(data, eventManager, button);
        setBackground(Color.WHITE);
    }

    @Override
    protected void addComponents() {
        menuPanel.add(menuItemsPanel, BorderLayout.CENTER);
        add(menuPanel, BorderLayout.CENTER);
    }

    @Override
    protected void setMenuItems() {
        removeMenuItems();
        populate();
        // The row count must match what populate added: two items for a speaker, one for anyone
        // else.
        setItemRows(getData().isSpeaker() ? 2 : 1);
        menuItemsPanel.setBackground(Color.WHITE);
    }

    private void populate() {
        if (getData().isSpeaker()) {
            // The label key follows the current lock flag, and lockParticipant flips that same
            // flag, so this one item works as a toggle.
            String navLockMsg = getData().isNavLocked() ? "viewer.presenter.unlocked" : "viewer.presenter.lock"; 
            addMenuItem(new PresenterMenuItem(STOP_PRESENTING, "viewer.presenter.stop"));
            addMenuItem(new PresenterMenuItem(LOCK_PARTICIPANT, navLockMsg));
        } else {
            // A non-speaker who cannot take over directly, for example because someone already
            // presents, is offered a request instead.
            if (canShare()) {
                addMenuItem(new PresenterMenuItem(BECOME_PRESENTER, "viewer.presenter.become"));
            } else {
                addMenuItem(new PresenterMenuItem(REQUEST_PRESENTER, "viewer.presenter.request"));
            }
        }
    }

    @Override
    protected void addMenuItem(ToolbarPopupMenuItem menuItem) {
        super.addMenuItem(menuItem);
        // The cast throws ClassCastException for any other item type; populate only ever adds
        // PresenterMenuItem instances.
        addMouseListener((PresenterMenuItem) menuItem);
    }

    private void addMouseListener(final PresenterMenuItem menuItem) {
        // setHover only stores a flag that PresenterMenuItem reads while painting, so each change
        // is followed by a repaint.
        menuItem.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                menuItem.setHover(false);
                repaint();
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                menuItem.setHover(true);
                repaint();
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // The action fires on mouse press, not on click or release.
                onItemSelect(menuItem.getIndex());
            }
        });
    }

    /**
     * Sharing is allowed only outside library mode, with no current speaker, with the delta dialog
     * hidden and while connected to a meeting.
     */
    private boolean canShare() {
        if (!getData().isLibraryMode() && !getData().hasSpeaker()
                && !getData().isDeltaDialogVisible() && getData().isConnectedToMeeting()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onShowMenu() {
        // Rebuilding on every show keeps the labels in step with the current speaker and lock
        // state.
        setMenuItems();
    }

    @Override
    protected void onItemSelect(int index) {
        switch (index) {
        case STOP_PRESENTING:
            stopScreenShare();
            break;
        case BECOME_PRESENTER:
            startScreenShare();
            break;
        case REQUEST_PRESENTER:
            requestControl();
            break;
        case LOCK_PARTICIPANT:
            lockParticipant();
            break;
        }

        // The menu closes after any selection, including an index that matches no case.
        hideMenu();
    }

    private void startScreenShare() {
        // With no speaker recorded, this client takes speakership at once and updates its own
        // state without waiting for a reply; if someone already presents, it only sends a request
        // to present, which the host hands to the presenter.
        if (StringUtils.isEmpty(getData().getSpeakerDeviceId())) {
            // The page number is read once and used both in the request and in the local speaker
            // state, so the two agree.
            int localPageNo = getData().getConvertedLocalPageNo();
            OutgoingClientConnection.getClient().sendRequestSpeakership(localPageNo);
            getData().setSpeakerDeviceId(AnywherePadEngine.getDeviceId());
            getData().setSpeakerPageNo(localPageNo);
            getData().setMode(ViewerMode.SHARED);
            getData().setNoticeBarMode(NoticeBarMode.PUBLIC_SPEAKER);
        } else {
            OutgoingClientConnection.getClient().sendRequestToBeSpeakerWhileInScreenSharing();
        }
    }

    private void stopScreenShare() {
        OutgoingClientConnection.getClient().sendReleaseSpeakership();
        // Speaker state is cleared locally right after the release is sent, without waiting for
        // any reply.
        getData().setSpeakerDeviceId(null);

        // remove control request
        getData().removeAllControlRequest();
        // Undo history is reset when presenting stops.
        getData().getUndoTracker().resetUndo();

        getData().setNoticeBarMode(NoticeBarMode.NONE);
        getData().setMode(ViewerMode.LOCAL);
    }

    private void requestControl() {
        // Only one request can be pending, so pressing again while one is pending sends nothing.
        if (getData().hasPendingRequestControlRequest()) {
            return;
        }

        getData().addRequestControlRequest();
        OutgoingClientConnection.getClient().sendRequestToBeSpeakerWhileInScreenSharing();
    }

    private void lockParticipant() {
        // The new lock value is the inverse of the current one. It is sent first and then stored
        // locally, and the next show relabels the item.
        boolean isNavLocked = !getData().isNavLocked();
        OutgoingClientConnection.getClient().sendNavigationLock(isNavLocked);
        getData().setNavLocked(isNavLocked);
    }

    @Override
    public Dimension getPreferredSize() {
        return doGetPreferredSize();
    }

    @Override
    protected void onButtonSelect() {}

    @Override
    protected void onMoreButtonSelect() {}

    @Override
    public boolean isMenuLocationTop() {
        // true places the menu above its button.
        return true;
    }

    @Override
    public Color getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public Color getForegroundColor() {
        return Color.BLACK;
    }

}
