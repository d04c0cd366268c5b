/*
 * Gives a meeting-detail row press feedback and turns a mouse click on it into an action. The row
 * is a composite holding a control. mouseDown highlights the row and arms the click. mouseMove
 * cancels it if the pointer leaves a band 10 pixels above or below the row. mouseUp clears the
 * highlight and, if the click is still armed, does one of three things: opens the agenda URL, asks
 * the view to ensure a remote meeting id, or opens the meeting at this item's number. Touch events
 * only toggle the highlight. setHighlighted keeps a StyledText's original style ranges on the
 * widget so un-highlighting can put them back.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.MeetingContext;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.AgendaItem2;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.TriState2;
import com.tortaro.meetingcalendar.MeetingOpener;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TouchEvent;
import org.eclipse.swt.events.TouchListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Touch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ItemHighlightListener implements MouseListener, MouseMoveListener, TouchListener {
    private static final Logger logger = LoggerFactory.getLogger(ItemHighlightListener.class);
    /**
     * Widget data key that holds the StyledText's style ranges from before highlighting, until
     * they are restored.
     */
    private static final String UNHIGHLIGHTED_DATA_KEY = "MeetingScheduleDetailItemHighlightListener.unhighlighted_data";
    private Composite composite;
    private String agendaId;
    private RemoteMeetingDetails item;
    /**
     * Package-visible so AgendaUrlTask can read the URL from it.
     */
    AgendaItem2 detail;
    private boolean pressed = false;
    /**
     * Tells mouseUp whether to act; mouseMove sets it to false when a drag leaves the row.
     */
    private boolean highlighted = false;
    private Control control;
    private Color originalForeground;
    private boolean touchActive = false;
    private final MeetingDetailView actions;

    public ItemHighlightListener(MeetingDetailView action, final Composite composite, final Control control, String agendaId, RemoteMeetingDetails item, AgendaItem2 detail) {
        this.composite = composite;
        this.actions = action;
        this.control = control;
        this.agendaId = agendaId;
        this.item = item;
        this.detail = detail;
        // Taken once here and used as the colour setHighlighted(false) restores, so any later
        // foreground change on the control is overwritten on un-highlight.
        originalForeground = control.getForeground();
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {

    }

    @Override
    public void mouseDown(MouseEvent e) {
        setHighlighted(true);
        pressed = true;
        highlighted = true;
    }

    private void setHighlighted(boolean highlight) {
        composite.setBackground(highlight ? Theme.hoveredBgColor.getColor() : Theme.mainBgColor.getColor());
        Color foreground = highlight ? Theme.labelColor.getColor() : originalForeground;
        if (control instanceof StyledText) {
            StyledText styledText = (StyledText) control;
            if (highlight) {
                // remember the original ranges so they can be restored when un-highlighting
                if (styledText.getData(UNHIGHLIGHTED_DATA_KEY) == null) {
                    styledText.setData(UNHIGHLIGHTED_DATA_KEY, styledText.getStyleRanges());
                }
                // Each range is recoloured, foreground and underline alike, and written back one
                // at a time.
                for (StyleRange range : styledText.getStyleRanges()) {
                    range.foreground = foreground;
                    range.underlineColor = foreground;
                    styledText.setStyleRange(range);
                }
            } else {
                StyleRange[] originalRanges = (StyleRange[]) styledText.getData(UNHIGHLIGHTED_DATA_KEY);
                if (originalRanges != null) {
                    // The saved key is cleared after restoring, so the next highlight saves fresh
                    // ranges.
                    styledText.setStyleRanges(originalRanges);
                    styledText.setData(UNHIGHLIGHTED_DATA_KEY, null);
                }
            }
        }
        control.setForeground(foreground);
    }

    @Override
    public void mouseMove(MouseEvent e) {
        // dragging well outside the row cancels the pending click
        if (pressed) {
            // The band runs from -10 to the row's height plus 10. For a 40-pixel row, y = 51 or y
            // = -11 cancels, but y = 50 does not. Moving back into the band does not re-arm the
            // click.
            if (e.y > composite.getBounds().height + 10 || e.y < -10) {
                setHighlighted(false);
                highlighted = false;
            }
        }
    }

    @Override
    public void touch(TouchEvent event) {
        // The first touch event highlights. Later events un-highlight once any touch in the event
        // reports TOUCHSTATE_UP.
        if (touchActive) {
            boolean up = false;
            for (Touch t : event.touches) {
                if (t.state == SWT.TOUCHSTATE_UP) {
                    up = true;
                    break;
                }
            }
            if (up) {
                touchActive = false;
                setHighlighted(false);
            }
        } else {
            touchActive = true;
            setHighlighted(true);
        }
    }

    @Override
    public void mouseUp(MouseEvent e) {
        // The highlight and the press and touch flags are cleared before the check below, so a
        // cancelled drag still ends un-highlighted.
        setHighlighted(false);
        pressed = false;
        touchActive = false;
        if (!highlighted)
            return;
        // An agenda URL takes precedence. Otherwise the view's join-now mode decides between
        // ensuring a remote meeting id and opening the meeting.
        if (hasAgendaUrl()) {
            openAgendaUrl();
        } else if (actions.isJoinNow()) {
            actions.ensureRemoteMeetingId(item);
        } else {
            // item.getId() must parse as a UUID and detail.getItemNo() as an integer, or this call
            // throws before the meeting opens.
            MeetingOpener.open(this.item, new MeetingContext(UUID.fromString(item.getId()), false, AppContext.getLoginUser()), false, TriState2.FALSE, agendaId,
                    Integer.parseInt(detail.getItemNo()));
        }
    }

    private boolean hasAgendaUrl() {
        // The URL is used only when the system parameter is enabled, the detail belongs to this
        // agenda, and the URL is non-empty.
        return SysPar.ENABLE_AGENDA_URL.isEnabled() && StringUtils.equals(agendaId, detail.getMtgAgendaId()) && StringUtils.isNotEmpty(detail.getUrl());
    }


    private void openAgendaUrl() {
        // The browser is launched through SwtUtils.runOnUi rather than directly from the handler.
        SwtUtils.runOnUi(new AgendaUrlTask(this), false);
    }
}
