package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.actions.ConversationsPanelAction;
import com.tortaro.anywherepad.ui.dialog.ControlRedrawListener;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.lists.sidepanel.ListTab;
import com.tortaro.anywherepad.conversation.list.listener.UnreadIndicatorPainter;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Toolbar button for the conversation list, painted with an unread-count indicator.
 */
public class ConversationListButton extends ToolbarButton implements ListTab {

	private static final Logger LOGGER = LoggerFactory.getLogger(ConversationListButton.class);

	/**
	 * Ascending limits handed to UnreadBadges along with the count. Arrays.asList gives a
	 * fixed-size list.
	 */
	private final List<Integer> unreadThresholds = Arrays.asList(10, 50, 99);

	/**
	 * Creates the button, registers its repaint listeners and shows the initial unread count.
	 */
	public ConversationListButton(Composite parent, int style, EventDispatcher eventDispatcher,
	        DocumentViewerData data) {
		super(parent, style, eventDispatcher, data);

		setToolTipText(HelpTopic.CONVERSATION_LIST.tooltip(data));

		// Draws the unread indicator on top of the button's normal painting.
		addPaintListener(new UnreadIndicatorPainter(this));

		// The listener is attached to the shell, which outlives this button. It must be removed on
		// dispose, or the shell keeps calling into a disposed control.
		ControlRedrawListener redrawListener = new ControlRedrawListener(this);
		getShell().addControlListener(redrawListener);
		addDisposeListener(event -> getShell().removeControlListener(redrawListener));

		// The first count is shown without animation. Later callers choose animate themselves.
		long unreadCount = ConversationSessions.totalUnreadCount();
		LOGGER.info("Intial unread memos displayed in toolbar conversation list button : "
		        + unreadCount);
		this.updateUnreadCount(unreadCount, false);
	}

	@Override
	protected BaseAction initListeners() {
		return new ConversationsPanelAction(this);
	}

	@Override
	public Image buildImage() {
		if (isSelected()) {
			return ViewerToolbarIcons.conversationListSelectedIcon.getImage();
		} else {
			return ViewerToolbarIcons.conversationListIcon.getImage();
		}
	}

	/**
	 * Shows the count on this button, together with its thresholds. The badge is not animated, so
	 * animate changes nothing; the count is never cleared here.
	 */
	public void updateUnreadCount(long count, boolean animate) {
		ConversationSessions.updateUnreadBadge(this, count, unreadThresholds, false);
	}

	@Override
	protected void onShow() {
		setSelected(false);
		super.onShow();
	}

	@Override
	public boolean isToggleable() {
		return false;
	}
}
