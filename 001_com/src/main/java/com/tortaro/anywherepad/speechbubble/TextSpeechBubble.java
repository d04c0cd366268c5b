package com.tortaro.anywherepad.speechbubble;

import com.tortaro.anywherepad.L.widgets.WrappingLabel;
import com.tortaro.anywherepad.L.widgets.thread.AudioPlayerView;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.conversation.VoiceClip;
import com.tortaro.anywherepad.ui.widgets.SpeechBubbleFigure;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * The speech bubble of one chat message: its text, the voice clips attached to it and the time it
 * was sent. The bubble points to the sender's side, is drawn in the dim colour while the message
 * is being sent, failed or its menu is open, and runs its click action on a double click.
 */
public class TextSpeechBubble extends SpeechBubbleFigure {

	/** The microphone icon shown for voice messages, here and in the conversation lists. */
	public static final ImageResource MicIcons = new ImageResource("conversation_mic_icon.png");

	private static final int PADDING = 8;

	private final WrappingLabel textLabel;
	private final Label timeLabel;
	private BubbleState state = BubbleState.SENT;
	private BubbleSender sender = BubbleSender.OTHER;
	private ColorResource color;
	private ColorResource dimColor;
	private boolean highlighted;
	private Runnable clickAction;
	private final Map<String, AudioPlayerView> players = new HashMap<>();

	public TextSpeechBubble(int maxWidth) {
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = PADDING;
		layout.marginHeight = PADDING / 2;
		setLayoutManager(layout);

		textLabel = new WrappingLabel(Math.max(0, maxWidth - getPointerWidth() - 2 * PADDING));
		textLabel.setLabelAlignment(PositionConstants.LEFT);
		add(textLabel, new GridData(GridData.FILL_HORIZONTAL));

		timeLabel = new Label();
		timeLabel.setLabelAlignment(PositionConstants.RIGHT);
		add(timeLabel, new GridData(GridData.HORIZONTAL_ALIGN_END));

		addMouseListener(new MouseListener.Stub() {
			@Override
			public void mouseDoubleClicked(MouseEvent me) {
				if (clickAction != null) {
					clickAction.run();
				}
			}
		});
	}

	public void setClickAction(Runnable clickAction) {
		this.clickAction = clickAction;
	}

	public void setText(String text) {
		textLabel.setText(text);
	}

	public String getText() {
		return textLabel.getRawText();
	}

	public void resetText() {
		textLabel.setText("");
	}

	public void setTextVisible(boolean visible) {
		textLabel.setVisible(visible);
		// Draw2D 3.2's GridData has no exclude: a hidden label keeps no height.
		((GridData) getLayoutManager().getConstraint(textLabel)).heightHint = visible ? -1 : 0;
		revalidate();
	}

	public void setTextFont(Font font) {
		textLabel.setFont(font);
	}

	/** The time the message was sent, shown at the bottom right. */
	public void setLabel(String timeText) {
		timeLabel.setText(timeText);
	}

	/** The colour of the time text. */
	public void applyBackground(Color color) {
		timeLabel.setForegroundColor(color);
	}

	/** The colour of the bubble's outline. */
	public void setContentColor(Color color) {
		setBorderColor(color);
	}

	/** The normal fill and the dim fill used while sending, after a failure and when highlighted. */
	public void setColors(ColorResource color, ColorResource dimColor) {
		this.color = color;
		this.dimColor = dimColor;
		applyFill();
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		applyFill();
	}

	public BubbleState getState() {
		return state;
	}

	/** An unsupported message shows the unsupported note instead of its text. */
	public void setState(BubbleState state) {
		this.state = state;
		if (state.isUnsupported()) {
			textLabel.setText(UiText.CONVERSATION_UNSUPPORTED_MESSAGE.getText());
			setTextVisible(true);
		}
		applyFill();
	}

	public BubbleSender getSender() {
		return sender;
	}

	public void setSender(BubbleSender sender) {
		this.sender = sender;
		setPointerPosition(sender == BubbleSender.SELF ? RIGHT : LEFT);
	}

	/** Where the content starts: after the pointer. */
	public int getContentWidth() {
		return getPointerWidth();
	}

	/**
	 * Adds a player for a voice clip of the message above the time. The clip's file is found by
	 * the conversation, memo number and memo id; the caller hands it to the player. A message bound
	 * again (its send state changed) gets the player it has under these keys, not another one.
	 */
	public AudioPlayerView addDownloadBubble(String conversationId, int memoNumber, String memoId, VoiceClip clip,
			DocumentViewerData host) {
		String key = conversationId + "/" + memoNumber + "/" + memoId;
		AudioPlayerView player = players.get(key);
		if (player == null) {
			player = new AudioPlayerView(host);
			add(player, new GridData(GridData.FILL_HORIZONTAL), getChildren().indexOf(timeLabel));
			players.put(key, player);
		}
		return player;
	}

	private void applyFill() {
		boolean dim = highlighted || state == BubbleState.SENDING || state.isSendingFailed();
		ColorResource fill = dim && dimColor != null ? dimColor : color;
		if (fill != null) {
			setBackgroundColor(fill.getColor());
		}
	}
}
