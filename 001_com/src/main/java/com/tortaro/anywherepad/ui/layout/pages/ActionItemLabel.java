/*
 * Builds an action-item caption from an assignee clause and a due-date clause and shows it in a
 * wrapping label. When the caption exceeds its line limit, wrapText keeps the due clause whole and
 * trims the assignee clause so that its last line still fits beside the start of the due text.
 */
package com.tortaro.anywherepad.ui.layout.pages;

import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.L.widgets.WrappingLabel;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.text.wrap.SwtTextMeasurer;
import com.tortaro.text.wrap.TextWrapper2;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Font;

public class ActionItemLabel extends WrappingLabel {

	private final String assigneeText;
	private final String dueText;

	/**
	 * otherAssignees is read only when assignee is non-blank, and in that case it must not be
	 * null.
	 */
	public ActionItemLabel(Font font, String assignee, List<Attendee> otherAssignees, String dueOnDate) {
		super("", SwtUiUtils.deriveFontWithStyle(font, 2), 2, -1);

		if (!StringUtils.isBlank(assignee)) {
			final StringBuilder builder = new StringBuilder();
			builder.append(UiText.MINUTES_TOOL_ACTION_ITEM_ASSIGNED_TO.getText()).append(AppConstants.WHITESPACE_TOKEN).append(assignee);
			for (Attendee att : otherAssignees) {
				builder.append(AppConstants.COMMA_TOKEN).append(AppConstants.WHITESPACE_TOKEN).append(att.getName());
			}
			assigneeText = builder.toString();
		} else {
			assigneeText = "";
		}

		if (StringUtils.isNotBlank(dueOnDate)) {
			// The due label gets a leading space only when it follows an assignee clause; when it
			// stands alone, a different label starts the text.
			String verb = AppConstants.WHITESPACE_TOKEN + UiText.MINUTES_TOOL_ACTION_ITEM_DUE_ON.getText();
			if (StringUtils.isBlank(assignee)) {
				verb = UiText.MINUTES_TOOL_ACTION_ITEM_DUE_ON2.getText();
			}
			dueText = verb + AppConstants.WHITESPACE_TOKEN + dueOnDate;
		} else {
			dueText = "";
		}

		setText(assigneeText + dueText);
	}

	@Override
	protected String wrapText(String text) {
		final int maxWidth = getMaxWidth();
		if (maxWidth == -1) {
			return super.wrapText(text);
		}

		String textToWrap = text;
		// getIndent serves as the line limit here; a value of zero or less turns truncation off.
		final int requestedLines = getIndent();
		final int contentBoxWidth = maxWidth - getPadding();

		final TextWrapper2 wrapper = TextWrapper2.createSWT(getFont(), contentBoxWidth).build();
		final List<String> rs = wrapper.wrapToLines(text);
		if (!(requestedLines <= 0 || rs.size() <= requestedLines || StringUtils.isEmpty(assigneeText) || StringUtils.isEmpty(dueText))) {
			final SwtTextMeasurer measurer = new SwtTextMeasurer(getFont());
			final List<String> dueLines = wrapper.wrapToLines(dueText);
			final int dueLinesSize = dueLines.size();
			// This is the width left beside the first line of the due clause: the full due width
			// if the clause fits on one line, otherwise the width of its first wrapped line.
			final int remainingWidth = contentBoxWidth - (dueLinesSize > 1 ? measurer.measure(dueLines.get(0)) : measurer.measure(dueText));

			if (dueLinesSize > requestedLines) {
				return super.wrapText(AppConstants.ELLIPSIS_TOKEN + dueText);
			}

			// The extra one is there because the last assignee line shares a line with the due
			// text; e.g. a limit of 3 and a one-line due clause keep 3 assignee lines.
			final int remainingLines = requestedLines - dueLinesSize + 1;
			final List<String> assigneeLines = wrapper.wrapToLines(assigneeText);
			final List<String> lines;
			if (assigneeLines.size() > remainingLines) {
				lines = assigneeLines.subList(0, remainingLines);
			} else {
				lines = assigneeLines;
			}

			final Iterator<String> it = lines.iterator();
			final StringBuilder builder = new StringBuilder();
			int offset = 0;
			// The loop leaves offset at the end of the second-to-last kept line, so only the last
			// line is refitted to remainingWidth below.
			while (it.hasNext()) {
				final String line = StringUtils.defaultString(it.next());
				if (it.hasNext()) {
					offset = assigneeText.indexOf(line, offset) + line.length();
				}
			}

			builder.append(assigneeText.substring(0, offset));
			builder.append(TextWrapper2.createSWT(getFont(), remainingWidth).maxLines(1).build().wrap(assigneeText.substring(offset)));
			textToWrap = builder.toString() + dueText;
		}

		return super.wrapText(textToWrap);
	}
}
