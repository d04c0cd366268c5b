/*
 * Shows the join-meeting screen: a header label and a vertically scrolling area, both placed by
 * absolute bounds. The constructor only builds the empty scroller and hands it to the parent class
 * through setScrolledComp. Each initControl call builds a fresh MeetingItemList inside the
 * scroller and makes that list its content.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

public class JoinMeeting extends MenuControlComposite {
	private ScrolledComposite sc;
	
	public JoinMeeting(Composite parent, int style) throws Exception{
		super(parent, style);
	
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		setBackground(SWTUtils.getBackgroundColor());
		setLayout(null);
	
		Label lblJoinMeeting = new Label(this, SWT.NONE);
		lblJoinMeeting.setBounds(3, 3, 328, 18);
		lblJoinMeeting.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblJoinMeeting.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblJoinMeeting.setText(Labels.join_meeting_header.getLabel());
		
		sc = new ScrolledComposite(this, SWT.V_SCROLL);
		sc.setBounds(3, 60, 365, 364);
		sc.setExpandVertical(true);
		sc.setExpandHorizontal(true);
		sc.setBackground(SWTUtils.getBackgroundColor());	
		
		setScrolledComp(sc);
	}
	
	@Override
	public void initControl() {
		super.initControl();
		MeetingItemList item = new MeetingItemList(sc, SWT.NONE);

		// The minimum size is the list's preferred size, so once the rows are taller than the
		// 364-pixel viewport the vertical bar scrolls instead of squeezing them.
		sc.setMinSize(item.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		sc.setContent(item);

	}
}
