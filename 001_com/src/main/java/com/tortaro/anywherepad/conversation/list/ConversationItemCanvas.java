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
import com.tortaro.anywherepad.ui.button.CountBadgeCanvas;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.autocomplete.Themeable;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.voice.VoiceUtils;
import com.tortaro.text.TextWrapper;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.TextUtilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * The UI for a single row in the {@link ConversationListPanel}
 */
@Deprecated
public class ConversationItemCanvas extends Canvas implements Themeable {
	/**
	 * Gap in pixels between icons and text runs; setConversation subtracts it once per element
	 * when sizing the first line.
	 */
	private static final int iconMargin = LayoutDimension.LISTS_CONVERSATION_RESOLVED_ICON_MARGIN.getDimension();
	/**
	 * Passed to the preview wrapper as its line limit, so the preview wraps to at most two lines.
	 */
	private static final int spacing = 2;

	/**
	 * Widget data keys holding the colors to restore while setColors has overridden them.
	 */
	private static final String origForegroundKey = "origFG";
	private static final String origSecondaryForegroundKey = "origSecondaryFG";

	private static final ImageResource resolvedIcon = new ImageResource(
		"conversation_resolved.png"
	);
	private static final ImageResource micIcon = new ImageResource(
		"conversationList_iconMic.png"
	);

	/**
	 * Count badge painted by this canvas at its bottom-right corner in onPaint; redraw is turned
	 * off in createTimeLabel.
	 */
	private final CountBadgeCanvas timeLabel;
	private final int maxWidth;
	private final DocumentViewerData context;
	private boolean colorsOverridden;
	private Font font;
	private Color secondaryForeground;
	private String senderName;
	private Point senderNameSize;
	private String participants;
	private Point participantsSize;
	private String singleLineText;
	private Point singleLineSize;
	private String previewText;
	private Point previewSize;
	private String timeText;
	private Point timeSize;
	private Memo conversation;
	private boolean resolved;
	private boolean hasAudio;
	private boolean multiParty;

	public ConversationItemCanvas(Composite parent, int style, int maxWidth, DocumentViewerData context) {
		super(parent, style);
		this.maxWidth = maxWidth;
		this.context = context;
		timeLabel = createTimeLabel(this);
		addPaintListener(this::onPaint);
	}

	private CountBadgeCanvas createTimeLabel(Composite parent) {
		CountBadgeCanvas label = new CountBadgeCanvas(parent, SWT.NONE);
		label.setRedraw(false);
		label.setForeground(Theme.conversationUnreadBadgeFgColor.getColor());
		label.setColor(Theme.conversationUnreadBadgeBgColor.getColor());
		// Badge values above 99 are capped by the badge itself.
		label.setMaxValue(99L);
		label.setAutoHide(false);
		return label;
	}

	/**
	 * setConversation measures the time and preview text with this font, so it should be applied
	 * before setConversation.
	 */
	public void applyFont(Font font) {
		checkWidget();
		this.font = font;
		timeLabel.setFont(font);
		redraw();
	}

	@Override
	public void setForeground(Color color) {
		// While overridden, the new color is only stored so resetColors restores it; the highlight
		// color stays on screen.
		if (colorsOverridden) {
			setData(origForegroundKey, color);
		} else {
			super.setForeground(color);
		}
	}

	public void setSecondaryForeground(Color secondaryForeground) {
		checkWidget();
		if (colorsOverridden) {
			setData(origSecondaryForegroundKey, secondaryForeground);
		} else {
			this.secondaryForeground = secondaryForeground;
			redraw();
		}
	}

	private void onPaint(PaintEvent event) {
		Rectangle clientArea = getClientArea();
		GC gc = event.gc;

		// Paints, from top to bottom:
		//
		// [conversation resolved icon][sender name] [participants text]
		// ___________________________________________________________ time
		if (multiParty) {
			paintMultiParty(gc);

			// Paints, from top to bottom:
			//
			// [conversation resolved icon][conversation preview text]
			// _______________________________________________________ time
		} else {
			paintSingleLine(gc);
		}

		gc.setFont(this.font);
		gc.setForeground(this.secondaryForeground);
		// Time text is right-aligned on the top line; timeSize comes from setConversation, so
		// painting before it has run has no size to use.
		gc.drawText(this.timeText, clientArea.width - timeSize.x, 0);

		Point size = timeLabel.getSize();
		// Badge sits in the bottom-right corner, below the time text.
		Point point = new Point(clientArea.width - size.x, clientArea.height - size.y);
		timeLabel.paintAt(gc, point);
	}

	private void paintMultiParty(GC gc) {
		int x = 0;
		if (this.resolved) {
			// Offset by the font descent to move the icon down beside the sender name.
			gc.drawImage(resolvedIcon.getImage(), x, TextUtilities.INSTANCE.getDescent(getFont()));
			x += resolvedIcon.getImage().getBounds().width + iconMargin;
		}

		gc.setFont(this.getFont());
		gc.drawText(this.senderName, x, 0);
		x += this.senderNameSize.x + iconMargin;

		// Bottom edge of the icon lands one pixel below the baseline; e.g. ascent 12, leading 2,
		// icon height 10 gives y = 5.
		gc.drawImage(
			micIcon.getImage(),
			x,
			FigureUtilities.getFontMetrics(gc.getFont()).getAscent() + FigureUtilities.getFontMetrics(gc.getFont()).getLeading() + 1 - micIcon.getImage().getBounds().height
		);
		x += micIcon.getImage().getBounds().width + iconMargin;
		gc.drawText(this.participants, x, 0);
		x += this.participantsSize.x + iconMargin;
		if (hasAudio) {
			gc.drawImage(TextSpeechBubble.MicIcons.getImage(), x, 0);
		}

		gc.setFont(this.font);
		gc.setForeground(this.secondaryForeground);
		// Preview goes on the second line, directly under the sender name's measured height.
		gc.drawText(this.previewText, 0, this.senderNameSize.y);
	}

	private void paintSingleLine(GC gc) {
		int x = 0;
		gc.setFont(this.getFont());
		gc.drawText(singleLineText, x, 0);

		// Drawn over the start of the text; buildPreviewText put a blank spacer there when
		// resolved, so nothing is hidden.
		if (this.resolved) {
			gc.drawImage(resolvedIcon.getImage(), x, 0 + TextUtilities.INSTANCE.getDescent(getFont()));
		}

		x += this.singleLineSize.x + iconMargin;
		if (hasAudio) {
			Rectangle bounds = TextSpeechBubble.MicIcons.getImage().getBounds();
			gc.drawImage(TextSpeechBubble.MicIcons.getImage(), x, this.singleLineSize.y - bounds.height);
		}

		gc.setFont(this.font);
		gc.setForeground(this.secondaryForeground);
		gc.drawText(this.previewText, 0, this.singleLineSize.y);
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
		String result = "";
		// Integer division rounds down, so the spacer never exceeds width; e.g. width 20 with a
		// 6-pixel token gives 3 tokens (18 pixels).
		int count = width / SwtUiUtils.measureTextWidth(AppConstants.WHITESPACE_TOKEN.getText(), getFont());
		for (int i = 0; i < count; ++i) {
			result += AppConstants.WHITESPACE_TOKEN;
		}

		return result;
	}

	private Point measureText(String text, Font font) {
		// The GC is native and disposed right after measuring; every call creates a new one.
		GC gc = new GC(this);
		gc.setFont(font);
		Point point = gc.textExtent(text);
		gc.dispose();
		return point;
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
		Memo conversation, boolean groupConversation, boolean reserveSpaceForResolved, boolean isActive, int maxWidth
	) {
		// A null memo that is not active gives an empty preview; an active one shows the draft
		// text.
		String text = "";
		if (conversation != null) {
			StringBuilder builder = new StringBuilder();
			// Leading spaces keep text out from under the resolved icon that paintSingleLine draws
			// at x = 0.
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

		return TextWrapper.wrapLimitedAndTruncate(
			true,
			spacing,
			getFont(),
			text,
			maxWidth,
			false,
			TruncationMode.TRUNCATE_RIGHT
		);
	}

	/**
	 * Returns the subject of a conversation that will fit in the given width. If
	 * the text cannot fit in the given width, it will be truncated.
	 *
	 */
	private String fitSubject(String subject, int count, boolean groupConversation, int maxWidth) {

		// An empty or null subject falls back to the context text, returned without measuring or
		// escaping.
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
			text = TextWrapper.wrapLimitedText(true, 1, font, subject, width) + countText;
		}

		return SwtUiUtils.escapeAmpersand(text);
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
		return SwtUiUtils.escapeAmpersand(TextWrapper.wrapLimitedText(true, 1, getFont(), senderName, maxWidth));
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

		this.timeLabel.setValue(computeElapsed(conversation));
		Point timeLabelSize = this.timeLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT);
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
			this.participantsSize = measureText(this.participants, this.getFont());
			int availableWidth = maxWidth - this.timeSize.x - this.participantsSize.x - micIcon.getImage().getBounds().width;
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
			int availableWidth = maxWidth - this.timeSize.x;
			if (this.hasAudio) {
				availableWidth -= TextSpeechBubble.MicIcons.getImage().getBounds().width;
			}

			this.singleLineText = buildPreviewText(this.conversation, groupConversation, this.resolved, isActive, availableWidth);
			this.singleLineSize = measureText(this.singleLineText, this.getFont());
		}

		int fittedWidth = maxWidth;
		// A count of -1 or 0 is not greater than 0, so then the subject keeps the full width.
		if (this.timeLabel.getCount() > 0) {
			fittedWidth -= timeLabelSize.x;
		}

		this.previewText = fitSubject(
			conversation.getMembersDisplayName(),
			conversation.getMemberCount(),
			groupConversation,
			fittedWidth
		);
		this.previewSize = measureText(this.previewText, this.font);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		Point point = super.computeSize(wHint, hHint, changed);
		boolean preview = this.previewSize != null;

		if (this.singleLineSize != null && preview) {
			// Height is the first line plus whichever is taller, badge or preview; without both
			// sizes the default height stays.
			point.y = this.singleLineSize.y + Math.max(this.timeLabel.getSize().y, this.previewSize.y);

		} else if (this.senderNameSize != null && preview) {
			point.y = this.senderNameSize.y + Math.max(this.timeLabel.getSize().y, this.previewSize.y);
		}

		return point;
	}

	@Override
	public void setColors(Color fg, Color secondaryFg) {
		// Saves the current colors only on the first override, so repeated calls keep the original
		// pair.
		if (!colorsOverridden) {
			setData(origForegroundKey, getForeground());
			setData(origSecondaryForegroundKey, secondaryForeground);

			setForeground(fg);
			setSecondaryForeground(fg);
			// Set after the two setters; set earlier, they would only store the colors instead of
			// applying them.
			colorsOverridden = true;
		}
	}

	@Override
	public void resetColors() {
		if (colorsOverridden) {
			// Cleared first so the setters below apply the saved colors instead of storing them
			// again.
			colorsOverridden = false;
			Color origFg = (Color)getData(origForegroundKey);
			Color origSecondaryFg = (Color)getData(origSecondaryForegroundKey);

			setData(origForegroundKey, null);
			setData(origSecondaryForegroundKey, null);

			setForeground(origFg);
			setSecondaryForeground(origSecondaryFg);
		}
	}

}
