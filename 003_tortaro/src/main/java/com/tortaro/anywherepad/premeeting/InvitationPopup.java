/*
 * Shows a modal, borderless popup that invites the user to a remote meeting. The popup is drawn on
 * a PNG image, and the image's fully opaque pixels give the window its shape. launch builds the
 * window from the LatestMeeting details, paints captions and the formatted host date in a paint
 * listener, and adds two text labels and a join button. It then runs its own event loop until the
 * window is disposed. The static date helpers decide whether the host date gets a "Today, "
 * prefix.
 */
package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.dms.LatestMeeting;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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
	 * Holds the title, host, email, date and id that launch shows or uses; it is set once by the
	 * constructor.
	 */
	private LatestMeeting meeting;

	/**
	 * Formatted host date that the paint listener reads; it stays empty when the date cannot be
	 * parsed.
	 */
	private String hostDate = "";

	public InvitationPopup(LatestMeeting meeting) {
		this.meeting = meeting;
	}

	/**
	 * Blocks the caller until the popup is disposed, because it spins its own readAndDispatch
	 * loop; like any SWT widget code, it must run on the display's thread.
	 */
	public void launch() {
		final Display display = SWTUtils.getDisplay();
		final Shell shell = new Shell(SWTUtils.getShell(), SWT.APPLICATION_MODAL
				| SWT.NO_TRIM);
		final Image image = SWTResourceManager.getImage(InvitationPopup.class,
				"/images/meeting_invite.png");
		Region region = new Region();
		final ImageData imageData = image.getImageData();
		// shape the shell to the opaque pixels of the image
		if (imageData.alphaData != null) {
			Rectangle pixel = new Rectangle(0, 0, 1, 1);
			for (int y = 0; y < imageData.height; y++) {
				for (int x = 0; x < imageData.width; x++) {
					// Each fully opaque pixel is added as a 1x1 rectangle at the image offset plus
					// its position. Only alpha 255 counts, so partly transparent edge pixels fall
					// outside the window shape.
					if (imageData.getAlpha(x, y) == 255) {
						pixel.x = imageData.x + x;
						pixel.y = imageData.y + y;
						region.add(pixel);
					}
				}
			}
		}
		shell.setRegion(region);
		RemoteMeetingDetails details = meeting.getMeetingDetails();
		String title = details.getTitle();
		String inviter = details.getHostName() + " (" + details.getEmail() + ")";
		// Reset on every launch so that a failed parse never shows a date left over from an
		// earlier call.
		hostDate = "";
		try {
			// On ParseException the error is logged and the date line stays blank, while the popup
			// still opens.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
			hostDate = getFormattedMeetingDate(dateFormat.parse(details.getHostDate()));
		} catch (ParseException e1) {
			SWTUtils.logError(e1);
		}
		Listener l = new Listener() {
			public void handleEvent(Event e) {
				// Only a release of the first mouse button counts. The hit area is a 35 by 35
				// pixel square, from x 490 to 524 and y 5 to 39, with both ends included.
				if (e.type == SWT.MouseUp && e.button == 1) {
					// close button area of the image
					if (e.x >= 490 && e.x <= 524 && e.y >= 5 && e.y <= 39)
						shell.close();
				}
				if (e.type == SWT.Paint) {
					// The image is drawn first so the text drawn next lands on top of it. drawText
					// with true leaves each string's background unfilled, so the image shows
					// behind it.
					e.gc.drawImage(image, imageData.x, imageData.y);
					e.gc.setForeground(SWTResourceManager.getColor(31));
					e.gc.setFont(SWTResourceManager.getFont("Arial", 15, SWT.NORMAL));
					e.gc.drawText(Labels.meeting_invite.getLabel(), 188, 49, true);
					e.gc.setFont(SWTResourceManager.getFont("Arial", 13, SWT.NORMAL));
					e.gc.drawText(Labels.meeting_invite_title.getLabel(), 90, 130, true);
					e.gc.drawText(Labels.meeting_invite_inviter.getLabel(), 90, 153, true);
					e.gc.drawText(Labels.meeting_invite_date.getLabel(), 90, 178, true);
					e.gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
					e.gc.setFont(SWTResourceManager.getFont("Arial", 13, SWT.NORMAL));
					e.gc.drawText(Labels.meeting_invite_info.getLabel(), 114, 80, true);
					e.gc.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
					// hostDate is read on every repaint, so it shows the value set before the
					// shell opened.
					e.gc.drawText(hostDate, 160, 178, true);
				}
			}
		};
		shell.addListener(SWT.MouseUp, l);
		shell.addListener(SWT.Paint, l);
		// The shell is sized to the image's offset plus its size, so the whole drawn image fits
		// inside it.
		shell.setSize(imageData.x + imageData.width, imageData.y
				+ imageData.height);
		SWTUtils.center(SWTUtils.getShell(), shell);
		Button btnNewButton = new Button(shell, SWT.NONE);
		btnNewButton.setText(Labels.join_meeting_now.getLabel());
		// The popup is closed before the join is queued, and the meeting id is read again when the
		// task runs.
		btnNewButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				shell.close();
				SWTUtils.execute(new Runnable() {
					@Override
					public void run() {
						MeetingUtils.joinRemoteMeeting(
								meeting.getMeetingDetails().getId());
					}
				}, true);
			}
		});
		btnNewButton.setFont(SWTResourceManager.getFont("Arial", 13,
				SWT.BOLD));
		btnNewButton.setBounds(176, 230, 164, 44);
		CLabel lblTitle = new CLabel(shell, SWT.NONE);
		lblTitle.setRightMargin(0);
		lblTitle.setBottomMargin(0);
		lblTitle.setTopMargin(0);
		lblTitle.setLeftMargin(0);
		// Zero margins and the background image let the title and inviter text sit beside the
		// painted captions at y 130 and 153.
		lblTitle.setBackgroundImage(SWTResourceManager.getImage(
				InvitationPopup.class, "/images/invite_bg.png"));
		lblTitle.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblTitle.setBounds(160, 130, 330, 19);
		lblTitle.setText(title);
		CLabel lblInviter = new CLabel(shell, SWT.NONE);
		lblInviter.setBottomMargin(0);
		lblInviter.setLeftMargin(0);
		lblInviter.setRightMargin(0);
		lblInviter.setTopMargin(0);
		lblInviter
				.setBackgroundImage(SWTResourceManager.getImage(
						InvitationPopup.class,
						"/images/invite_bg.png"));
		lblInviter.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblInviter.setBounds(160, 153, 330, 19);
		lblInviter.setText(inviter);
		shell.open();

		// Event loop
		while (!shell.isDisposed()) {
			// Dispatches events until the close area, the join button or anything else disposes
			// the shell; sleep waits while no event is pending.
			if (!display.readAndDispatch())
				display.sleep();
		}
		// The region is disposed only after the shell that uses it for its shape has been
		// disposed.
		shell.dispose();
		region.dispose();
	}

	/**
	 * Formats the date as day, full month name, year and 12-hour time with an AM/PM marker in the
	 * default locale. A date on the current calendar day gets the "Today, " prefix.
	 */
	private String getFormattedMeetingDate(Date date) {
		SimpleDateFormat dest = new SimpleDateFormat("dd MMMM, yyyy hh:mm a");
		if(isToday(date)) {
			return "Today, " + dest.format(date);
		}
		return dest.format(date);
	}
	
	/**
	 * Wraps the date in a calendar in the default time zone and compares it with the current time.
	 */
	public static boolean isToday(Date date) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
        return isToday(cal);
	}
	
	public static boolean isToday(GregorianCalendar cal) {
		return isSameDay(cal, GregorianCalendar.getInstance());
	}

    /**
     * Two calendars fall on the same day when their era, year and day of year all match. The year
     * check keeps equal day numbers in different years apart.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if(cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) && 
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && 
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)) {
            return true;
        }
        return false;
    }
}
