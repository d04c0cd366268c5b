package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.text.DecimalFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * @ClassName : MeetingStatusDialog
 * @Description : opens up a dialog to show a progress bar which displays 
 * the status of the file download along with relevant info.
 */

public class MeetingStatusDialog implements Runnable{

	private ProgressBar pbar;
	private Shell progressShell;
	private Label infoText;
	private Display d = SWTUtils.getDisplay();
	private long fileSize;

	private Display getDisplay() {
		return d;
	}

	public Shell getProgressShell() {
		return progressShell;
	}

	@Override
	public void run() {
		// Must run on the UI thread, because every other method reaches pbar, infoText and
		// progressShell only through syncExec and expects them to exist already.
		progressShell = new Shell(SWTUtils.getShell(), SWT.APPLICATION_MODAL);
		progressShell.setBackground(SWTResourceManager.getColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));
		progressShell.setSize(250, 63);
		SWTUtils.center(SWTUtils.getShell(), progressShell);
		RowLayout rl_shell = new RowLayout(SWT.VERTICAL);
		rl_shell.center = true;
		rl_shell.justify = true;
		progressShell.setLayout(rl_shell);
		rl_shell.marginTop = 0;
		rl_shell.wrap = true;
		
		infoText = new Label(progressShell, SWT.NONE);
		infoText.setBackground(SWTResourceManager.getColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));
		infoText.setLayoutData(new RowData(222, SWT.DEFAULT));
		infoText.setText("");
		
		Composite padFrame = new Composite(progressShell, SWT.NONE);
		padFrame.setBackground(SWTResourceManager.getColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));
		padFrame.setBackgroundMode(SWT.INHERIT_DEFAULT);

		RowLayout sl = new RowLayout();
		padFrame.setLayout(sl);

		pbar = new ProgressBar(padFrame, SWT.HORIZONTAL);
		pbar.setMinimum(0);
		pbar.setMaximum(100);
		pbar.setLayoutData( new RowData(230, SWT.DEFAULT));
		pbar.setBounds(progressShell.getBounds());
		pbar.setBackground(SWTResourceManager.getColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));
		
		pbar.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {

				// Change the contents of the string below to display 
				// different strings.						
				Double percentage = ((pbar.getSelection() * 1.0) / (pbar
						.getMaximum() - pbar.getMinimum()) * 100);
				DecimalFormat f = new DecimalFormat("##.00");
				
				String string = f.format(percentage) + "%";
								
				// p has the location where the center pointer must be.
				Point p = pbar.getSize();

				FontMetrics fontMetrics = e.gc.getFontMetrics();
				// The average character width is only an estimate of the text width, so centering
				// is approximate.
				int width = fontMetrics.getAverageCharWidth() * string.length();
				int height = fontMetrics.getHeight();
				
				// Setting the display color of the string.
				e.gc.setForeground(d.getSystemColor(SWT.COLOR_BLACK));				
				// Actual call where the string is drawn on the progress bar.	
				e.gc.drawString(string, (p.x - width)/2, (p.y - height)/2, true);								
			}
		});
		progressShell.open();
		progressShell.layout();
	}

	/**
	 * 
	 * @param downloaded
	 *            Method to move progress bar with a counter.
	 */
	public void setPercent(long downloaded) {
		// The value is a percentage of fileSize; a fileSize of 0 gives a division by zero in
		// double arithmetic, and the cast then yields an out-of-range int. For example, 512 of
		// 2048 bytes gives 25.
		pbar.setSelection((int)((double)downloaded/fileSize * 100));
	}

	/**
	 * 
	 * @param downloaded
	 * 
	 * This method is commonly used during downloading of file.
	 *  Clients assuming to call this method holds the current thread
	 */

	public void setProgress(final long downloaded) {
		
		// syncExec blocks the calling thread until the UI thread has run the update.
		getDisplay().syncExec(new Runnable() {

			@Override
			public void run() {
				setPercent(downloaded);
				infoText.setText(Labels.status_download_file.getLabel());
			}
		});
	}
	

	public void startDownload(final long fileSize) {
		this.fileSize = fileSize;
		getDisplay().syncExec(new Runnable() {

			@Override
			public void run() {
				setPercent(0);
				infoText.setText(Labels.status_join_meeting.getLabel());
			}
		});
	}

	public void waitingForDownloadSlot() {
		getDisplay().syncExec(new Runnable() {			
			@Override
			public void run() {
				infoText.setText(Labels.wait_download_slot.getLabel());
			}
		});
		
	}

	public void joinMeeting(){
		joinMeeting(Labels.status_join_meeting.getLabel());
	}

	/**
	 * 
	 * @param meetingStatus
	 *            method to update the display of progressbar with provided
	 *            string
	 */

	public void joinMeeting(final String meetingStatus) {
		getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				setPercent(0);
				infoText.setText(meetingStatus);
			}
		});
	}


	
	/**
	 * 
	 * @param visibility
	 *            Method to show / hide popup message .
	 */
	public void setVisibility(final boolean visibility) {
		getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				getProgressShell().setVisible(visibility);
			}
		});
	}

	

	public void disposeProgressbar(){
		// This check runs on the calling thread rather than inside syncExec. It throws if run()
		// has not yet created the shell.
		if(getProgressShell().isDisposed()){
			return;
		}
		getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				getProgressShell().dispose();	
			}
		});
	}

	public void openMeetingFile() {
		getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				// Passing fileSize makes the bar show 100 percent.
				setPercent(fileSize);
				infoText.setText(Labels.status_open_file.getLabel());
			}
		});		
	}

	/**
	 * Cancels the running file download and leaves the meeting,
	 * if the client connection is still open.
	 */

	public void doCancel() {
		OutgoingClientConnection client = OutgoingClientConnection.getClient();
		// Cancelling the download and leaving the meeting are sent only while the connection is
		// open; otherwise nothing is sent.
		if (client != null && !client.isClosed()) {
			client.sendCancelFileDownload();
			client.sendLeaveMeeting();
		}
	}

}
