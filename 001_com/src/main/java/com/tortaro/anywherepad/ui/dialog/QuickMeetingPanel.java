package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.calendar.view.MeetingScheduleScreen;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Main-menu panel that starts a quick meeting: the meeting gets the title typed in (or the default
 * one), is created on the server and joined online; then the meeting list is shown again.
 */
public class QuickMeetingPanel extends MenuControlComposite {

	private final MeetingScheduleScreen owner;
	private Text titleText;

	public QuickMeetingPanel(Composite parent, int style, MeetingScheduleScreen owner) {
		super(parent, style);
		this.owner = owner;
		setTitleSupplier(UiText.NEW_START_MEETING_TITLE);
		populate();
	}

	@Override
	public void populate() {
		innerComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		int width = LayoutDimension.QUICK_MEETING_START_BUTTON_WIDTH.getDimension();

		titleText = new Text(innerComposite, SWT.BORDER);
		titleText.setText(UiText.QUICK_MEETING_TITLE.getText());
		titleText.setFont(SwtUiUtils.getDefaultFont());
		titleText.setLayoutData(SwtUiUtils.createGridData(width, 0, false, false));

		StyledButton startButton = SwtUtils.createTextButton(innerComposite, UiText.NEW_START_MEETING_START.getText());
		startButton.setLayoutData(SwtUiUtils.createGridData(width, Theme.buttonHeight, false, false));
		startButton.applyActiveTheme();
		startButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> startMeeting()));
	}

	private void startMeeting() {
		String title = StringUtils.defaultIfBlank(StringUtils.trim(titleText.getText()), UiText.QUICK_MEETING_TITLE.getText());
		if (MeetingManager.hostMeeting(title) && !owner.isDisposed()) {
			MainMenuPad.showControl(owner);
		}
	}
}
