package com.tortaro.anywherepad.conversation.list;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.anywherepad.conversation.VoiceClip;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.speechbubble.TextSpeechBubble;
import com.tortaro.anywherepad.ui.button.Activatable;
import com.tortaro.anywherepad.ui.label.CountBadge;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.voice.VoiceUtils;
import com.tortaro.text.wrap.SwtTextMeasurer;
import com.tortaro.text.wrap.TextWrapper2;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;

/**
 * The UI for a single row in the {@link ConversationListPanel}
 */
public class ConversationItemFigure2 extends Figure implements Activatable {
	/**
	 * Gap in pixels between icons and text runs; setConversation subtracts it once per element
	 * when sizing the first line.
	 */
	private static final int iconMargin = LayoutDimension.LISTS_CONVERSATION_RESOLVED_ICON_MARGIN.getDimension();
	/**
	 * Used as the preview's line limit, so the preview wraps to at most two lines.
	 */
	private static final int spacing = 2;

	private static final ImageResource resolvedIcon = new ImageResource(
		"conversation_resolved.png"
	);
	private static final ImageResource micIcon = new ImageResource(
		"conversationList_iconMic.png"
	);

	/**
	 * Count badge painted by this figure at its bottom-right corner in paintFigure.
	 */
	private final CountBadge timeLabel;
	private final int maxWidth;
	private final DocumentViewerData context;
	private Color savedForeground;
	private Color savedSecondaryForeground;
	private Font font;
	private Color secondaryForeground;
	private Color highlightForeground;
	private boolean highlighted;
	private String senderName;
	private Dimension senderNameSize;
	private String participants;
	private Dimension participantsSize;
	private String singleLineText;
	private Dimension singleLineSize;
	private String previewText;
	private Dimension previewSize;
	private String timeText;
	private Dimension timeSize;
	private Memo conversation;
	private boolean resolved;
	private boolean hasAudio;
	private boolean multiParty;

	public ConversationItemFigure2(int maxWidth, DocumentViewerData context) {
		this.maxWidth = maxWidth;
		this.context = context;
		this.timeLabel = createTimeLabel();
	}

	private CountBadge createTimeLabel() {
		CountBadge label = new CountBadge();
		label.setForegroundColor(Theme.conversationUnreadBadgeFgColor.getColor());
		label.setFillColor(Theme.conversationUnreadBadgeBgColor.getColor());
		// Badge values above 99 are capped by the badge itself.
		label.setMaxCount(99L);
		label.setAutoHide(false);

		return label;
	}

	/**
	 * setConversation measures the time and preview text with this font, so it should be applied
	 * before setConversation.
	 */
	public void applyFont(Font font) {
		this.font = font;
		this.timeLabel.setFont(font);
		repaint();
	}

	@Override
	public void setForegroundColor(Color color) {
		// While highlighted, the color is only stored so deactivate restores it; the highlight
		// color stays on screen.
		if (highlighted) {
			savedForeground = color;
		} else {
			super.setForegroundColor(color);
		}
	}

	public void setSecondaryForeground(Color secondaryForeground) {
		if (highlighted) {
			savedSecondaryForeground = secondaryForeground;
		} else {
			this.secondaryForeground = secondaryForeground;

			repaint();
		}
	}

	/**
	 * Must be set before activate, which applies this color to both foregrounds.
	 */
	public void setHighlightForeground(Color highlightFg) {
		highlightForeground = highlightFg;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		Rectangle bounds = this.getBounds();
		// Figures paint in their parent's coordinates, so every position below is offset by the
		// bounds origin.
		int x = bounds.x;
		int y = bounds.y;

		// Paints the layout, from top to bottom, like so, for multi-party
		// conversations:
		//
		// [conversation resolved icon][sender name] [participants text] time
		// ___________________________________________________________ time
		//
		// Or like the following for single-party conversations:
		//
		// [conversation resolved icon][conversation preview text]
		// _______________________________________________________ time
		if (this.multiParty) {
			paintMultiParty(graphics, x, y);

		} else {
			paintSingleLine(graphics, x, y);
		}

		graphics.setFont(this.font);
		graphics.setForegroundColor(this.secondaryForeground);
		graphics.drawText(this.timeText, x + bounds.width - this.timeSize.width, y);

		Dimension size = timeLabel.getSize();
		// Badge sits in the bottom-right corner of the bounds, below the time text.
		Point point = new Point(
			x + bounds.width - size.width,
			y + bounds.height - size.height
		);
		timeLabel.paintAt(graphics, point);
	}

	private void paintMultiParty(Graphics graphics, int x, int y) {
		int currentX = x;
		if (resolved) {
			graphics.drawImage(
				resolvedIcon.getImage(),
				currentX,
				y + TextUtilities.INSTANCE.getDescent(getFont())
			);
			currentX += resolvedIcon.getImage().getBounds().width + iconMargin;
		}

		graphics.setFont(this.getFont());
		graphics.drawText(senderName, currentX, y);
		currentX += senderNameSize.width + iconMargin;

		org.eclipse.swt.graphics.Rectangle micSize = micIcon.getImage().getBounds();
		FontMetrics metrics = FigureUtilities.getFontMetrics(graphics.getFont());
		int baseline = metrics.getAscent() + metrics.getLeading();
		// Bottom edge of the icon lands one pixel below the baseline; e.g. ascent 12, leading 2,
		// icon height 10 gives y + 5.
		graphics.drawImage(micIcon.getImage(), currentX, y + baseline + 1 - micSize.height);
		currentX += micSize.width + iconMargin;
		graphics.drawText(participants, currentX, y);
		currentX += participantsSize.width + iconMargin;
		if (hasAudio) {
			graphics.drawImage(TextSpeechBubble.MicIcons.getImage(), currentX, y);
		}

		graphics.setFont(this.font);
		graphics.setForegroundColor(this.secondaryForeground);
		graphics.drawText(previewText, x, y + this.senderNameSize.height);
	}

	private void paintSingleLine(Graphics graphics, int x, int y) {
		int currentX = x;
		graphics.setFont(this.getFont());
		graphics.drawText(singleLineText, currentX, y);
		// Drawn over the start of the text; buildPreviewText put a blank spacer there when
		// resolved, so nothing is hidden.
		if (resolved) {
			graphics.drawImage(
				resolvedIcon.getImage(),
				currentX,
				y + TextUtilities.INSTANCE.getDescent(getFont())
			);
		}

		currentX += singleLineSize.width + iconMargin;
		if (hasAudio) {
			org.eclipse.swt.graphics.Rectangle bounds = TextSpeechBubble.MicIcons.getImage().getBounds();
			graphics.drawImage(
				TextSpeechBubble.MicIcons.getImage(),
				currentX,
				y + singleLineSize.height - bounds.height
			);
		}

		graphics.setFont(this.font);
		graphics.setForegroundColor(this.secondaryForeground);
		graphics.drawText(previewText, x, y + this.singleLineSize.height);
	}

	/**
	 * A string containing the whites-spaces that will take up a given number of
	 * pixels.
	 *
	 * @param width the width to be taken up, in pixels
	 *
	 * @return the string
	 */
	private String buildSpacer(int width) {
		StringBuilder builder = new StringBuilder("");
		// Integer division rounds down, so the spacer never exceeds width; e.g. width 20 with a
		// 6-pixel token gives 3 tokens.
		int count = width / SwtUiUtils.measureTextWidth(AppConstants.WHITESPACE_TOKEN.getText(), getFont());
		for (int i = 0; i < count; ++i) {
			builder.append(AppConstants.WHITESPACE_TOKEN);
		}

		return builder.toString();
	}

	/**
	 * @param text text to compute size for.
	 * @param font font to use.
	 * @return size of {@code text} dimension.
	 */
	private Dimension measureText(String text, Font font) {
		SwtTextMeasurer measurer = new SwtTextMeasurer(font);
		// The measurer is closed in finally, so it is released even if measuring throws.
		try {
			return new Dimension(measurer.measure(text), measurer.measureHeight(text));
		} finally {
			measurer.close();
		}
	}

	/**
	 * Returns the elapsed time from the last seen timestamp to the latest
	 * timestamp.
	 */
	private long computeElapsed(Conversation conversation) {
		Long lastSeenTimestamp = conversation.getLastSeenTimestamp();
		// Returns -1 when nothing was seen yet or the latest time is earlier; e.g. latest 5000,
		// last seen 3000 gives 2000.
		if (lastSeenTimestamp != null && conversation.getLatestTimestamp() >= lastSeenTimestamp) {
			return conversation.getLatestTimestamp() - lastSeenTimestamp;
		}

		return -1;
	}

	/**
	 * Returns the preview text for a conversation
	 */
	private String buildPreviewText(
		Memo conversation,
		boolean groupConversation,
		boolean reserveSpaceForResolved,
		boolean isActive,
		int maxWidth
	) {
		// A null memo that is not active gives an empty preview; an active one shows the draft
		// text.
		String text = "";
		if (conversation != null) {
			StringBuilder builder = new StringBuilder();
			// Leading spaces keep text out from under the resolved icon that paintSingleLine draws
			// at x.
			if (reserveSpaceForResolved) {
				builder.append(buildSpacer(resolvedIcon.getImage().getBounds().width + iconMargin));
			}

			if (groupConversation) {
				builder.append(conversation.getSenderDisplayName());
				builder.append(":");
				builder.append(AppConstants.WHITESPACE_TOKEN);
			}

			builder.append(conversation.getText());
			text = builder.toString();
		} else if (isActive) {
			text = UiText.CONVERSATION_DRAFT.getText();
		}

		return TextWrapper2
			.createSWT(getFont(), maxWidth)
			.maxLines(spacing)
			.build()
			.wrap(text);
	}

	/**
	 * Returns the subject of a conversation that will fit in the given width. If
	 * the text cannot fit in the given width, it will be truncated.
	 */
	private String fitSubject(String subject, int count, boolean groupConversation, int maxWidth) {

		// An empty or null subject falls back to the context text, returned without measuring.
		if (StringUtils.isEmpty(subject)) {
			return ConversationSessions.toContextText(context);
		}

		int width = maxWidth;
		String text = subject;
		Font font = this.font;

		// Only truncate if it will not fit
		if (SwtUiUtils.measureTextWidth(text, font) > width) {
			// If it is a group conversation, save room for the count
			String countText = "";
			if (groupConversation) {
				// e.g. count 3 gives " (3)"; its width is reserved before the subject is wrapped,
				// so the count is never cut.
				countText = " (" + count + ")";
				width -= SwtUiUtils.measureTextWidth(countText, font);
			}

			// Attempt to fit the subject within the width
			text = TextWrapper2
				.createSWT(font, width)
				.maxLines(1)
				.build()
				.wrap(subject) + countText;
		}

		return text;
	}

	/**
	 * Returns the formatted duration of the first attachment
	 */
	private String formatAttachmentSize(Memo conversation) {
		long duration = 0;
		// Only the first attachment is measured; with no attachments the duration stays 0.
		for (VoiceClip attachment : conversation.getAttachments()) {
			File attachmentFile = AppFiles.getConversationFile(
				conversation.getConversationId(),
				conversation.getMemoId(),
				attachment.getPath()
			);

			duration = VoiceUtils.getDuration(attachment.getAttributes(), attachmentFile);
			break;
		}

		return VoiceUtils.formatDuration(duration);
	}

	/**
	 * Returns the sender's display name within the given width
	 */
	private String fitSenderName(Memo conversation, int maxWidth) {
		String senderName = conversation.getSenderDisplayName() + ":";
		return TextWrapper2
			.createSWT(getFont(), maxWidth)
			.maxLines(1)
			.build()
			.wrap(senderName);
	}

	public void setConversation(Conversation conversation) {
		// Reset the size of the preview text but keep the font
		this.singleLineSize = null;
		this.senderNameSize = null;

		this.timeText = conversation.getFormattedTimestamp();
		this.conversation = conversation.getLatestMemo();
		this.resolved = conversation.isResolved();
		this.hasAudio = this.conversation != null && !this.conversation.isEditable();
		// multiParty is false whenever the latest memo is null, so the multi-party branch can read
		// the memo.
		this.multiParty = this.conversation != null && this.conversation.hasAttachments() && !this.conversation.hasOnlyVoiceAttachment();

		boolean groupConversation = conversation.isGroupConversation();
		boolean isActive = conversation.isActive();

		this.timeSize = measureText(this.timeText, font);

		this.timeLabel.setCount(computeElapsed(conversation));
		Dimension timeLabelSize = this.timeLabel.getPreferredSize(-1, -1);
		this.timeLabel.setSize(timeLabelSize);

		// Set the preview text and size; if it will not fit within the maximum
		// width or height, truncate it
		if (this.multiParty) {
			// For multi-party conversations, paint the sender name and
			// participants count on the first line, followed by the conversation
			// preview on the second line
			//
			// [conversation resolved icon][sender name] [participants text]
			// ___________________________________________________________ time

			// Any space that is not used for the time or participant text is
			// taken up by the sender name, conversation resolved icon, audio
			// icon, mic icon, and margins. Use this to compute the available
			// width to fit the sender name.
			int numElements = 4; // sender name, mic icon, participants text, margin
			// Example: maxWidth 300, time 40, duration 30, mic 16, resolved icon 12, margin 4
			// gives 300-40-30-16-12-5*4 = 182 for the sender name.
			this.participants = formatAttachmentSize(this.conversation);
			this.participantsSize = measureText(this.participants, getFont());
			int availableWidth = maxWidth - this.timeSize.width - this.participantsSize.width - micIcon.getImage().getBounds().width;
			if (this.resolved) {
				availableWidth -= resolvedIcon.getImage().getBounds().width;
				numElements++; // resolved icon
			}

			if (this.hasAudio) {
				availableWidth -= TextSpeechBubble.MicIcons.getImage().getBounds().width;
				numElements++; // audio icon
			}

			availableWidth -= numElements * iconMargin;
			this.senderName = fitSenderName(this.conversation, availableWidth);
			this.senderNameSize = measureText(this.senderName, this.getFont());
		} else {
			// For single-party conversations, paint the conversation preview
			// text on a single line like so:
			//
			// [conversation resolved icon][conversation preview text]
			// _______________________________________________________ time

			// Any space that is not used for the time is taken up by the
			// conversation preview text, conversation resolved icon, audio icon,
			// and margins. Use this to compute the available width to fit the
			// conversation preview text.
			int availableWidth = maxWidth - this.timeSize.width;
			if (this.hasAudio) {
				availableWidth -= TextSpeechBubble.MicIcons.getImage().getBounds().width;
			}

			this.singleLineText = buildPreviewText(
				this.conversation,
				groupConversation,
				this.resolved,
				isActive,
				availableWidth
			);
			this.singleLineSize = measureText(this.singleLineText, this.getFont());
		}

		int fittedWidth = maxWidth;
		// A count of -1 or 0 is not greater than 0, so then the subject keeps the full width.
		if (this.timeLabel.getCount() > 0) {
			fittedWidth -= timeLabelSize.width;
		}

		this.previewText = fitSubject(
			conversation.getMembersDisplayName(),
			conversation.getMemberCount(),
			groupConversation,
			fittedWidth
		);
		this.previewSize = measureText(this.previewText, this.font);
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	@Override
	public Dimension getPreferredSize(int hintW, int hintH) {
		Dimension preferredSize = super.getPreferredSize(hintW, hintH);
		boolean preview = previewSize != null;

		if (singleLineSize != null && preview) {
			// Height is the first line plus whichever is taller, badge or preview; without both
			// sizes the default height stays.
			preferredSize.height = singleLineSize.height + Math.max(timeLabel.getSize().height, previewSize.height);

		} else if (senderNameSize != null && preview) {
			preferredSize.height = senderNameSize.height + Math.max(timeLabel.getSize().height, previewSize.height);
		}

		return preferredSize;
	}

	@Override
	public void activate() {
		// Saves the current colors only on the first activation, so repeated calls keep the
		// original pair.
		if (!highlighted) {
			savedForeground = getForegroundColor();
			savedSecondaryForeground = secondaryForeground;

			setForegroundColor(highlightForeground);
			setSecondaryForeground(highlightForeground);
			// Set after the two setters; set earlier, they would only store the highlight color
			// instead of applying it.
			highlighted = true;
		}
	}

	@Override
	public void deactivate() {
		if (highlighted) {
			// Cleared first so the setters below apply the saved colors instead of storing them
			// again.
			highlighted = false;

			setForegroundColor(savedForeground);
			setSecondaryForeground(savedSecondaryForeground);
		}
	}

}
