package com.tortaro.resolution.list;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.conversation.ConversationUtils;
import com.tortaro.anywherepad.meeting2.Resolution;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;
import com.tortaro.meetingcalendar.PreMeetingList;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.theme.binder.DrawLabelBinder;
import com.tortaro.ui.theme.binding.FontSupplier;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;

/**
 * One row of the resolution list: the unread dot and the resolution text, as wide as the list
 * allows.
 */
public class ResolutionListItem {

	private Resolution resolution;
	private final Label resolutionLabel = new Label();
	private final Figure unreadIndicator;
	private IntSupplier unreadCounter;

	public ResolutionListItem(Figure rowPanel, Resolution resolution, ResolutionListPanel list, IntSupplier width) {
		this.resolution = resolution;
		this.unreadCounter = width;
		Panel panel = new Panel();
		panel.setLayoutManager(FigureUtils.createTightGridLayout(2));
		rowPanel.add(panel, FigureUtils.createGridData(true));
		List<com.tortaro.ui.theme.Refreshable> refreshables = new ArrayList<>();
		unreadIndicator = FigureUtils.addItem(panel, refreshables, PreMeetingList.UNREAD_INDICATOR_SIZE,
				Theme.linkDefaultColor, 128, PreMeetingList.UNREAD_INDICATOR_INDENT);
		refreshables.add(new DrawLabelBinder().setTarget(resolutionLabel)
				.setFont((FontSupplier) SwtUiUtils::getDefaultFont).setDataSource(() -> getText())
				.setForeground(Theme.labelColor).build());
		panel.add(resolutionLabel, FigureUtils.createGridData(true));
		refreshables.forEach(list::addRefreshable);
		refreshUnreadIndicators();
	}

	private String getText() {
		return resolution.getResolutionText() != null ? resolution.getResolutionText() : "";
	}

	public String getResolutionId() {
		return resolution.getResolutionKey();
	}

	public Label getResolutionLabel() {
		return resolutionLabel;
	}

	public void setUnreadCounter(IntSupplier width) {
		this.unreadCounter = width;
	}

	/** Shows the dot while the resolution has unread conversations and fits the text to the width. */
	public void refreshUnreadIndicators() {
		unreadIndicator.setVisible(
				ConversationUtils.hasUnreadConversations(SubscriptionType.RESOLUTION, getResolutionId()));
		Object constraint = resolutionLabel.getParent().getLayoutManager().getConstraint(resolutionLabel);
		if (constraint instanceof GridData && unreadCounter != null) {
			((GridData) constraint).widthHint = Math.max(0, unreadCounter.getAsInt()
					- PreMeetingList.UNREAD_INDICATOR_SIZE - PreMeetingList.UNREAD_INDICATOR_INDENT);
		}
		resolutionLabel.setText(getText());
		resolutionLabel.revalidate();
	}

	public void updateItem(Resolution updated) {
		this.resolution = updated;
		refreshUnreadIndicators();
	}
}
