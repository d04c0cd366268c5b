/*
 * Shows a hint label in a draw2d figure telling the user to tap or click to resume or to follow,
 * chosen from the notice bar mode and whether the screen is touch enabled. The constructor stores
 * the session, sets the text and background, adds the label to the figure with an AnchoredLocator,
 * and wires up a PreviousFileHintAction. Clicking that action calls createLabel, which calls
 * SwtUtils.leaveTempViewer.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.annotation.state.NoticeBarMode;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.draw2d.Figure;
import org.eclipse.swt.widgets.Composite;

public class PreviousFileHint extends PresenterControl {

	private final DocumentViewerData session;

	public PreviousFileHint(DocumentViewerData context, Composite parent, Figure figureContainer) {
		session = context;
		init(parent, figureContainer);
	}

	private void init(Composite parent, Figure figureContainer) {
		init();
		addToFigure(figureContainer);
		createHintController(parent, figureContainer);
	}

	private void init() {
		String label = hintText();
		setLabel(label,null);
		applyBackground(Theme.viewerPresenterNotFollowingBgColor.getColor());
	}

	private String hintText() {
		boolean isTouch = ScreenInfo.isTouchEnabled();
		String label;
		final NoticeBarMode mode = session.getNoticeBarMode();
		// PUBLIC_SPEAKER picks the resume texts, and every other mode, null included, picks the
		// follow texts; index 0 is the touch text and index 1 the click text.
		final UiText[] array = NoticeBarMode.PUBLIC_SPEAKER.equals(mode) ?
				new UiText[]{UiText.PREVIOUS_FILE_TAP_TO_RESUME, UiText.PREVIOUS_FILE_CLICK_TO_RESUME} :
					new UiText[]{UiText.PREVIOUS_FILE_TAP_TO_FOLLOW, UiText.PREVIOUS_FILE_CLICK_TO_FOLLOW};
				label = (isTouch ? array[0] : array[1]).getText();
				return label;
	}
	private void addToFigure(Figure figure) {
		figure.add(this, new AnchoredLocator(2));
	}

	private void createHintController(Composite parent, Figure figureContainer) {
		newHintAction(parent, figureContainer).addListeners();
	}

	private DragHandle newHintAction(Composite parent, Figure figureContainer) {
		return new PreviousFileHintAction(this, parent, this, figureContainer);
	}

	final void createLabel() {
		SwtUtils.leaveTempViewer();
	}

}
