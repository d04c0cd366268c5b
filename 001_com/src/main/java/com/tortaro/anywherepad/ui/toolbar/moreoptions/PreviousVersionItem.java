/*
 * A more-options entry that shows a RevisionPopup beside itself and is enabled only when the
 * current document's file history holds more than one revision. The popup is created once in the
 * constructor and disposed along with this item. It opens on hover or on click, and a click while
 * it is visible hides it. Events of type 300 on the context's event bus recheck availability on
 * the UI thread, update the enabled state and hide an open popup when no earlier revision remains.
 * On mouse exit the popup is hidden unless the pointer moved into the popup's bounds.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.meeting.FileHistory;
import com.tortaro.anywherepad.ui.agenda.AgendaItem;
import com.tortaro.anywherepad.ui.annotation.colorpicker.RevisionPopup;
import com.tortaro.anywherepad.ui.annotation.colorpicker.ScrollPopup;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * will be enabled / disabled based on whether there is a previous version.
 */
public class PreviousVersionItem extends ToolbarMenuItem {
    private static final Logger LOGGER = LoggerFactory.getLogger(PreviousVersionItem.class);

    private static final ImageResource previousIcon = new ImageResource("toolbar_option_iconPreviousVersion.png");
    private static final ImageResource previousInvIcon = new ImageResource("toolbar_option_invPreviousVersion.png");
    private static final ImageResource previousDisabledIcon = new ImageResource("toolbar_option_iconPreviousVersion_disabled.png");
    /**
     * Created once in the constructor; execute and onMouseEnter check it for null and disposal
     * before calling showPopup, which does not check it itself.
     */
    private RevisionPopup previousMenu;

    public PreviousVersionItem(Composite parent, DocumentViewerData context, ToolbarPanel menuItemData) {
        super(parent, context, menuItemData, UiText.VIEWER_TOOLTIP_PREVIOUS_FILE.getText());
        // The base constructor has already run initialize, so the bus listener exists before the
        // popup does; hidePopup and execute tolerate a null previousMenu.
        createPopup();
        addDisposeHandler();
        setEnabled(isPreviousVersionAvailable());
    }

    /**
     * dispose popup when menu itself is disposed
     */
    private void addDisposeHandler() {
        addDisposeListener(event -> {
            if (previousMenu != null) {
                previousMenu.dispose();
            }
        });
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Registration happens in initialize, which the base constructor calls, so it takes effect
        // before this class's own constructor body runs.
        getContext().getEventBus().addListener(this, 300);
    }

    /**
     * This overrides the base handler entirely, so the base EnableUpdateTask (action target or
     * feature index) is not used for this item; enablement depends only on the revision count.
     */
    @Override
    public void viewerDataChange(CodedEvent event) {
        // enable status update
        if (event.getType() == 300) {
            SwtUtils.runOnUi(() -> {
                // Skips the update when the panel is gone or hidden, the same guard
                // EnableUpdateTask uses.
                if (getMenuItemData() == null || getMenuItemData().isDisposed() || !getMenuItemData().isVisible()) {
                    return;
                }
                boolean isPreviousVersionAvailable = isPreviousVersionAvailable();
                setEnabled(isPreviousVersionAvailable);
                // for already open popup, it will hide itself when no previous is available
                if (!isPreviousVersionAvailable) {
                    hidePopup();
                }
            }, true);
        }
    }

    @Override
    protected void execute() {
        if (previousMenu == null || previousMenu.isDisposed()) {
            return;
        } else if (previousMenu.isVisible()) {
            previousMenu.hide();
        } else {
            showPopup();
        }
    }

    @Override
    protected void onMouseEnter(Event event) {
        super.onMouseEnter(event);
        if (previousMenu != null && !previousMenu.isDisposed() && !previousMenu.isVisible()) {
            showPopup();
        }
    }

    @Override
    protected void onMouseExit(Event event) {
        super.onMouseExit(event);
        if (previousMenu == null || previousMenu.isDisposed() || !previousMenu.isVisible()) {
            // do nothing if the popup itself is not initialized/shown
            return;
        }
        Widget widgetExitTo = event.widget;
        if (widgetExitTo == null) {
            // when menu is exited to areas not occupied by SWT control
            previousMenu.hide();
        } else {
            // Maps the exit point from the receiving control's coordinates into the shell's
            // coordinates, the space showPopup uses to place the popup, so the bounds test
            // compares like with like.
            Point absoluteMouseLocation = getDisplay().map((Control) widgetExitTo, getShell(), event.x, event.y);
            // Moving from the item into the popup keeps it open. For example, with the popup
            // spanning x 100 to 300, an exit mapped to x 250 keeps it and x 350 hides it.
            if (!previousMenu.getBounds().contains(absoluteMouseLocation)) {
                previousMenu.hide();
            }
        }
    }

    @Override
    protected Image getNormalImage() {
        return previousIcon.getImage();
    }

    @Override
    protected Image getHoverImage() {
        return previousInvIcon.getImage();
    }

    @Override
    protected Image getSelectedImage() {
        return null;
    }

    @Override
    protected Image getSelectedHoverImage() {
        return null;
    }

    @Override
    protected Image getDisabledImage() {
        return previousDisabledIcon.getImage();
    }

    public ScrollPopup createPopup() {
        previousMenu = new RevisionPopup(getShell(), getContext(), getContext().getEventBus(), null, getMenuItemData(), this);
        return previousMenu;
    }

    /**
     * opens the popup to the left of the menu item
     */
    private void showPopup() {
        Point upperLeft = getDisplay().map(this, getShell(), 0, 0);
        Point size = getSize();
        // Places the popup against the item's left edge. For example, with the item at shell x 400
        // and a preferred width of 250, the popup's left edge is at 150, and its top is level with
        // the item.
        previousMenu.setLocation(upperLeft.x - previousMenu.getPreferredWidth(), upperLeft.y);
        Rectangle rect = new Rectangle(upperLeft.x, upperLeft.y, size.x, size.y);
        previousMenu.setExcludedArea(rect);
        previousMenu.reveal();
        getMenuItemData().setActiveOverlay(previousMenu);
    }

    /**
     * closes the popup
     */
    private void hidePopup() {
        if (previousMenu != null && !previousMenu.isDisposed() && previousMenu.isVisible()) {
            previousMenu.hide();
        }
    }

    public boolean isPreviousVersionAvailable() {
        // get agenda item
        AgendaItem currentDocument = MeetingManager.getDocumentFromMap(MeetingManager.getPageMap(getContext()));
        if (currentDocument != null) {
            // get the filehistory
            FileHistory fileHistory = currentDocument.getMeeting();
            // Needs at least two revisions: three revisions give true, one gives false, and a
            // missing document or history also gives false.
            return fileHistory != null && fileHistory.getFileRevisions().size() > 1;
        }

        return false;
    }
}
