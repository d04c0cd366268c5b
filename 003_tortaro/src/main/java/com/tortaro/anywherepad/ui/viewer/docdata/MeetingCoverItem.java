package com.tortaro.anywherepad.ui.viewer.docdata;

import java.awt.Color;
import java.awt.Font;

import lombok.Data;

/**
 * One thing drawn on a generated meeting cover page: a text (or, when line is set, a separator
 * line) at x/y in a font and colour, with an optional icon.
 */
@Data
public class MeetingCoverItem {
	private final String text;
	private final int x;
	private final int y;
	private final Font font;
	private final String iconPath;
	private final Color color;
	private boolean line;
}
