/*
 * Shows instruction text in a search-panel overlay that is centred in its parent, changing the
 * text when the dispatcher delivers certain coded events. The dispatcher forwards the registered
 * codes to this panel, the event handler picks a message for each code, and setSearchText puts it
 * on screen. For code 1090 the text also depends on whether highlighting is supported and whether
 * the screen is touch-enabled.
 */
package com.tortaro.app.theme.viewer.overlay.hint;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation2.ConversationFetchType;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.ui.search.AbstractSearchPanel;
import com.tortaro.anywherepad.ui.search.DataChangeForwarder;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedEvent;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * the searchbar overlay displayed showing hint about how to highlight over the doc
 */
public class ControlInstructionHint extends AbstractSearchPanel {

	public ControlInstructionHint(DocumentViewerData session, EventDispatcher dispatcher, Layer overlayLayer) {
		super(session, dispatcher, overlayLayer);
	}

	@Override
	protected Locator createLocator() {
		// center the figure in its parent
		return (IFigure figure) -> {
			// Places the figure so its centre meets its parent's centre and keeps its own size.
			// For example, a parent at x 0 with width 800 and a figure of width 200 give left = 0
			// + 400 - 100 = 300. A figure wider than its parent gets a left edge before the
			// parent's.
			Rectangle containerBounds = figure.getParent().getBounds();
			Rectangle drawBound = figure.getBounds();

			int left = containerBounds.x + containerBounds.width / 2 - drawBound.width / 2;
			int top = containerBounds.y + containerBounds.height / 2 - drawBound.height / 2;

			drawBound = new org.eclipse.draw2d.geometry.Rectangle(left, top,
					drawBound.width, drawBound.height);
			figure.setBounds(drawBound);
		};
	}

	@Override
	protected void bindModel(EventDispatcher dispatcher) {
		// Registers for codes 300, 1041, 1090, 1100 and 1101. Only 1090, 1100 and 1101 have a
		// branch in the event handler below, so the other two change nothing there.
		dispatcher.addListener(new DataChangeForwarder(this),
				300, 1041, 1090, 1100, 1101);
	}

	@Override
	protected void bindModel(CodedEvent event) {
		int eventType = event.getType();
		if (eventType == 1090) {
			showInstructionHint();
		} else if (eventType == 1100) {
			// Shows the strikethrough hint and clears the app-wide strikethrough flag; the
			// underline branch below does the same for underline.
			setSearchText(MessageKey.HINT_TEXT_STRIKETHROUGH.getText(), false);
			AppContext.setShowStrikethroughHint(false);
		} else if (eventType == 1101) {
			setSearchText(MessageKey.HINT_TEXT_UNDERLINE.getText(), false);
			AppContext.setShowUnderlineHint(false);
		}
	}

	private void showInstructionHint() {
		boolean supported = ConversationManager.getInstance().supportsFeature(ConversationFetchType.HIGHLIGHT);
		boolean touch = ScreenInfo.isTouchEnabled();
		String text;
		// Picks one of four texts: the highlight-supported pair or the no-highlight pair, each
		// with a tap or click wording.
		if (supported) {
			text = touch ? MessageKey.CONVERSATION_INSTRUCTION_TAP.getText() : MessageKey.CONVERSATION_INSTRUCTION_CLICK.getText();
		} else {
			text = touch ? MessageKey.CONVERSATION_INSTRUCTION_NO_HIGHLIGHT_TAP.getText() : MessageKey.CONVERSATION_INSTRUCTION_NO_HIGHLIGHT_CLICK.getText();
		}
		setSearchText(text, false);
	}
}
