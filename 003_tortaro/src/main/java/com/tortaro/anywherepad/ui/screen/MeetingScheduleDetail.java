/*
 * Builds a read-only detail panel for one remote meeting as a single column of fixed-size rows,
 * 335 pixels wide. From top to bottom it holds a summary block (title, date, venue, meeting type),
 * an attendees header with one row per attendee, an agenda header with one row per agenda item,
 * and a 1-pixel closing separator. Either list falls back to a single hint row when it is empty.
 * Agenda rows are interactive: their arrow button and their number and title labels all call
 * MeetingUtils.openMeetingDocs with the meeting and that item's number. All content comes from the
 * RemoteMeetingDetails passed to the constructor, and nothing is kept in fields.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.premeeting.AgendaDetails;
import com.tortaro.anywherepad.premeeting.AttendeeDetails;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.snapps.swt.SquareButton;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.wb.swt.SWTResourceManager;

public class MeetingScheduleDetail extends Composite {
    /**
     * Prefix of the resource key for the meeting-type text; the meeting's private indicator is
     * appended to it, giving one label per indicator value.
     */
    private static final String MEETING_TYPE = "meeting_schedule.type_";
    /**
     * This is the literal text null, not a Java null; an attendee whose name equals it is shown by
     * email instead.
     */
    private static final String NULL_STRING = "null";
    
    /**
     * Create the composite.
     */
    public MeetingScheduleDetail(Composite parent, int style, final RemoteMeetingDetails details) {
        // The style argument is not passed on, so the composite is created with SWT.NONE whatever
        // the caller gives.
        super(parent,
                SWT.NONE);

        setBackgroundMode(SWT.INHERIT_DEFAULT);
        setBackground(SWTUtils.getBackgroundColor());
        setBounds(1, 1, 300, 200);
        // One equal-width column with no vertical margin or spacing, so the 40-pixel rows and
        // their separator backgrounds sit directly against each other.
        GridLayout gridLayout = new GridLayout(1, true);
        gridLayout.marginHeight = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.horizontalSpacing = 0;
        setLayout(gridLayout);
        {
            Canvas canvas = new Canvas(this,
                    SWT.NONE);
            canvas.setBackground(SWTUtils.getBackgroundColor());
            GridData gd_canvas = new GridData(SWT.LEFT,
                    SWT.CENTER,
                    false,
                    false,
                    1,
                    1);
            // 125 pixels of height holds the four stacked labels placed at y 0, 51, 76 and 101.
            gd_canvas.heightHint = 125;
            gd_canvas.widthHint = 335;
            canvas.setLayoutData(gd_canvas);
            {
                CLabel lblNewLabel = new CLabel(canvas, SWT.CENTER);
                // escapeDisp is applied to the meeting-supplied texts (title, venue, agenda title,
                // attendee name or email) before display; the date and type labels skip it.
                lblNewLabel.setText(UiUtils.escapeDisp(details.getTitle()));
                lblNewLabel.setFont(SWTResourceManager.getFont("Arial",
                        17, SWT.NORMAL));
                lblNewLabel.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
                lblNewLabel.setBounds(0, 0, 335, 50);
            }
            {
                CLabel lblNewLabel_1 = new CLabel(canvas, SWT.CENTER);
                // The schedule must be a decimal string of milliseconds since the epoch. A null or
                // non-numeric value makes Long.parseLong throw NumberFormatException, and the
                // panel is not built.
                lblNewLabel_1.setText(MeetingUtils.getFormattedDate(new Date(Long
                        .parseLong(details.getSchedule()))));
                lblNewLabel_1
                        .setForeground(SWTResourceManager.getColor(123, 140, 171));
                lblNewLabel_1.setFont(SWTResourceManager.getFont("Arial",
                        12, SWT.BOLD));
                lblNewLabel_1.setBounds(0, 51, 335, 25);
            }
            {
                CLabel lblNewLabel_2 = new CLabel(canvas, SWT.CENTER);
                lblNewLabel_2.setText(UiUtils.escapeDisp(details.getVenue()));
                lblNewLabel_2
                        .setForeground(SWTResourceManager.getColor(123, 140, 171));
                lblNewLabel_2.setFont(SWTResourceManager.getFont("Arial",
                        12, SWT.NORMAL));
                lblNewLabel_2.setBounds(0, 76, 335, 25);
            }
            {
                CLabel lblNewLabel_3 = new CLabel(canvas, SWT.CENTER);
                // String concatenation turns a null private indicator into the suffix null, so the
                // lookup key is still a complete string.
                lblNewLabel_3.setText(ResourceUtils.getLabel(MEETING_TYPE + details.getPrivateInd()));
                lblNewLabel_3.setForeground(SWTUtils.getHintColor());
                lblNewLabel_3.setFont(SWTResourceManager.getFont("Arial",
                        10, SWT.NORMAL));
                lblNewLabel_3.setBounds(0, 101, 335, 25);
            }
        }
        {
            final Canvas attHeader = new Canvas(this, SWT.NONE);
            final GridData attHeaderGd = new GridData(SWT.LEFT,
                    SWT.CENTER,
                    false,
                    false,
                    1,
                    1);
            attHeaderGd.heightHint = 40;
            attHeaderGd.widthHint = 335;
            attHeader.setLayoutData(attHeaderGd);
            {
                CLabel lblNewLabel_4 = new CLabel(attHeader,
                        SWT.NONE);
                lblNewLabel_4.setText(Labels.meeting_schedule_attendees.getLabel());
                lblNewLabel_4.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
                lblNewLabel_4.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
                lblNewLabel_4.setBounds(0, 0, 335, 40);
            }
        }
        // GridLayout places children in creation order, so attendee rows appear in list order
        // right below their header. An empty list gets one hint row instead. getAttendees must not
        // return null, since size() is called on it.
        if (details.getAttendees().size() > 0) {
            for (AttendeeDetails attendee : details.getAttendees()) {
                addAttendeeSection(this, attendee);
            }
        } else {
            addBlankSection(this, Labels.meeting_schedule_no_attendees.getLabel());
        }
        {
            final Canvas agHeader = new Canvas(this, SWT.NONE);
            // Uses the same separator background image as every attendee, agenda and hint row; the
            // attendees header above has no background image.
            agHeader.setBackgroundImage(SWTResourceManager
                    .getImage(MeetingScheduleDetail.class, "/images/meeting_item_sep.png"));

            final GridData agHeaderGd = new GridData(SWT.LEFT,
                    SWT.CENTER,
                    false,
                    false,
                    1,
                    1);
            agHeaderGd.heightHint = 40;
            agHeaderGd.widthHint = 335;
            agHeader.setLayoutData(agHeaderGd);
            {
                CLabel lblNewLabel_5 = new CLabel(agHeader,
                        SWT.NONE);
                lblNewLabel_5.setText(Labels.meeting_schedule_agenda.getLabel());
                lblNewLabel_5.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
                lblNewLabel_5.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
                lblNewLabel_5.setBounds(0, 0, 335, 40);
            }
        }
        // Follows the attendee pattern: one row per agenda item, or a hint row when the list is
        // empty. The whole details object is passed along so each row can open the meeting's
        // documents.
        if (details.getAgendas().size() > 0) {
            for (AgendaDetails agenda : details.getAgendas()) {
                addAgendaSection(this, agenda, details);
            }
        } else {
            addBlankSection(this, Labels.meeting_schedule_no_agenda.getLabel());
        }
        {
            // A 1-pixel canvas showing only the separator image closes off the last agenda or hint
            // row.
            Canvas canvasLast2 = new Canvas(this, SWT.NONE);
            canvasLast2.setBackgroundImage(SWTResourceManager
                    .getImage(MeetingScheduleDetail.class,
                            "/images/meeting_item_sep.png"));
            GridData gd_canvasLast2 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
            gd_canvasLast2.heightHint = 1;
            gd_canvasLast2.widthHint = 335;
            canvasLast2.setLayoutData(gd_canvasLast2);
        }
    }

    /**
     * Adds a 40x335 row with the item number in the left 40 pixels and the name from x 41 onward.
     * Attendee rows get no listeners.
     */
    private void addAttendeeSection(Composite parent, final AttendeeDetails attendee) {
        final Canvas cont = new Canvas(parent, SWT.NONE);
        cont.setBackgroundImage(SWTResourceManager.getImage(MeetingScheduleDetail.class,
                "/images/meeting_item_sep.png"));
        final GridData gd_canvas = new GridData(SWT.LEFT,
                SWT.CENTER,
                false,
                false,
                1,
                1);
        gd_canvas.heightHint = 40;
        gd_canvas.widthHint = 335;
        cont.setLayoutData(gd_canvas);
        final CLabel itemNo = new CLabel(cont,
                SWT.NONE);
        itemNo.setText(attendee.getItemNo());
        itemNo.setBounds(0, 0, 40, 40);
        itemNo.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        itemNo.setFont(SWTResourceManager.getFont("Arial",
                12, SWT.NORMAL));
        final CLabel name = new CLabel(cont, SWT.NONE);

        // Falls back to the email only when the name is exactly the text null; any other name,
        // including an empty one, is shown as is.
        name.setText(UiUtils.escapeDisp(NULL_STRING.equals(attendee.getName()) ? attendee.getEmail() : attendee.getName()));
        name.setBounds(41, 0, 290, 40);
        name.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        name.setFont(SWTResourceManager.getFont("Arial",
                12, SWT.NORMAL));
    }

    /**
     * Builds an agenda row like an attendee row, but narrows the title to 260 pixels so a 28-pixel
     * arrow button fits at x 301. Every part of the row opens the item's documents.
     */
    private void addAgendaSection(Composite parent,
            final AgendaDetails agenda,
            final RemoteMeetingDetails details) {
        final Canvas cont = new Canvas(parent, SWT.NONE);
        cont.setBackgroundImage(SWTResourceManager.getImage(MeetingScheduleDetail.class,
                "/images/meeting_item_sep.png"));
        GridData gd_canvas = new GridData(SWT.LEFT,
                SWT.CENTER,
                false,
                false,
                1,
                1);
        gd_canvas.heightHint = 40;
        gd_canvas.widthHint = 335;
        cont.setLayoutData(gd_canvas);
        cont.setBackground(SWTUtils.getBackgroundColor());
        {
            final CLabel itemNo = new CLabel(cont,
                    SWT.NONE);
            // The shown number comes from getDisplayedItemNo, while the number used to open
            // documents is parsed from getItemNo below, so the two may differ.
            itemNo.setText(agenda.getDisplayedItemNo());
            itemNo.setBounds(0, 0, 40, 40);
            itemNo.setFont(SWTResourceManager.getFont("Arial",
                    12, SWT.NORMAL));
            itemNo.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
            final CLabel name = new CLabel(cont, SWT.NONE);

            name.setText(UiUtils.escapeDisp(agenda.getTitle()));
            name.setBounds(41, 0, 260, 40);
            name.setFont(SWTResourceManager.getFont("Arial",
                    12, SWT.NORMAL));
            name.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
            {
                AnywherePadButton viewAgenda = SWTUtils.getImageButton(cont);
                viewAgenda.setText("");

                viewAgenda
                        .setBackgroundImage(SWTResourceManager
                                .getImage(this.getClass(), "/images/arrow.png"));
                viewAgenda.setBackgroundImageStyle(SquareButton.BG_IMAGE_CENTER);
                viewAgenda.setBounds(301, 7, 28, 28);
                // getItemNo must hold a decimal integer, otherwise Integer.parseInt throws
                // NumberFormatException while the panel is being built. Parsing once here gives
                // both listeners a final int to capture.
                final int agendaNo = Integer.parseInt(agenda.getItemNo());
                // Selecting the arrow button opens the documents for this agenda number.
                viewAgenda.addSelectionListener(new SelectionAdapter() {
                    public void widgetSelected(SelectionEvent e) {
                        MeetingUtils.openMeetingDocs(details, agendaNo);
                    }
                });
                // SWT does not pass a label's mouse events up to its parent. The row canvas and
                // both labels therefore each get their own listener, so a click anywhere on the
                // row opens the same documents as the button.
                addControlMouseListener(details, agendaNo, cont, itemNo, name);
            }
        }
    }

    /**
     * Fills a 40-pixel row with italic, hint-colored text, indented 10 pixels; used when a section
     * has no entries.
     */
    private void addBlankSection(Composite parent, String text) {
        Canvas canvas = new Canvas(parent, SWT.NONE);
        canvas.setBackgroundImage(SWTResourceManager
                .getImage(MeetingScheduleDetail.class, "/images/meeting_item_sep.png"));
        GridData gd = new GridData(SWT.LEFT,
                SWT.CENTER,
                false,
                false,
                1,
                1);
        gd.heightHint = 40;
        gd.widthHint = 335;
        canvas.setLayoutData(gd);
        {
            CLabel blankLabel = new CLabel(canvas, SWT.NONE);

            blankLabel.setText(text);
            blankLabel.setFont(SWTResourceManager
                    .getFont("Arial", 10, SWT.ITALIC));
            blankLabel.setForeground(SWTUtils.getHintColor());
            blankLabel.setBounds(10, 0, 335, 40);
        }
    }

    /**
     * Attaches one mouseUp listener to each non-null control, skipping null entries. All listeners
     * share the same details and agenda number, and the action fires when the mouse button is
     * released rather than pressed.
     */
    private void addControlMouseListener(final RemoteMeetingDetails details,
            final int agendaNo,
            final Control... controls) {
        for (Control c : controls) {
            if (c != null) {
                c.addMouseListener(new MouseAdapter() {

                    @Override
                    public void mouseUp(MouseEvent e) {
                        MeetingUtils.openMeetingDocs(details, agendaNo);
                    }
                });
            }
        }
    }
}
