/*
 * Shows a modal, borderless meeting invitation whose outline follows the opaque pixels of a
 * background image, with all text painted by hand. launch builds the shell and clips it to a
 * region, then reads the title, host, duration and date from the meeting details. One listener
 * paints that text and closes the shell on a click in a fixed close area. A join button closes the
 * popup and passes the remote join to SWTUtils.execute. launch runs its own event loop and returns
 * only after the shell is disposed; the static helpers compare two calendars by day.
 */
package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.dms.LatestMeeting;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class InvitationPopup {

    /**
     * Source of the details read on each launch and of the meeting id used when the join button is
     * pressed.
     */
    private LatestMeeting meeting;

    /**
     * Holds the part of the formatted date before "GMT"; it is reassigned on every launch and read
     * by the paint listener.
     */
    private String        hostDate = "";

    public InvitationPopup(LatestMeeting meeting) {
        this.meeting = meeting;
    }

    /**
     * Measures the text with the current font of the given GC, so the font must be set before
     * calling, then centers that width.
     */
    private int getCenteredXInShell(String txt, GC gc, int shellWidth) {
        int txtWidth = UiUtils.getStringWidth(txt, gc);
        return getCenterX(shellWidth, txtWidth);
    }

    /**
     * Example: a shell 540 wide and text 200 wide give 170; text wider than the shell gives a
     * negative x.
     */
    private int getCenterX(int shellWidth, int txtWidth) {
        return (shellWidth - txtWidth) / 2;
    }

    public void launch() {
        final Display display = SWTUtils.getDisplay();
        final Shell shell = new Shell(SWTUtils.getShell(), SWT.APPLICATION_MODAL | SWT.NO_TRIM);
        Image image = SWTResourceManager.getImage(InvitationPopup.class, "/images/meeting_invite.png"); //$NON-NLS-1$
        // When the image has no alpha data, the loop below adds nothing and the region stays
        // empty.
        Region region = new Region();
        final ImageData imageData = image.getImageData();
        // Shape the shell to the opaque pixels of the background image
        if (imageData.alphaData != null) {
            Rectangle pixel = new Rectangle(0, 0, 1, 1);
            for (int y = 0; y < imageData.height; y++) {
                for (int x = 0; x < imageData.width; x++) {
                    // Only fully opaque pixels (alpha 255) are kept, so partly transparent edge
                    // pixels fall outside the shell's shape.
                    if (imageData.getAlpha(x, y) == 255) {
                        // Offsets by the image data origin so the region matches where the paint
                        // listener draws the image.
                        pixel.x = imageData.x + x;
                        pixel.y = imageData.y + y;
                        region.add(pixel);
                    }
                }
            }
        }
        shell.setRegion(region);
        final RemoteMeetingDetails details = meeting.getMeetingDetails();
        final String title = details.getTitle();
        final String inviter = details.getHostName() + " (" + details.getEmail() + ")";

        final String duration = details.getFormattedDuration();
        hostDate = "";
        hostDate = MeetingUtils.getFormattedDate(details, true);
        // gmtDate takes the text from "GMT" onward and hostDate keeps the text before it, so the
        // two parts are drawn on separate lines.
        final int index = hostDate.indexOf("GMT");
        final String gmtDate = hostDate.substring(index);
        if (index > 0) {
            hostDate = hostDate.substring(0, index);
        }

        // Listener creation
        Listener listener = new Listener() {

            @Override
            public void handleEvent(Event event) {
                if (event.type == SWT.MouseUp) {
                    // Click on the close area of the image
                    if ((event.button == 1) && ((event.x >= 490) && (event.x <= 524)) && ((event.y >= 5) && (event.y <= 39))) {
                        shell.close();
                    }
                }
                if (event.type == SWT.Paint) {
                    event.gc.setFont(UiUtils.getFont(14));
                    int labelXCoord = 0;
                    int detailXCoord = 0;
                    int labelWidth = 75;
                    int maxTitleWidth = 350;
                    // The values are only measured here, to find the widest one; the title is
                    // truncated to the same 350 width used when drawing, so the measurement
                    // matches what is shown.
                    String[] values = { UiUtils.truncateString(title, event.gc, maxTitleWidth, UiUtils.TruncateDirection.TRUNCATE_MIDDLE),
                        inviter, duration, hostDate, gmtDate };
                    int stringWidth = 0;
                    for (String s : values) {
                        stringWidth = Math.max(stringWidth, UiUtils.getStringWidth(s, event.gc));
                    }

                    // Centers labels and values as one block. Example: shell 540, label column 75,
                    // widest value 300 gives labelXCoord 82 and detailXCoord 157.
                    labelXCoord = (shell.getSize().x - labelWidth - stringWidth) / 2;
                    detailXCoord = labelXCoord + labelWidth;

                    // The image is drawn first so the text lands on top of it; the true flag on
                    // each drawText keeps the text background transparent.
                    event.gc.drawImage(image, imageData.x, imageData.y);

                    event.gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_TITLE_BACKGROUND));
                    event.gc.setFont(UiUtils.getFont(18, SWT.BOLD));
                    String lblMeetingInvite = Labels.meeting_invite.getLabel();
                    // Centered on the image width rather than the shell width; the two are equal
                    // when the image data origin is zero.
                    event.gc.drawText(Labels.meeting_invite.getLabel(),
                        getCenteredXInShell(lblMeetingInvite, event.gc, image.getBounds().width), 49, true);
                    event.gc.setFont(UiUtils.getFont(14));
                    // Labels and values share fixed y positions; the date takes two value lines
                    // (178 and 198), so duration sits lower at 220.
                    event.gc.drawText(Labels.meeting_invite_title.getLabel(), labelXCoord, 130, true);
                    event.gc.drawText(Labels.meeting_invite_inviter.getLabel(), labelXCoord, 153, true);
                    event.gc.drawText(Labels.meeting_invite_date.getLabel(), labelXCoord, 178, true);
                    event.gc.drawText(Labels.meeting_invite_duration.getLabel(), labelXCoord, 220, true);

                    event.gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
                    event.gc.setFont(UiUtils.getFont(14));
                    String lblMeetingInviteInfo = Labels.meeting_invite_info.getLabel();
                    event.gc.drawText(lblMeetingInviteInfo,
                        getCenteredXInShell(lblMeetingInviteInfo, event.gc, image.getBounds().width), 80, true);
                    event.gc.setFont(UiUtils.getFont(14));
                    event.gc.drawText(UiUtils.truncateString(title, event.gc, maxTitleWidth, UiUtils.TruncateDirection.TRUNCATE_MIDDLE),
                        detailXCoord, 130, true);
                    event.gc.drawText(inviter, detailXCoord, 153, true);
                    event.gc.drawText(hostDate, detailXCoord, 178, true);
                    event.gc.drawText(gmtDate, detailXCoord, 198, true);
                    event.gc.drawText(duration, detailXCoord, 220, true);

                }

            }
        };

        shell.addListener(SWT.MouseUp, listener);
        shell.addListener(SWT.Paint, listener);
        // Sized to cover the whole image, including its origin offset.
        shell.setSize(imageData.x + imageData.width, imageData.y + imageData.height);

        // Centered over the parent only after the size is set, because centering depends on the
        // final size.
        SWTUtils.center(SWTUtils.getShell(), shell);

        Button btnJoinNow = new Button(shell, SWT.NONE);
        btnJoinNow.setText(Labels.join_meeting_now.getLabel());
        btnJoinNow.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // The popup is closed before the join is queued, so the modal loop below ends and
                // launch returns.
                shell.close();
                SWTUtils.execute(new Runnable() {

                    @Override
                    public void run() {
                        // Reads the details again at click time to get the id of the meeting to
                        // join.
                        MeetingUtils.joinRemoteMeeting(meeting.getMeetingDetails().getId());
                    }
                }, true);

            }
        });
        btnJoinNow.setFont(UiUtils.getFont(14));
        // The button is 164 wide and 44 high, centered horizontally at y 248.
        btnJoinNow.setBounds(getCenterX(shell.getSize().x, 164), 248, 164, 44);

        shell.open();
        // Blocks here, dispatching events, until the close area or the join button closes the
        // shell.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        shell.dispose();
        // The region was created by this method, so it is released here once the shell is gone.
        region.dispose();
    }

    /**
     * Formats as day, full month name, year and 12-hour time, and prefixes "Today, " when the date
     * falls on the current calendar day.
     */
    private String getFormattedMeetingDate(Date date) {
        SimpleDateFormat dest = new SimpleDateFormat("dd MMMM, yyyy hh:mm a"); //$NON-NLS-1$
        if (isToday(date)) {
            return "Today, " + dest.format(date); //$NON-NLS-1$
        }
        return dest.format(date);
    }

    /**
     * Wraps the date in a calendar using the default time zone and locale before comparing.
     */
    public static boolean isToday(Date in) {
        GregorianCalendar g = new GregorianCalendar();
        g.setTime(in);
        return isToday(g);
    }

    public static boolean isToday(GregorianCalendar in) {
        return isSameDay(in, GregorianCalendar.getInstance());
    }

    /**
     * Compares era, year and day of year, each read in its own calendar's time zone; the time of
     * day is ignored.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if ((cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
            && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)) {
            return true;
        }
        return false;
    }
}
