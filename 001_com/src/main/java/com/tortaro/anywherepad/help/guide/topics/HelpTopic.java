package com.tortaro.anywherepad.help.guide.topics;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.help.HelpTooltip;
import com.tortaro.anywherepad.overlay.PageViewer;
import com.tortaro.anywherepad.ui.search.ToolbarPanel;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The viewer tools that have a help tooltip, with its text and the size of its help tip. The agenda
 * and annotation lists say different things for a meeting agenda, a resolution page and a library
 * document.
 */
public enum HelpTopic {
	ACTION_ITEM(LayoutDimension.HELP_TOOLTIP_ACTION_ITEM_TIP_CENTER, LayoutDimension.HELP_TOOLTIP_ACTION_ITEM_WIDTH, UiText.HELP_TOOLTIP_ACTION_ITEM),
	AGENDA_LIST(LayoutDimension.HELP_TOOLTIP_AGENDA_TIP_CENTER, LayoutDimension.HELP_TOOLTIP_AGENDA_WIDTH, UiText.HELP_TOOLTIP_AGENDA_MEETING, UiText.HELP_TOOLTIP_AGENDA_RESOLUTION, UiText.HELP_TOOLTIP_AGENDA_DOC_LIB),
	ANNOTATION_LIST(LayoutDimension.HELP_TOOLTIP_ANNOTATION_LIST_TIP_CENTER, LayoutDimension.HELP_TOOLTIP_ANNOTATION_LIST_WIDTH, UiText.HELP_TOOLTIP_ANNOTATION_MEETING, UiText.HELP_TOOLTIP_ANNOTATION_REVIEW_ROOM, UiText.HELP_TOOLTIP_ANNOTATION_DOC_LIB),
	ANNOTATION_STATE_TOGGLE(LayoutDimension.HELP_TOOLTIP_MODE_TOGGLE_TIP_CENTER, LayoutDimension.HELP_TOOLTIP_MODE_TOGGLE_WIDTH, UiText.HELP_TOOLTIP_MODE),
	ATTENDEE_LIST(LayoutDimension.HELP_TOOLTIP_ATTENDEE_TIP_CENTER, LayoutDimension.HELP_TOOLTIP_ATTENDEE_WIDTH, UiText.HELP_TOOLTIP_ATTENDEE),
	CONVERSATION(LayoutDimension.HELP_TOOLTIP_CONVERSATION_TIP_CENTER, LayoutDimension.HELP_TOOLTIP_CONVERSATION_WIDTH, UiText.HELP_TOOLTIP_CONVERSATION),
	CONVERSATION_LIST(LayoutDimension.HELP_TOOLTIP_CONVERSATION_LIST_TIP_CENTER, LayoutDimension.HELP_TOOLTIP_CONVERSATION_LIST_WIDTH, UiText.HELP_TOOLTIP_CONVERSATION_LIST),
	ERASER(LayoutDimension.HELP_TOOLTIP_ERASER_TIP_CENTER, LayoutDimension.HELP_TOOLTIP_ERASER_WIDTH, UiText.HELP_TOOLTIP_ERASE),
	EXIT_FULLSCREEN(LayoutDimension.HELP_TOOLTIP_EXIT_FULLSCREEN_TIP_CENTER, LayoutDimension.HELP_TOOLTIP_EXIT_FULLSCREEN_WIDTH, UiText.HELP_TOOLTIP_EXIT_FULLSCREEN),
	FREEHAND(LayoutDimension.HELP_TOOLTIP_FREEHAND_TIP_CENTER, LayoutDimension.HELP_TOOLTIP_FREEHAND_WIDTH, UiText.HELP_TOOLTIP_PEN),
	HIGHLIGHT(LayoutDimension.HELP_TOOLTIP_HIGHLIGHT_TIP_CENTER, LayoutDimension.HELP_TOOLTIP_HIGHLIGHT_WIDTH, UiText.HELP_TOOLTIP_HIGHLIGHT),
	LASER_POINTER(LayoutDimension.HELP_TOOLTIP_LASER_TIP_CENTER, LayoutDimension.HELP_TOOLTIP_LASER_WIDTH, UiText.HELP_TOOLTIP_LASER),
	NOTE(LayoutDimension.HELP_TOOLTIP_NOTE_TIP_CENTER, LayoutDimension.HELP_TOOLTIP_NOTE_WIDTH, UiText.HELP_TOOLTIP_NOTE),
	PAN(LayoutDimension.HELP_TOOLTIP_PAN_TIP_CENTER, LayoutDimension.HELP_TOOLTIP_PAN_WIDTH, UiText.HELP_TOOLTIP_PAN),
	SEARCH(LayoutDimension.HELP_TOOLTIP_SEARCH_TIP_CENTER, LayoutDimension.HELP_TOOLTIP_SEARCH_WIDTH, UiText.HELP_TOOLTIP_SEARCH),
	SIGNATURE(LayoutDimension.HELP_TOOLTIP_SIGNATURE_TIP_CENTER, LayoutDimension.HELP_TOOLTIP_SIGNATURE_WIDTH, UiText.HELP_TOOLTIP_SIGNATURE),
	STRIKETHROUGH(LayoutDimension.HELP_TOOLTIP_STRIKETHROUGH_TIP_CENTER, LayoutDimension.HELP_TOOLTIP_STRIKETHROUGH_WIDTH, UiText.HELP_TOOLTIP_STRIKETHROUGH),
	TEXT_BOX(LayoutDimension.HELP_TOOLTIP_TEXTBOX_TIP_CENTER, LayoutDimension.HELP_TOOLTIP_TEXTBOX_WIDTH, UiText.HELP_TOOLTIP_TEXTBOX),
	THUMBNAIL_TOGGLE(LayoutDimension.HELP_TOOLTIP_THUMBNAL_TOGGLE_TIP_CENTER, LayoutDimension.HELP_TOOLTIP_THUMBNAL_TOGGLE_WIDTH, UiText.HELP_TOOLTIP_THUMBNAILS),
	UNDERLINE(LayoutDimension.HELP_TOOLTIP_UNDERLINE_TIP_CENTER, LayoutDimension.HELP_TOOLTIP_UNDERLINE_WIDTH, UiText.HELP_TOOLTIP_UNDERLINE),
	UNDO(LayoutDimension.HELP_TOOLTIP_UNDO_TIP_CENTER, LayoutDimension.HELP_TOOLTIP_UNDO_WIDTH, UiText.HELP_TOOLTIP_UNDO),
	ZOOM_IN(LayoutDimension.HELP_TOOLTIP_ZOOM_IN_TIP_CENTER, LayoutDimension.HELP_TOOLTIP_ZOOM_IN_WIDTH, UiText.HELP_TOOLTIP_ZOOM_IN),
	ZOOM_OUT(LayoutDimension.HELP_TOOLTIP_ZOOM_OUT_TIP_CENTER, LayoutDimension.HELP_TOOLTIP_ZOOM_OUT_WIDTH, UiText.HELP_TOOLTIP_ZOOM_OUT);

	private final LayoutDimension tipCenter;
	private final LayoutDimension width;
	private final UiText meetingText;
	private final UiText resolutionText;
	private final UiText documentText;
	/** Where the help layer last placed this topic's tip, in display coordinates; null while hidden. */
	private Rectangle bounds;

	HelpTopic(LayoutDimension tipCenter, LayoutDimension width, UiText text) {
		this(tipCenter, width, text, text, text);
	}

	HelpTopic(LayoutDimension tipCenter, LayoutDimension width, UiText meetingText, UiText resolutionText, UiText documentText) {
		this.tipCenter = tipCenter;
		this.width = width;
		this.meetingText = meetingText;
		this.resolutionText = resolutionText;
		this.documentText = documentText;
	}

	/** The tooltip for the document the viewer shows. */
	public String tooltip(DocumentViewerData data) {
		if (data == null || data.isAgendaDocument()) {
			return meetingText.getText();
		}
		return (data.isResolutionPage() ? resolutionText : documentText).getText();
	}

	public Rectangle bounds() {
		return bounds;
	}

	/** The help tip for this tool, its arrow on top pointing at the toolbar control. */
	public HelpTooltip createTooltip(ToolbarPanel toolbar) {
		return new HelpTooltip(tipCenter, width);
	}

	/**
	 * Places the tip under the toolbar control that carries this topic's tooltip, in the presenter's
	 * coordinates, and records its display bounds; the tip is hidden while no such control shows.
	 */
	public Locator createLocator(ToolbarPanel toolbar, HelpTooltip tip, PageViewer presenter, DocumentViewerData data) {
		return target -> {
			Control control = toolbar == null ? null : findControl(toolbar.getButtonRow(), tooltip(data));
			if (control == null && toolbar != null) {
				control = findControl(toolbar.getSideArea(), tooltip(data));
			}
			if (control == null || !control.isVisible() || presenter == null || presenter.isDisposed()) {
				target.setVisible(false);
				bounds = null;
				return;
			}
			target.setVisible(true);
			org.eclipse.swt.graphics.Rectangle area = control.getBounds();
			org.eclipse.swt.graphics.Point origin = presenter.toControl(control.getParent().toDisplay(area.x, area.y));
			Rectangle parent = target.getParent().getBounds();
			int x = origin.x + area.width / 2 - tip.getTipPosition();
			int y = Math.max(parent.y, origin.y + area.height);
			Rectangle size = target.getBounds();
			target.setLocation(new Point(x, y));
			org.eclipse.swt.graphics.Point display = presenter.toDisplay(x, y);
			bounds = new Rectangle(display.x, display.y, size.width, size.height);
		};
	}

	private static Control findControl(Composite parent, String tooltip) {
		if (parent == null || parent.isDisposed() || tooltip == null) {
			return null;
		}
		for (Control child : parent.getChildren()) {
			if (tooltip.equals(child.getToolTipText())) {
				return child;
			}
			if (child instanceof Composite) {
				Control found = findControl((Composite) child, tooltip);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
