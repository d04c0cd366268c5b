/*
 * Builds the join-meeting screen: a white header label above a vertically scrolling area, whose
 * meeting list is created when initControl runs rather than in the constructor.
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

	public JoinMeeting(Composite parent, int style) throws Exception {
		super(parent, style);
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		setBackground(SWTUtils.getBackgroundColor());
		// With no layout manager, each child is placed by its own setBounds call, so the scroll
		// area sits at y 60, below the 18-pixel-high header.
		setLayout(null);

		Label lblJoinMeeting = new Label(this, SWT.NONE);
		lblJoinMeeting.setBounds(3, 3, 328, 18);
		lblJoinMeeting.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblJoinMeeting.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblJoinMeeting.setText(Labels.join_meeting_header.getLabel());

		this.sc = new ScrolledComposite(this, SWT.V_SCROLL);
		this.sc.setBounds(3, 60, 365, 364);
		this.sc.setExpandVertical(true);
		this.sc.setExpandHorizontal(true);
		this.sc.setBackground(SWTUtils.getBackgroundColor());
		SWTUtils.addRedrawListenerToScrollComposite(sc);
		setScrolledComp(this.sc);
	}

	@Override
	public void initControl() {
		super.initControl();
		MeetingItemList item = new MeetingItemList(sc, SWT.NONE);
		// The minimum size is the list's preferred size, so the vertical bar appears only when the
		// list is taller than the 364-pixel viewport; shorter content is stretched to fill it
		// because both expand flags are on.
		this.sc.setMinSize(item.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		this.sc.setContent(item);
	}
}
