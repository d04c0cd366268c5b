/*
 * Shows a modal dialog that lists what changed in a meeting: title, venue, schedule, duration, and
 * each agenda item with its files, with new items marked. launch closes any dialog still open on
 * the one shared instance and then calls launchInstance. launchInstance builds the shell and adds
 * one four-column grid row per non-empty change through addSingleRow. It then runs its own event
 * loop, so the call does not return until the shell is disposed. The shell and canvas fields hold
 * the last dialog built, and addSingleRow always writes into that canvas, so it only works after
 * launchInstance has created one.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.constants.EIMConstants;
import com.tortaro.anywherepad.premeeting.MeetingChanges;
import com.tortaro.anywherepad.premeeting.MeetingChanges.AgendaChanges;
import com.tortaro.anywherepad.premeeting.MeetingChanges.FileChanges;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils.TruncateDirection;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.snapps.swt.SquareButton;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

import swing2swt.layout.BorderLayout;

public class MeetingUpdatedPrompt {
	/**
	 * The nested holder is initialized by the JVM on the first getInstance call, which creates the
	 * single instance lazily and only once.
	 */
	private static final class InstanceHolder {
		public static final MeetingUpdatedPrompt uniqueInstance = new MeetingUpdatedPrompt();  
	}
	
	public static MeetingUpdatedPrompt getInstance(){
		return (InstanceHolder.uniqueInstance);
	}
	
	/**
	 * Any failure while closing the earlier shell is swallowed, so a stale or half-disposed dialog
	 * never stops the new one from opening.
	 */
	public static void launch(MeetingChanges meetingChanges) {
		try {
			if (getInstance().shell != null && !getInstance().shell.isDisposed()) {
				getInstance().shell.close();
			}
		} catch (Exception e) {
			
		}
		
		getInstance().launchInstance(meetingChanges);
	}
	
	private Color bgColor = EIMConstants.WHITE;
	private Color headerColor = SWTResourceManager.getColor(SWT.COLOR_BLACK);
	private Color dividerColor = SWTResourceManager.getColor(212,212,212);
	private Color newColor = SWTResourceManager.getColor(51,153,51);
	private Shell shell;
	private Composite canvas;
	
	/**
	 * Returns at once on null or empty changes, so no shell is built and the shell field keeps
	 * whatever it held before.
	 */
	public void launchInstance(MeetingChanges meetingChanges){
		if (meetingChanges == null || meetingChanges.isEmpty()) {
			return;
		}
		
		final Display d = SWTUtils.getDisplay();
		
		// PRIMARY_MODAL blocks input to the application's main shell while this dialog is open.
		shell = new Shell(SWTUtils.getShell(), SWT.PRIMARY_MODAL);
		shell.setImages(AnywherePadMain.icons);
		shell.setBackground(bgColor);
		shell.setSize(460, 300);	
		SWTUtils.center(SWTUtils.getShell(), shell);
		shell.setLayout(new BorderLayout(30, 0));
		
		// The header's children are placed with absolute bounds; BorderLayout only uses the
		// composite's NORTH layout data.
		Composite cmpHeader = new Composite(shell, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		cmpHeader.setBounds(0, 0, 460, 150);
		cmpHeader.setLayoutData(BorderLayout.NORTH);
		
		Label header = new  Label(cmpHeader, SWT.NONE);
		header.setText(getLabel("update_description"));
		header.setFont(UiUtils.getFont(14, SWT.BOLD));
		header.setBackground(bgColor);
		header.setForeground(headerColor);
		header.setBounds(15, 20, 430, 30);
		
		Label hDivider =  new Label(cmpHeader, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		hDivider.setBackground(dividerColor);
		hDivider.setBounds(15, 52, 430, 1);
		
		// Only a vertical bar is requested, and the content width is fixed at 440 further down, so
		// long text wraps instead of scrolling sideways.
		ScrolledComposite sc = new ScrolledComposite(shell, SWT.V_SCROLL);
		sc.setExpandVertical(true);
		sc.setBackground(bgColor);
		SWTUtils.addRedrawListenerToScrollComposite(sc);
		
		canvas = new  Composite(sc, SWT.NONE);
		canvas.setBackground(bgColor);
		canvas.setLayoutData(BorderLayout.CENTER);
		// Every row added by addSingleRow must fill exactly these four columns, or the following
		// rows shift out of line.
		GridLayout gl = UiUtils.createGridLayout(4);
		gl.verticalSpacing = 5;
		gl.marginLeft = 15;
		gl.marginRight = 20;
		gl.marginTop = 10;
		gl.marginBottom = 10;
		canvas.setLayout(gl);
		
		if (StringUtils.isNotEmpty(meetingChanges.getTitle())) {
			addSingleRow(getLabel("update_title"), null, meetingChanges.getTitle(), false, false);
		}
		
		if (StringUtils.isNotEmpty(meetingChanges.getVenue())) {
			addSingleRow(getLabel("update_venue"), null, meetingChanges.getVenue(), false, false);
		}
		
		if (StringUtils.isNotEmpty(meetingChanges.getSchedule())) {
			addSingleRow(getLabel("update_schedule"), null, meetingChanges.getSchedule(), false, false);
		}
		
		if (StringUtils.isNotEmpty(meetingChanges.getDuration())) {
			addSingleRow(getLabel("update_duration"), null, meetingChanges.getDuration(), false, false);
		}
		
		// The agenda header row is added inside the loop, so an empty agenda list adds no header
		// at all.
		if (meetingChanges.getAgendaChanges() != null) {
			boolean first = true;
			for (AgendaChanges agenda : meetingChanges.getAgendaChanges()) {
				// A single space counts as blank in addSingleRow, so no caption label is made and
				// the number takes two columns, giving 2 + 2 with the agenda name.
				String caption = " ";
				if (first) {
					// The empty-string number is not null, so an empty number cell is still
					// created, giving 1 + 1 + 2 columns.
					addSingleRow(getLabel("update_agenda"), "", "", false, false);
					first = false;
				}
				
				addSingleRow(caption, agenda.getDisplayNo(), agenda.getAgendaName(), false, agenda.isNew());
				
				for (FileChanges file : agenda.getFiles()) {
					// The " " number makes an empty cell that indents each file under its agenda
					// name.
					addSingleRow(" ", " ", file.getFileName(), true, file.isNew());
				}
			}
		}
		
		Canvas buttonCanvas = new Canvas(shell, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		buttonCanvas.setSize(460, 40);
		buttonCanvas.setLayoutData(BorderLayout.SOUTH);
		
		Label divider =  new Label(buttonCanvas, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		divider.setBackground(dividerColor);
		divider.setBounds(15, 0, 430, 1);
		
		SquareButton okBtn = ServerUrlMaint.createButton(buttonCanvas, getLabel("button.ok"),
				SWTResourceManager.getColor(238,238,238));
		okBtn.setInnerMarginWidth(41);
		// Centers the button horizontally. For example, a 100-pixel-wide button in the 460-wide
		// canvas lands at x = 180.
		okBtn.setLocation((buttonCanvas.getSize().x - okBtn.getSize().x)/2, 20);
		okBtn.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
		okBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});
		
		Label space = new Label(buttonCanvas, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		space.setBackground(bgColor);
		space.setBounds(15, 30, 430, 35);
		space.setText("");
		
		// The canvas is sized at width 440 with its wrapped height, and the minimum size lets the
		// vertical bar appear once the rows are taller than the visible area.
		sc.setContent(canvas);
		canvas.setSize(canvas.computeSize(440, SWT.DEFAULT));
		sc.setMinSize(canvas.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		sc.setFocus();
		
		shell.open();
		shell.layout();
		SWTUtils.redrawContainer(shell);

		// A nested event loop keeps dispatching events until the OK button or the window close
		// disposes the shell.
		while (!shell.isDisposed()) {
			if (!d.readAndDispatch()) {
				d.sleep();
			}
		}
		shell.dispose();
	}
	
	private String getLabel(String key) {
		return ResourceUtils.getLabel(key);
	}
	
	/**
	 * Each row fills the 4-column grid: caption 1, number numberColSpan, optional file icon 1, and the
	 * text takes the rest. For example, with a caption and no number the text spans 3; with no
	 * caption, a number and a file the spans are 2 + 1 + 1.
	 */
	public void addSingleRow(String caption, String num, String text, boolean isFile, boolean isNew) {
		int colSpan = 3;
		int numberColSpan = 2;
		
		// A blank caption such as " " creates no label, and its column goes to the number instead.
		if (StringUtils.isNotBlank(caption)) {
			Label title = new Label(canvas, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
			title.setText(caption);
			title.setFont(SWTResourceManager.getBoldFont(UiUtils.getRegFont()));
			title.setLayoutData(createGridData(1, 0, 0, false));
			title.setBackground(bgColor);
			title.setForeground(headerColor);
			numberColSpan -= 1;
		}
		
		// Only null skips the number cell; an empty or space-only number still occupies
		// numberColSpan columns.
		if (num != null) {
			Label number = new Label(canvas, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
			number.setFont(UiUtils.getRegFont());
			
			// The GC measures with the label's own font. The number is cut to 100 pixels, and 10
			// pixels of padding are added to the column width.
			GC gc = new GC(number);
			num = UiUtils.truncateString(num, gc, 100, TruncateDirection.TRUNCATE_RIGHT);
			int width = UiUtils.getStringWidth(num, gc) + 10;
			gc.dispose();
			
			number.setText(num);
			number.setLayoutData(createGridData(numberColSpan, width, 0, false));
			number.setBackground(bgColor);
			colSpan = 2;
		}
		
		if (isFile)  {
			GridData gdFile = createGridData(1, 20, 0, false);
			gdFile.verticalAlignment = SWT.CENTER;
			Label fileIcon = new Label(canvas, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
			fileIcon.setImage(SWTResourceManager.getImage(MeetingUpdatedPrompt.class, "/images/icon_file_black.png"));
			fileIcon.setFont(UiUtils.getRegFont());
			fileIcon.setLayoutData(gdFile);
			fileIcon.setBackground(bgColor);
			colSpan = 1;
		}
		
		// The " NEW" suffix is part of the text itself, so the style range below can find it at
		// the end.
		final String finalText = isNew ? (text + " NEW") : text;
		GridData gd = createGridData(colSpan, 0, 0, true);
		gd.verticalAlignment = SWT.CENTER;
		StyledText actualText = new StyledText(canvas, SWT.WRAP | SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		actualText.setText(finalText);
		actualText.setFont(UiUtils.getRegFont());
		actualText.setLayoutData(gd);	
		actualText.setBackground(bgColor);
		// Disabling the StyledText makes the row display-only, with no caret or editing.
		actualText.setEnabled(false);
		actualText.setBlockSelection(true);
		
		//modify color of NEW
		if (isNew) {
			// Styles only the last three characters, "NEW", and not the space before it. For
			// example, "Budget NEW" has length 10, so the range covers 7 to 9.
			StyleRange range = new StyleRange(finalText.length() - 3, 3, newColor, null, SWT.BOLD);
			range.font = SWTResourceManager.getFont("Arial Helvetica", SWTUtils.getRegFontSizePt() - 2, SWT.BOLD);
			actualText.setStyleRange(range);
		}
	}
	
	/**
	 * Wraps UiUtils.createGridData (no vertical fill) and sets the column span that addSingleRow
	 * relies on to keep each row at four columns.
	 */
	public GridData createGridData(int colSpan, int width, int height, boolean fillHorizontal) {
		GridData gd = UiUtils.createGridData(width, height, fillHorizontal, false);
		gd.horizontalSpan = colSpan;
		return gd;
	}
	
	/**
	 * Closing a shell that is already disposed throws in SWT; that exception is ignored here.
	 */
	public void closeShell() {
		try {
			if (shell != null)
				shell.close();
		} catch (Exception e) {
			
		}
	}
}
