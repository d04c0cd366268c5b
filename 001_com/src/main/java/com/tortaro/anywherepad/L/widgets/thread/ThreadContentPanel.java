package com.tortaro.anywherepad.L.widgets.thread;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.L.widgets.RoundedLabel;
import com.tortaro.anywherepad.L.widgets.StrikethroughLabel;

/**
 * Holds the {@link ConversationThreadPanel} bubbles of a thread for
 * {@link ConversationThreadPanel2}.<br>
 * <br>
 * Separators fall under two categories: separators with text, and separators
 * without a background. Date separators are placed using
 * {@link #addDateSeparator(String, int)}. The separator that shows the New
 * Messages indicator is added with {@link #addNewMessagesIndicator(String)}.
 */
public class ThreadContentPanel extends Panel {

	/**
	 * Top margin shared by both separator kinds: the new messages indicator and the date
	 * separators.
	 */
	private static final int separatorMarginTop = Messages.getIntValue("lists.conversation.thread.separator.margin.top");

	private DocumentViewerData context;
	private ConversationThreadPanel3 listener;

	/**
	 * -1 means no override, so getPreferredSize keeps the width the layout computes.
	 */
	private int fixedWidth = -1;

	private Memo newestMessage;
	private Memo oldestMessage;

	/**
	 * Maps each memo id to its bubble. Lookup, update and removal by key all go through this map,
	 * and a second memo with the same id replaces the entry.
	 */
	private final Map<String, ConversationThreadPanel> keysBySequenceNumber = new HashMap<String, ConversationThreadPanel>();
	/**
	 * Maps memo number to memo id, so getMessageKeyById can turn a number into a key.
	 */
	private final Map<Long, String> memoidBySequenceNumber = new HashMap<Long, String>();

	public ThreadContentPanel(DocumentViewerData context, ConversationThreadPanel3 listener) {
		super();
		this.context = context;
		this.listener = listener;

		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		setLayoutManager(layout);
	}

	/**
	 * Null or empty text throws IllegalArgumentException. The indicator is appended after every
	 * current child.
	 */
	protected RoundedLabel addNewMessagesIndicator(String text) {
		if (StringUtils.isEmpty(text)) {
			throw new IllegalArgumentException("A separator should have a string. Please use linedSeparator instead.");
		}

		RoundedLabel separator = new RoundedLabel();
		separator.setBackgroundColor(Theme.conversationSeparatorBgColor.getColor());
		separator.setFont(SwtUiUtils.getBodyFont());
		separator.setText(text);
		separator.setBorder(new MarginBorder(separatorMarginTop, 0, 0, 0));
		separator.setTextAlignment(PositionConstants.TOP);

		add(separator, new GridData(SWT.CENTER, SWT.CENTER, true, false));

		return separator;
	}

	/**
	 * An indexAt of -1 appends the separator at the end of the children.
	 */
	protected void addDateSeparator(String dateText, int indexAt) {
		StrikethroughLabel dateLabel = new StrikethroughLabel();
		dateLabel.setFont(SwtUiUtils.getBodyFont());
		dateLabel.setText(dateText);
		dateLabel.setOpaque(false);

		dateLabel.setBorder(new MarginBorder(separatorMarginTop, 0, 0, 0));
		dateLabel.setTextAlignment(PositionConstants.TOP);

		add(dateLabel, new GridData(SWT.FILL, SWT.CENTER, true, false), indexAt);
	}

	/**
	 * Add a conversation thread with the given message model.
	 *
	 * @param message
	 *            The message model object.
	 * @param index
	 *            The position to place the new message.
	 *
	 * @return the message container that was created.
	 */
	protected ConversationThreadPanel addMessage(Memo message, boolean showLabel, int index) {
		ConversationThreadPanel figure = new ConversationThreadPanel(context, listener);
		add(figure, new GridData(SWT.FILL, SWT.CENTER, true, false), index);

		figure.bindMessageWithOwner(message, showLabel);
		// Both maps are filled only after the bubble has been added and bound.
		keysBySequenceNumber.put(message.getMemoId(), figure);
		memoidBySequenceNumber.put(message.getMemoNumber(), message.getMemoId());

		return figure;
	}

	public void setFixedWidth(int fixedWidth) {
		this.fixedWidth = fixedWidth;
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		// Copied so that setting the width does not change the Dimension object returned by the
		// superclass.
		Dimension dimension = super.getPreferredSize(wHint, hHint).getCopy();

		if (fixedWidth != -1) {
			dimension.width = fixedWidth;
		}

		return dimension;
	}

	@Override
	public void remove(IFigure figure) {
		// Newest and oldest are recomputed while the bubble is still a child. The find helpers
		// skip the current newest or oldest by equality, so this must run before either field
		// changes.
		if (figure instanceof ConversationThreadPanel) {
			Memo message = ((ConversationThreadPanel) figure).getMessage();
			if (message != null) {
				keysBySequenceNumber.remove(message.getMemoId(), figure);
				memoidBySequenceNumber.remove(message.getMemoNumber(), message.getMemoId());
				if (message.equals(newestMessage)) {
					newestMessage = findLastMessage();
				}
				if (message.equals(oldestMessage)) {
					oldestMessage = findFirstMessage();
				}
			}
		}

		if (figure instanceof ConversationThreadPanel) {
			((ConversationThreadPanel) figure).dispose();
		}

		super.remove(figure);
	}

	@Override
	public void removeAll() {
		// Only bubbles are disposed here. Separators and the indicator are dropped by
		// super.removeAll without disposal.
		for (ConversationThreadPanel panel : keysBySequenceNumber.values()) {
			panel.dispose();
		}

		keysBySequenceNumber.clear();
		memoidBySequenceNumber.clear();
		newestMessage = null;
		oldestMessage = null;

		super.removeAll();
	}

	public Rectangle getMessageBounds(String key) {
		ConversationThreadPanel conversationThreadPanel = keysBySequenceNumber.get(key);
		if (conversationThreadPanel == null) {
			return null;
		}

		return conversationThreadPanel.getBounds();
	}

	public boolean containsMessage(String key) {
		return keysBySequenceNumber.containsKey(key);
	}

	public void resetMessages() {
		for (ConversationThreadPanel p : keysBySequenceNumber.values()) {
			if (p != null) {
				p.dispose();
			}
		}
	}

	public void refreshMessages() {
		for (ConversationThreadPanel p : keysBySequenceNumber.values()) {
			p.refreshAvatar();
		}
	}

	public void removeMessage(String key) {
		if (containsMessage(key)) {
			ConversationThreadPanel threadPanel = keysBySequenceNumber.get(key);
			removeBubble(threadPanel);
		}
	}

	public void updateMessage(Memo message) {
		String key = message.getMemoId();
		if (containsMessage(key)) {
			ConversationThreadPanel p = keysBySequenceNumber.get(key);
			p.bindMessage(message);
		}
	}

	/**
	 * If a bubble already has this id, it is rebound in place when isSameMemo holds; otherwise it
	 * is removed and the memo is inserted again. A memo newer than the newest is appended;
	 * anything else goes through insertSorted.
	 */
	public ConversationThreadPanel insertMessage(Memo message) {
		String key = message.getMemoId();
		if (containsMessage(key)) {
			ConversationThreadPanel p = keysBySequenceNumber.get(key);
			Memo conversation = p.getMessage();
			if (conversation.isSameMemo(message)) {
				p.bindMessage(message);
				return p;
			} else {
				//remove the bubble since they no longer represent the
				//same message
				removeBubble(p);
			}
		}

		ConversationThreadPanel bubble = null;
		if (isNewerThanNewest(message)) {

			boolean insertLabel = needsSenderLabel(newestMessage, message);
			boolean insertDate = needsDateSeparator(newestMessage, message);
			bubble = addMessageWithSeparators(message, insertLabel, insertDate, -1);
			newestMessage = message;

		} else {
			bubble = insertSorted(message);
		}

		// Oldest is tracked by memo number only, for example 7 replaces 9. Sequence is not
		// compared here.
		if (oldestMessage == null || oldestMessage.getMemoNumber() > message.getMemoNumber()) {
			oldestMessage = message;
		}

		return bubble;
	}

	/**
	 * The date separator just before the bubble is removed only when nothing follows the bubble or
	 * the next child is not a bubble. In [separator, bubble, bubble2] the separator stays, because
	 * it now heads bubble2.
	 */
	private void removeBubble(ConversationThreadPanel bubble) {
		List children = getChildren();
		int index = children.indexOf(bubble);
		IFigure separator = null;
		boolean removeTheSeparator = false;
		if (index > 0) {
			//check if there is a separator before
			Object previous = children.get(index - 1);
			if (previous instanceof StrikethroughLabel) {
				separator = (IFigure) previous;
				//if this bubble is the last item, remove the separator before it
				if (index < children.size() - 1) {
					//there is another item
					//if the item after this bubble is also a bubble, skip removal
					Object nextObj = children.get(index + 1);
					removeTheSeparator = !(nextObj instanceof ConversationThreadPanel);
				} else {
					removeTheSeparator = true;
				}
			}
		}

		if (removeTheSeparator && separator != null) {
			remove(separator);
		}

		remove(bubble);
	}

	/**
	 * Orders by memo number, then by sequence within the same number. If the newest is (5, seq 2),
	 * then (5, seq 3) and (6, any) are newer, while (5, seq 2) itself is not. With no newest,
	 * every memo counts as newer.
	 */
	private boolean isNewerThanNewest(Memo message) {
		if (newestMessage != null) {
			Long id1 = message.getMemoNumber();
			Long seq1 = message.getSequence();
			Long id2 = newestMessage.getMemoNumber();
			if (Objects.equals(id2, id1)) {
				Long seq2 = newestMessage.getSequence();
				return seq2 < seq1;
			} else {
				return id2 < id1;
			}

		} else {
			return true;
		}
	}

	/**
	 * Insert the message in its proper place using sequence number as the basis.
	 *
	 * @return the inserted bubble.
	 */
	private ConversationThreadPanel insertSorted(Memo message) {
		Long id1 = message.getMemoNumber();
		Long seq1 = message.getSequence();

		// insertPosition ends as the index of the last bubble ordered at or before the message. It
		// is then moved one past it.
		int insertPosition = 0;
		// Holds the index of the last RoundedLabel seen, which is the new messages indicator.
		int years = -1;
		IFigure messageLabel = null;

		Memo before = null;
		ConversationThreadPanel after = null;
		Memo reference = null;

		List children = getChildren();
		ConversationThreadPanel bubble = null;
		if (children == null || children.isEmpty()) {
			//this is the first bubble
			boolean insertLabel = needsSenderLabel(newestMessage, message);
			boolean insertDate = needsDateSeparator(newestMessage, message);
			bubble = addMessageWithSeparators(message, insertLabel, insertDate, -1);
			newestMessage = message;

		} else {

			for (int i = 0; i < children.size(); i++) {
				IFigure figure = (IFigure) children.get(i);
				if (figure instanceof ConversationThreadPanel) {
					ConversationThreadPanel t = (ConversationThreadPanel) figure;
					Memo m = t.getMessage();
					Long id2 = m.getMemoNumber();
					Long seq2 = m.getSequence();

					// A lower memo number always sorts before, a higher one always after. Sequence
					// is compared only when the numbers are equal.
					if (id2 < id1) {
						//this potential as our reference
						before = m;
						// Only editable memos become the reference that the date separator is
						// compared against.
						if (m.isEditable()) {
							reference = m;
						}
						insertPosition = i;
						// Reset so that only a separator seen after the last earlier bubble is
						// kept as the one preceding the later bubble.
						messageLabel = null;
						continue;

					} else if (id2 > id1) {
						//no comparing..
						//instant insert..
						after = t;
						break;
					}

					// An equal sequence counts as before, so the new memo goes after an existing
					// one with the same number and sequence.
					if (seq2 <= seq1) {
						//this message is older...we need to find the exact position..
						before = m;
						if (m.isEditable()) {
							reference = m;
						}
						insertPosition = i;
						messageLabel = null;
						continue;

					} else if (seq2 > seq1) {
						//this message is newer..past its place..
						after = t;
						break;
					}

				} else if (figure instanceof StrikethroughLabel) { //we need to determine if we have to keep or remove this one if we insert before that
					messageLabel = figure;
				} else if (figure instanceof RoundedLabel) {
					years = i;
				}
			}

			if (before != null) {
				insertPosition++;
			}

			//check for new message indicator
			boolean overrideLabel = false;
			Long lastMemoId = ConversationManager.getInstance().getOverview().getConversation(message.getConversationId()).getLastReadMemoNumber();

			// Example: the last earlier bubble is at index 3, so the position is 4. If the
			// indicator sits at index 4, the last read number is 10 and the message is 12, the
			// message goes to index 5, below the indicator, with a forced label and date.
			if (insertPosition == years && (lastMemoId != null && id1 > lastMemoId)) {
				insertPosition++;
				overrideLabel = true;
			}

			boolean insertLabel = overrideLabel || needsSenderLabel(before, message);
			boolean insertDate = overrideLabel || needsDateSeparator(reference, message);
			ConversationThreadPanel panel = addMessageWithSeparators(message, insertLabel, insertDate, insertPosition);

			if (after != null) {
				Memo afterMessage = after.getMessage();
				// The separator in front of the following bubble is dropped when that bubble is on
				// the same day as the inserted memo, since the inserted memo's own separator
				// covers that day.
				if (messageLabel != null) { //the separator is placed before that message
					if (!needsDateSeparator(message, afterMessage)) {
						remove(messageLabel);
					}
				}

				// The following bubble keeps its sender label only if it still differs in sender
				// or day from the memo now above it.
				boolean mustInsert = needsSenderLabel(message, afterMessage);
				if (!mustInsert) {
					//the following bubble no longer needs its sender label
					after.removeFromParent();
				}
			}

			layout();
			return panel;
		}
		return bubble;
	}

	/**
	 * The separator takes insertPosition and the bubble the index right after it. With -1, both
	 * are appended in that order.
	 */
	private ConversationThreadPanel addMessageWithSeparators(Memo message, boolean needsLabel, boolean needsDate, int insertPosition) {
		if (needsDate) {
			addDateSeparator(message.getSentDateText(), insertPosition);
			if (insertPosition >= 0) {
				insertPosition++;
			}
		}

		return addMessage(message, needsLabel, insertPosition);
	}

	/**
	 * A null previous always needs a separator. Days are compared as calendar days in the default
	 * time zone.
	 */
	private boolean needsDateSeparator(Memo previous, Memo current) {
		if (previous == null) {
			return true;
		} else {
			//compare both dates
			Date date1 = new Date(previous.getSentTimestamp());
			Date date2 = new Date(current.getSentTimestamp());
			return !DateUtils.isSameDay(date1, date2);
		}
	}

	/**
	 * With no previous memo or the same sender, the label is shown only when a date separator is
	 * needed. A different sender gets a label, except when that sender is the logged-in user,
	 * compared by user id against the sender id as a string.
	 */
	private boolean needsSenderLabel(Memo previous, Memo current) {
		boolean needsLabel = true;
		if (previous == null || previous.getSenderId().equals(current.getSenderId())) { // we do this comparison to determine sender equality
			//same owner of the message
			needsLabel = needsDateSeparator(previous, current);
		} else if (StringUtils.equals(AppContext.getLoginUser().getUserId(), String.valueOf(current.getSenderId()))) {
			needsLabel = false;
		}

		return needsLabel;
	}

	/**
	 * Find the last message in the list other than the current newest message.
	 * @return <code>null</code> if there is no other message left.
	 */
	private Memo findLastMessage() {
		Memo lastMemo = null;
		List children = getChildren();
		if (children == null || children.isEmpty()) {
			return lastMemo;
		}

		//searches linearly and exits immediately when a message is found
		for (int i = children.size() - 1; i >= 0; i--) {
			IFigure figure = (IFigure) children.get(i);
			if (figure instanceof ConversationThreadPanel) {
				Memo message = ((ConversationThreadPanel) figure).getMessage();
				if (message != null && !message.equals(newestMessage)) {
					lastMemo = message;
					break;
				}
			}
		}

		return lastMemo;
	}

	/**
	 * Find the first message in the list other than the current oldest message.
	 * @return <code>null</code> if there is no other message left.
	 */
	private Memo findFirstMessage() {
		Memo firstMemo = null;
		List children = getChildren();
		if (children == null || children.isEmpty()) {
			return firstMemo;
		}

		//searches linearly and exits immediately when a message is found
		for (int i = 0; i < children.size(); i++) { //search the oldest memo
			IFigure figure = (IFigure) children.get(i);
			if (figure instanceof ConversationThreadPanel) {
				Memo message = ((ConversationThreadPanel) figure).getMessage();
				if (message != null && !message.equals(oldestMessage)) {
					firstMemo = message;
					break;
				}
			}
		}

		return firstMemo;
	}

	public boolean hasMessages() {
		return keysBySequenceNumber != null
				&& !keysBySequenceNumber.isEmpty();
	}

	public Memo getNewestMessage() {
		return newestMessage;
	}

	public Memo getOldestMessage() {
		return oldestMessage;
	}

	public String getMessageKeyById(int id) {
		// The int is widened to a Long key. Long.equals compares by value, so any boxed key with
		// the same number matches.
		return memoidBySequenceNumber.get(new Long(id));
	}
}
