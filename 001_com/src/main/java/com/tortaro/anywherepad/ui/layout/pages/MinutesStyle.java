package com.tortaro.anywherepad.ui.layout.pages;

import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Font;

/**
 * Spacing, font and icons of the rows of the minutes pages (notes, action items and votes under
 * each agenda item).
 */
final class MinutesStyle {

	static final int MARGIN_WIDTH = Messages.getIntValue("minutes_tool.item.margin_width");
	static final int CONTENT_VERTICAL_SPACING = Messages.getIntValue("minutes_tool.item.content_vertical_spacing");
	static final int AGENDA_HEADER_HORIZONTAL_SPACING = Messages.getIntValue("minutes_tool.agenda_header.horizontal_spacing");
	static final int ITEM_VERTICAL_SPACING = Messages.getIntValue("minutes_tool.item.vertical_spacing");
	static final int ITEM_BORDER_WIDTH = Messages.getIntValue("minutes_tool.item.border_width");
	static final int ITEM_CONTENT_MARGIN = Messages.getIntValue("minutes_tool.item.content_margin");
	static final int ITEM_CONTENT_HORIZONTAL_SPACING = Messages.getIntValue("minutes_tool.item.content_horizontal_spacing");
	static final int ITEM_ICON_SIZE = Messages.getIntValue("minutes_tool.item.icon_size");
	static final int COPY_ICON_SIZE = Messages.getIntValue("minutes_tool.item.copy_icon_size");

	static final Font TEXT_FONT = SwtUiUtils.getBodyFont();

	static final ImageResource NOTES_PRIVATE_ICON = new ImageResource("minutes_notes_private.png");
	static final ImageResource NOTES_SHARED_ICON = new ImageResource("minutes_notes_shared.png");
	static final ImageResource ACTION_ITEM_PRIVATE_ICON = new ImageResource("minutes_action_item_private.png");
	static final ImageResource ACTION_ITEM_SHARED_ICON = new ImageResource("minutes_action_item_shared.png");
	static final ImageResource VOTE_ITEM_ICON = new ImageResource("minutes_vote_item.png");
	static final ImageResource COPY_NOTE_ICON = new ImageResource("minutes_copy_note.png");

	private MinutesStyle() {
	}
}
