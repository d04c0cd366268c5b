package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.ui.utils.OpacityAnimator;
import com.tortaro.anywherepad.ui.utils.OpacityTarget;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import javax.swing.Timer;

import org.apache.commons.lang3.StringUtils;

/**
 * Hint that shows the viewer state with the presenter name, then fades out 3 seconds after each
 * show.
 */
public class AutoHideHintFigure extends PresenterControl {

	private final static String nbspText = "&nbsp;";
	private final static String lineBreakText = "<br>";
	private final static String newlineText = "\r\n";
	private final static int fullAlpha = 216;

	private final DocumentViewerData presenter;
	private String lastText = StringUtils.EMPTY;

	private Timer hideTimer;
	private OpacityAnimator fadeAnimation;
	private OpacityTarget fadeAlpha;

	public AutoHideHintFigure(final DocumentViewerData presenter) {
		this.presenter = presenter;

		initTimer();
		initAnimations();
	}

	private void initTimer() {
		// One-shot 3000 ms timer; when it expires, the fade toward fadeAlpha starts.
		hideTimer = new Timer(3000, event -> fadeAnimation.start(fadeAlpha));
		hideTimer.setRepeats(false);
	}

	private void initAnimations() {
		fadeAnimation = new OpacityAnimator(this);
		fadeAlpha = new OpacityTarget(null, null, () -> setAlpha(fullAlpha), fullAlpha);
	}

	public DocumentViewerData getPresenter() {
		return presenter;
	}

	public void showContent(final ViewerState type) {

		if (type == null)
			return;

		String text = StringUtils.EMPTY;
		// Text is shown only while a presenter is active. An empty name falls back to the last
		// name shown.
		if (getPresenter().isPresenterActive()) {
			text = getPresenter().getSpeakerDisplayName();

			if (StringUtils.isEmpty(text)) {
				text = lastText;
			}

			lastText = text;
		}

		applyBackground(type.getColor());
		applyLabel(type.getText(text), type.getImage(), ViewerState.NOT_FOLLOWING.equals(type));

		startShow(type);
	}

	@Override
	protected String fitText(final String text, final boolean boldText) {
		// Drops the first &nbsp; and turns the first <br> into a CRLF line break.
		return super.fitText(text, boldText).replaceFirst(nbspText, "").replaceFirst(lineBreakText, newlineText);
	}

	@Override
	protected int getDefaultAlpha() {
		return fullAlpha;
	}

	private void startShow(final ViewerState type) {
		// Stopping first means every showContent restarts the 3-second countdown.
		stopAndReset();
		startFade(type);
	}

	public void fadeOut() {
		startFade(null);
	}

	private void startFade(final ViewerState type) {

		if (type != null) {
			fadeAlpha.setOpacity(type.getLayoutCode());
		}

		// A countdown already running is left as is, so fadeOut does not extend it.
		if (!hideTimer.isRunning())
			hideTimer.start();
	}

	public void stopAndReset() {

		if (hideTimer.isRunning())
			hideTimer.stop();

		if (fadeAnimation.isRunning())
			fadeAnimation.stop();

		resetAlpha();
	}

	/**
	 * While the hint is dragged or its menu is open it stays fully shown: the fade countdown
	 * stops.
	 */
	public void createLabel() {
		stopAndReset();
	}

	/**
	 * When the menu closes or a click or drag ends, the hint is shown again and fades out 3
	 * seconds later (reset).
	 */
	public void setupShape() {
		reset();
	}

	public void reset() {
		stopAndReset();
		fadeOut();
	}
}
