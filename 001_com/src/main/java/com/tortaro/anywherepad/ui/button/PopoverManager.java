/*
 * Builds three popovers for one row: a message pointing by an arrow at the row's checkbox, and a
 * message placed over the row itself. The constructor sets the texts, which packs the messages,
 * then computes display positions from those sizes and the row's size at that moment. show places
 * the popovers, reveals them on the UI thread and schedules an AutoHideTask after five seconds.
 * hide runs DismissTask, which hides and then disposes all three.
 */
package com.tortaro.anywherepad.ui.button;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.widgets.StateLabel;
import com.tortaro.actionitem.ui.StatusCheckboxRow;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * A popover management class that handles the lifecycle of popovers.
 * 
 */
public class PopoverManager {

    /**
     * Gap in pixels between the row's bottom edge and the bottom of the row popover.
     */
    private static final int BOTTOM_OFFSET = Messages.getIntValue("action_item_list.help_tap_row_popover.bottom_offset");

    /**
     * These fields are package-private so that DismissTask and VisibilityUpdater can reach the
     * popovers.
     */
    PopoverMessage messageLabel;
    PopoverArrow arrow;
    PopoverMessage actionItemLabel;
    private Point labelLocation;
    private Point arrowScreenLocation;

    public PopoverManager(Composite parent, StateLabel markDoneLabel, FigureCanvas actionItem) {
        messageLabel = new PopoverMessage(parent);
        arrow = new PopoverArrow(parent);
        actionItemLabel = new TogglePopoverMessage(parent, markDoneLabel);

        // initLabels must run before computePositions, because the positions are derived from the
        // packed sizes.
        initLabels();
        computePositions(actionItem);
    }

    public void show(boolean isFirstShow) {
        // Only the first show places the message and the arrow. The arrow is centred under the
        // message and overlaps its bottom edge by 1 px. Example: a message at x=100, 80 wide, with
        // a side length of 10 puts the arrow at x=135.
        if (isFirstShow) {
            messageLabel.setLocation(labelLocation);
            arrow.setLocation(labelLocation.x + (messageLabel.getPreferredSize().x / 2) - (PopoverArrow.TRIANGLE_SIDE_LENGTH / 2),
                labelLocation.y + messageLabel.getPreferredSize().y - 1);
        }
        actionItemLabel.setLocation(arrowScreenLocation);

        SwtUtils.runOnUi(new VisibilityUpdater(this, isFirstShow), false);

        Display display = SwtUtils.getDisplay();
        // Each call schedules its own timer, so two calls leave two pending hides.
        display.timerExec(5 * 1000, new AutoHideTask(this));
    }

    public void hide() {
        SwtUtils.runOnUi(new DismissTask(this), false);
    }

    private void initLabels() {
        messageLabel.setMessage(ScreenInfo.isTouchEnabled() ? UiText.ACTIONS_MARK_COMPLETE_TAP.getText()
            : UiText.ACTIONS_MARK_COMPLETE_CLICK.getText());
        arrow.pack();
        actionItemLabel.setMessage(ScreenInfo.isTouchEnabled() ? UiText.ACTIONS_VIEW_MORE_DETAILS_TAP.getText()
            : UiText.ACTIONS_VIEW_MORE_DETAILS_CLICK.getText());
    }

    private void computePositions(FigureCanvas actionItem) {
        // messageLabel
        Point baseCoords = SwtUiUtils.toDisplayOffset((Control) actionItem);
        // The anchor is the checkbox centre: the row's left edge plus the checkbox indent plus
        // half the checkbox width. The message is centred on it and raised by its own height plus
        // one triangle side, which leaves room for the arrow.
        int x = baseCoords.x + StatusCheckboxRow.checkboxIndent + (StatusCheckboxRow.CHECKBOX_WIDTH.getValue() / 2);
        int y = baseCoords.y;
        labelLocation = new Point(x - (messageLabel.getSize().x / 2), y - messageLabel.getSize().y - (PopoverArrow.TRIANGLE_SIDE_LENGTH));

        // actionItemLabel
        x = baseCoords.x + (actionItem.getSize().x / 2);
        y = baseCoords.y + actionItem.getSize().y;

        // The row popover is centred on the row with its bottom BOTTOM_OFFSET above the row's
        // bottom edge. Example: a row at y=200, 40 high, with a 30 px popover and an offset of 5
        // gives y=205.
        arrowScreenLocation = new Point(x - (actionItemLabel.getSize().x / 2), y - actionItemLabel.getSize().y - BOTTOM_OFFSET);
    }

    public void dispose() {
        // Each popover is checked first, so a repeated call skips anything already disposed.
        if (messageLabel != null && !messageLabel.isDisposed()) {
            messageLabel.dispose();
        }
        if (arrow != null && !arrow.isDisposed()) {
            arrow.dispose();
        }
        if (actionItemLabel != null && !actionItemLabel.isDisposed()) {
            actionItemLabel.dispose();
        }
    }
}
