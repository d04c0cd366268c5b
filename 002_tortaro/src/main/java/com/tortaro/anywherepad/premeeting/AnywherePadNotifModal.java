/*
 * Shows a notification in a modal with a bold header, and the message in a vertically scrolling,
 * wrapped label. For type "N" it also shows two buttons, one to decline and one to run an upgrade.
 * The notifAgain flag starts false on each build and turns true when those buttons appear. Either
 * button clears it before closing the shell, so it stays true only if the "N" prompt was closed
 * some other way. isNotifAgain exposes the flag to callers.
 */
package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.AnywherePadModal;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.anywherepad.utils.VersionManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.wb.swt.SWTResourceManager;

public class AnywherePadNotifModal extends AnywherePadModal {
	private String headerText;
	private String content;
	private String type;
	private ScrolledComposite sc;
	private boolean notifAgain;
	
	public AnywherePadNotifModal(Notification notif) {
		headerText = notif.getTitle();
		content = notif.getMessage();
		type = notif.getType();
	}
	
	@Override
	public void createContent(Canvas parent) {
		// Reset on every build, so a notification of any type other than "N" always reports false.
		notifAgain = false;
		
		CLabel header = new CLabel(parent, SWT.TRANSPARENT);
		header.setText(headerText);
		header.setBounds(30, 15, 545, 30);
		header.setFont(SWTResourceManager.getFont("Arial", 17, SWT.BOLD));
		header.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		header.setBackground(bgColor);
		
		sc = new ScrolledComposite(parent, SWT.V_SCROLL);
		sc.setBounds(35, 75, 540, 230);
		sc.setExpandVertical(true);
        sc.setExpandHorizontal(true);
        // Triples the scroll bar's default step, so each scroll step moves the text three times as
        // far.
        sc.getVerticalBar().setIncrement(sc.getVerticalBar().getIncrement() * 3);
        sc.setBackground(bgColor);

        // Focus the scrolled content whenever the modal is activated
        parent.addListener(SWT.Activate, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Focus is requested through SWTUtils.execute rather than directly inside the
				// activate handler.
				SWTUtils.execute(new Runnable() {
					public void run() {
						sc.forceFocus();
					}
				}, true);
			}
		});
        
		RowLayout rowLayout = new RowLayout();
		rowLayout.marginTop = 0;
		rowLayout.marginLeft = 0;
		rowLayout.marginBottom = 0;
		rowLayout.marginRight = 0;
		rowLayout.spacing = 0;
		sc.setLayout(rowLayout);
		
		Label notifContent = new Label(sc, SWT.WRAP|SWT.TRANSPARENT);
		notifContent.setLayoutData(new RowData(520, 25));
		notifContent.setText(content);
		notifContent.setFont(UiUtils.getRegFont());
		notifContent.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		notifContent.setBackground(bgColor);
		sc.setContent(notifContent);
		System.out.println(notifContent.computeSize(520, SWT.DEFAULT).y);
		// The 25-pixel height given above is only a starting size. The minimum size uses the
		// wrapped text's height at width 520, and vertical expansion is on. So a scroll bar
		// appears once the text is taller than the 230-pixel viewport.
		sc.setMinSize(notifContent.computeSize(520, SWT.DEFAULT));
		
		// Only type "N" gets buttons; any other type, null included, gets neither.
		if ("N".equals(type)) {
			notifAgain = true;
			
			AnywherePadButton cancel = createButton(parent, ResourceUtils.getLabel("notif.no_thanks"), bgColor);
			cancel.setBounds(60, 325, 141, 35);
			cancel.setInnerMarginWidth(30);
			cancel.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Declining clears notifAgain before closing, so the caller sees that a choice
					// was made.
					notifAgain = false;
					shell.close();
				}
			});
			
			
			AnywherePadButton ok = createButton(parent, ResourceUtils.getLabel("notif.update"), bgColor);
			ok.setBounds(328, 325, 220, 35);
			ok.setInnerMarginWidth(22);
			ok.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// The upgrade is started first; the flag is then cleared and the shell closed.
					VersionManager.handleUpgrade();
					notifAgain = false;
					shell.close();
				}
			});
		}
	}
	
	/**
	 * Standalone entry point. It shows the modal for a default Notification with a fixed header,
	 * so buttons appear only if that default type is "N".
	 */
	public static void main(String[] args) {
		AnywherePadNotifModal notif = new AnywherePadNotifModal(new Notification());
		notif.setHeader("A New Version is Available");
		notif.show();
	}

	public void setHeader(String header) {
		this.headerText = header;
	}
	
	public String getHeader() {
		return headerText;
	}

	public boolean isNotifAgain() {
		return notifAgain;
	}
}
