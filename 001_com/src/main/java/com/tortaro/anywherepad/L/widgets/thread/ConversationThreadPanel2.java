package com.tortaro.anywherepad.L.widgets.thread;

import java.util.List;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.RangeModel;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.anywherepad.ui.label.AnimatedImageLabel;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.L.widgets.RoundedLabel;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.gesture.FigureUtils;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Holds the thread content along with the initial loading/error indicator and the
 * loading/error indicators that are shown when we need to download more content incrementally.
 */
public class ConversationThreadPanel2 extends Panel {

	/**
	 * Child order is the older indicator or error at index 0, then the thread content, then the
	 * newer indicator or error at the end.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ConversationThreadPanel2.class);

	public static final String loadingImageName = "gen_modalLoading.gif";
	private static final ImageResource refreshImage = new ImageResource("gen_modalRefresh.png");

	private static final int initialErrorBottomOffset = Messages.getIntValue("lists.conversation.thread.initial_loading_error.bottom_offset");
	private static final int conversationsMargin = Messages.getIntValue("lists.conversation.thread.conversations.margin");

	private ThreadContentPanel threadContent;
	private RoundedLabel newMessagesIndicator;
	private Panel initialErrorPanel;
	private Panel initialErrorMessagePanel;
	private AnimatedImageLabel retryIcon;
	private Panel olderErrorPanel;
	private AnimatedImageLabel olderLoadingIcon;
	private Panel newerErrorPanel;
	private AnimatedImageLabel newerLoadingIcon;
	private GridData centeredGridData;

	private DocumentViewerData context;
	private int fixedWidth;
	/**
	 * Package-private so that InitialRetryListener can reach the listener through its owner.
	 */
	ConversationThreadPanel3 listener;

	public ConversationThreadPanel2(int fixedWidth, DocumentViewerData context, ConversationThreadPanel3 listener) {
		this.context = context;
		this.fixedWidth = fixedWidth;
		this.listener = listener;

		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		setLayoutManager(layout);
		setBorder(new MarginBorder(0, 0, conversationsMargin, 0));

		// Created here but only added as a child by ensureThreadContent, on the first insert or
		// indicator.
		createThreadContent();
	}

	/**
	 * Creates and initializes the thread content with the fixed width.
	 */
	private void createThreadContent() {
		threadContent = new ThreadContentPanel(context, listener);
		threadContent.setFixedWidth(fixedWidth);
	}

	/**
	 * Ensures that the Thread Panel is added to the Conversation Thread pane.
	 */
	private void ensureThreadContent() {
		// Removes the initial error first, so the error and the content are never shown together.
		hideInitialError();

		if (threadContent == null) {
			createThreadContent();
		}

		if (threadContent.getParent() != this) {
			add(threadContent, (olderLoadingIcon != null || olderErrorPanel != null) ? 1 : 0);
		}
	}

	/**
	 * Clears the thread Panel and removes it from the Conversation Thread pane.
	 */
	private void clearThreadContent() {
		if (threadContent != null) {
			// Dropped because removeAll discards the indicator figure together with the bubbles.
			newMessagesIndicator = null;

			threadContent.resetMessages();
			threadContent.removeAll();

			List children = getChildren();
			if (children != null && children.contains(threadContent)) {
				remove(threadContent);
			}
		}
	}

	/**
	 * Creates the initial GridData, Error Message Panel and Retry Icon respectively.
	 */
	private void createInitialErrorPanel() {
		initialErrorPanel = new Panel();
		// Built once and reused every time the initial error panel is added.
		if (centeredGridData == null) {
			centeredGridData = new GridData(GridData.FILL_HORIZONTAL);
			centeredGridData.grabExcessVerticalSpace = true;
			centeredGridData.verticalAlignment = SWT.CENTER;
		}

		initialErrorPanel.setLayoutManager(new GridLayout(1, true));

		// The message panel and the retry icon outlive hideInitialError, which nulls only
		// initialErrorPanel. The next panel reuses them.
		if (initialErrorMessagePanel == null) {
			initialErrorMessagePanel = new Panel();
			initialErrorMessagePanel.setLayoutManager(new GridLayout(1, true));

			Label messageLabel = new Label(MessageKey.CONVERSATION_UNABLE_TO_GET_MESSAGE.getText());
			messageLabel.setForegroundColor(Theme.modalFgColor.getColor());
			messageLabel.setFont(SwtUiUtils.getDefaultFont());
			initialErrorMessagePanel.add(messageLabel, new GridData(GridData.FILL_HORIZONTAL));

			Label suggestionLabel = new Label(MessageKey.CONVERSATION_CHECK_NETWORK_CONNECTION.getText());
			suggestionLabel.setForegroundColor(Theme.modalSubtitleColor.getColor());
			suggestionLabel.setFont(SwtUiUtils.getTitleFont());
			initialErrorMessagePanel.add(suggestionLabel, new GridData(GridData.FILL_HORIZONTAL));
		}
		initialErrorPanel.add(initialErrorMessagePanel, new GridData(GridData.FILL_HORIZONTAL));

		if (retryIcon == null) {
			retryIcon = new AnimatedImageLabel();
			retryIcon.addMouseListener(new InitialRetryListener(this));
			retryIcon.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
		}

		initialErrorPanel.add(retryIcon, new GridData(GridData.FILL_HORIZONTAL));

		FigureUtils.addSpacer(initialErrorPanel, initialErrorBottomOffset);
	}

	public void showInitialError() {
		clearThreadContent();
		hideAllErrors();

		if (initialErrorPanel == null) {
			createInitialErrorPanel();
		}

		// The panel first shows a disabled loading animation with the message hidden.
		// enableInitialRetry later swaps in the refresh image, shows the message and enables the
		// click.
		add(initialErrorPanel, centeredGridData);
		initialErrorPanel.setVisible(true);
		initialErrorMessagePanel.setVisible(false);
		retryIcon.setVisible(true);
		retryIcon.loadImage(loadingImageName);
		retryIcon.setEnabled(false);
	}

	private void hideAllErrors() {
		hideNewerLoadingIndicator();
		hideOlderLoadingIndicator();
		hideOlderError();
		hideNewerError();
	}

	/**
	 *
	 * Enable the retry if the Initial Error Panel is showing
	 */
	public synchronized void enableInitialRetry() {
		//check if initial error has already been shown
		if (initialErrorPanel != null && initialErrorPanel.isVisible()) {
			initialErrorPanel.setVisible(true);
			initialErrorMessagePanel.setVisible(true);
			retryIcon.setVisible(true);
			retryIcon.loadImage(refreshImage.getImage());

			retryIcon.setEnabled(true);
		}
	}

	/**
	 *	Hides the initial error panel in Conversation Thread
	 */
	private void hideInitialError() {
		if (initialErrorPanel != null) {
			initialErrorPanel.setVisible(false);
			remove(initialErrorPanel);
			initialErrorPanel = null;
			if (retryIcon != null) {
				retryIcon.setVisible(false);
			}
		}
	}

	public synchronized void showOlderLoadingIndicator() {
		hideOlderError();

		if (olderLoadingIcon == null) {
			olderLoadingIcon = createLoadingIcon();
		}

		// Index 0 puts the older indicator above the thread content.
		add(olderLoadingIcon, new GridData(GridData.FILL_HORIZONTAL), 0);
	}

	public synchronized void showNewerLoadingIndicator() {
		hideNewerError();

		if (newerLoadingIcon == null) {
			newerLoadingIcon = createLoadingIcon();
		}

		add(newerLoadingIcon, new GridData(GridData.FILL_HORIZONTAL));
	}

	private Panel createErrorPanel(MessageKey message, final Runnable onRetry) {
		Panel panel = new Panel();
		panel.setLayoutManager(new GridLayout(2, false));
		panel.setBorder(new MarginBorder(conversationsMargin, 0, 0, 0));

		Label messageLabel = new Label(message.getText());
		messageLabel.setForegroundColor(Theme.modalErrorColor.getColor());
		messageLabel.setFont(SwtUiUtils.getTitleFont());

		panel.add(messageLabel, new GridData());

		Label retryLabel = new Label(UiText.CONVERSATION_RETRY.getText());
		retryLabel.setForegroundColor(Theme.toolbarDropdownLinkColor.getColor());
		retryLabel.setFont(SwtUiUtils.getTitleFont());
		retryLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
		retryLabel.addMouseListener(new RunnableClickListener(this, onRetry));

		panel.add(retryLabel, new GridData());

		return panel;
	}

	private GridData createFillGridData() {
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = SWT.CENTER;

		return gridData;
	}

	public synchronized void showOlderError() {
		// An older error replaces only a visible older loading indicator; otherwise nothing is
		// shown.
		if (olderLoadingIcon == null || !olderLoadingIcon.isVisible()) {
			return;
		}

		hideOlderLoadingIndicator();

		if (olderErrorPanel == null) {
			olderErrorPanel = createErrorPanel(MessageKey.CONVERSATION_DOWNLOAD_OLD_MEMOS_ERROR_TITLE, new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.loadOlderMemos();
					}
				}
			});
		}

		add(olderErrorPanel, createFillGridData(), 0);
	}

	public synchronized void showNewerError() {
		// A newer error replaces only a visible newer loading indicator; otherwise nothing is
		// shown.
		if (newerLoadingIcon == null || !newerLoadingIcon.isVisible()) {
			return;
		}

		hideNewerLoadingIndicator();

		if (newerErrorPanel == null) {
			newerErrorPanel = createErrorPanel(MessageKey.CONVERSATION_DOWNLOAD_NEW_MEMOS_ERROR_TITLE, new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.loadNewerMemos();
					}
				}
			});
		}

		add(newerErrorPanel, createFillGridData());
	}

	public void hideOlderError() {
		// The field is nulled, so the next showOlderError builds a fresh panel.
		if (olderErrorPanel != null) {
			olderErrorPanel.setVisible(false);

			remove(olderErrorPanel);
			olderErrorPanel = null;
		}
	}

	public void hideNewerError() {
		if (newerErrorPanel != null) {
			newerErrorPanel.setVisible(false);

			remove(newerErrorPanel);
			newerErrorPanel = null;
		}
	}

	/**
	 * Create the animated loading icon.
	 *
	 * @return The animated loading label.
	 */
	private AnimatedImageLabel createLoadingIcon() {
		AnimatedImageLabel icon = new AnimatedImageLabel();
		icon.loadImage(loadingImageName);
		icon.setBorder(new MarginBorder(conversationsMargin, 0, 0, 0));
		icon.setIconAlignment(PositionConstants.TOP);
		return icon;
	}

	/**
	 * Hide the older loading icon and remove it.
	 */
	public void hideOlderLoadingIndicator() {
		if (olderLoadingIcon != null) {
			olderLoadingIcon.setVisible(false);
			remove(olderLoadingIcon);
			olderLoadingIcon = null;
		}
	}

	/**
	 * Hide the newer loading icon and remove it.
	 */
	public void hideNewerLoadingIndicator() {
		if (newerLoadingIcon != null) {
			newerLoadingIcon.setVisible(false);
			remove(newerLoadingIcon);
			newerLoadingIcon = null;
		}
	}

	/**
	 * Add a Memo into the thread.
	 *
	 * @param message
	 *            The Memo model object.
	 * @return The message container linked with the conversation.
	 */
	protected ConversationThreadPanel insertMessage(Memo message) {
		ensureThreadContent();

		return threadContent.insertMessage(message);
	}

	/**
	 * Signal the thread to remove the message.
	 *
	 * @param key
	 *            The message key for this conversation.
	 */
	protected void removeMessage(String key) {
		threadContent.removeMessage(key);
	}

	/**
	 * Update the Memo in the thread.
	 *
	 * @param message
	 *            The Memo model object.
	 */
	protected void updateMessage(Memo message) {
		if (threadContent == null) {
			return;
		}

		threadContent.updateMessage(message);
	}

	public void showNewMessagesIndicator() {
		ensureThreadContent();

		if (newMessagesIndicator != null) {
			// Logged with a stack trace, then execution continues; the earlier indicator is
			// removed and the reference moves to the newly added indicator.
			logger.error("Cannot have more than two new message indicator on thread.", new Exception());
			hideNewMessagesIndicator();
		}

		newMessagesIndicator = threadContent.addNewMessagesIndicator(UiText.CONVERSATION_NEW_MESSAGES_BELOW.getText());
	}

	/**
	 * Signal the thread to hide the new messages indicator and remove it.
	 */
	protected void hideNewMessagesIndicator() {
		// A hide with no indicator is logged and ignored.
		if (newMessagesIndicator == null) {
			logger.error("Cannot remove new message indicator when there is none.", new Exception());
			return;
		}

		if (threadContent != null) {
			threadContent.remove(newMessagesIndicator);
		}

		newMessagesIndicator = null;
	}

	public boolean hasNewMessagesIndicator() {
		return newMessagesIndicator != null;
	}

	/**
	 * Gets if the ThreadContentPanel inside has message.
	 *
	 * @return True if has message, false otherwise.
	 */
	public boolean hasMessages() {
		if (threadContent != null) {
			return threadContent.hasMessages();
		}

		return false;
	}

	/**
	 * Removes all existing ConversationThreadPanels from the ThreadContentPanel inside.
	 */
	public void clearMessages() {
		if (threadContent != null) {
			threadContent.removeAll();
			newMessagesIndicator = null;
		}
	}

	/**
	 * Gets the bounds of the ConversationThreadPanel of a message.
	 * @param key The Unique ID of the message
	 * @return The bounds of the ConversationThreadPanel, or <code>null</code> if there is none.
	 */
	public Rectangle getMessageBounds(String key) {
		if (threadContent != null) {
			return threadContent.getMessageBounds(key);
		}

		return null;
	}

	public int getContentTop() {
		if (threadContent != null) {
			return threadContent.getBounds().y;
		}
		return 0;
	}

	public Rectangle getNewMessagesIndicatorBounds() {
		if (newMessagesIndicator != null) {
			return newMessagesIndicator.getBounds();
		}
		return null;
	}

	public void resetMessages() {
		if (threadContent != null) {
			threadContent.resetMessages();
		}
	}

	public void refreshMessages() {
		if (threadContent != null) {
			threadContent.refreshMessages();
		}
	}

	/**
	 * @return Oldest Memo Message of the <code>ThreadContentPanel</code>
	 */
	public Memo getOldestMessage() {
		return threadContent != null ? threadContent.getOldestMessage() : null;
	}

	/**
	 * @return Newest Memo Message of the <code>ThreadContentPanel</code>
	 */
	public Memo getNewestMessage() {
		return threadContent != null ? threadContent.getNewestMessage() : null;
	}

	public boolean hasOlderLoadingIndicator() {
		return olderLoadingIcon != null;
	}

	public boolean hasNewerLoadingIndicator() {
		return newerLoadingIcon != null;
	}

	public String getMessageKeyById(int id) {
		if (threadContent != null) {
			return threadContent.getMessageKeyById(id);
		}

		return null;
	}

	/**
	 * Shows the loading indicator while the thread's memos are not loaded yet.
	 */
	public void showLoadingIndicator() {
		hideAllErrors();
		showNewerLoadingIndicator();
	}

	/** Lays out the newer area again after its indicator or error changed. */
	public void refreshNewerArea() {
		revalidate();
		repaint();
	}

	/** Lays out the older area again after its indicator or error changed. */
	public void refreshOlderArea() {
		revalidate();
		repaint();
	}

	public void scrollUp() {
		RangeModel model = getVerticalRangeModel();
		if (model != null) {
			model.setValue(model.getValue() - model.getExtent());
		}
	}

	public void scrollDown() {
		RangeModel model = getVerticalRangeModel();
		if (model != null) {
			model.setValue(model.getValue() + model.getExtent());
		}
	}

	public void scrollToTop() {
		RangeModel model = getVerticalRangeModel();
		if (model != null) {
			model.setValue(model.getMinimum());
		}
	}

	/** The vertical range model of the viewport this thread is shown in, or null outside one. */
	private RangeModel getVerticalRangeModel() {
		IFigure figure = getParent();
		while (figure != null && !(figure instanceof Viewport)) {
			figure = figure.getParent();
		}
		return figure == null ? null : ((Viewport) figure).getVerticalRangeModel();
	}

	/** Shows the older loading icon while older memos are fetched (showOlderLoadingIndicator). */
	public void startLoadingOlder() {
		showOlderLoadingIndicator();
	}

	/** Shows the newer loading icon while newer memos are fetched (showNewerLoadingIndicator). */
	public void startLoadingNewer() {
		showNewerLoadingIndicator();
	}

	/** Ends the older fetch's loading state: the older loading icon goes. */
	public void stopLoadingOlder() {
		hideOlderLoadingIndicator();
	}

	/** Ends the newer fetch's loading state: the newer loading icon goes. */
	public void stopLoadingNewer() {
		hideNewerLoadingIndicator();
	}

	/** An older fetch is running: its loading icon is shown. */
	public boolean isLoadingOlder() {
		return hasOlderLoadingIndicator();
	}

	/** A newer fetch is running: its loading icon is shown. */
	public boolean isLoadingNewer() {
		return hasNewerLoadingIndicator();
	}

	/** The top of the thread's content within this panel (getContentTop). */
	public int getTopOffset() {
		return getContentTop();
	}
}
