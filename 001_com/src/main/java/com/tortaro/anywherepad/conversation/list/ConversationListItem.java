package com.tortaro.anywherepad.conversation.list;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.function.Consumer;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

/**
 * One conversation row of the chat list (ConversationFigureBase.addConversation): the row figure,
 * selectable, with a click action (left button) and a menu action (right button).
 */
public class ConversationListItem extends ConversationItemFigure2 {

	private Runnable clickAction;
	private Consumer<MouseEvent> menuAction;

	public ConversationListItem(DocumentViewerData context, int contentWidth) {
		super(contentWidth, context);
		// The fonts and colours the row paints with, as the side panel's conversation row sets them
		// (ConversationAvatarComposite.createNameLabel, SidePanelBase's header and title fonts), the
		// highlight being the side panel's (HighlightableComposite). All are set before setConversation.
		setFont(SwtUiUtils.getDefaultFont());
		applyFont(SwtUiUtils.getTitleFont());
		setForegroundColor(Theme.toolbarDropdownDefaultFgColor.getColor());
		setSecondaryForeground(Theme.conversationSubtitleDefaultColor.getColor());
		setHighlightForeground(Theme.toolbarDropdownHoverFgColor.getColor());
		addMouseListener(new MouseListener.Stub() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.button == 1 && clickAction != null) {
					clickAction.run();
				} else if (e.button == 3 && menuAction != null) {
					menuAction.accept(e);
				}
			}
		});
	}

	/** A selected row is shown highlighted. */
	public void setSelected(boolean selected) {
		if (selected) {
			activate();
		} else {
			deactivate();
		}
	}

	public void setClickAction(Runnable clickAction) {
		this.clickAction = clickAction;
	}

	public void setMenuAction(Consumer<MouseEvent> menuAction) {
		this.menuAction = menuAction;
	}
}
