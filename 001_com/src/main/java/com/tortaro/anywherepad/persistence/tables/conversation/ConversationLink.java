package com.tortaro.anywherepad.persistence.tables.conversation;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.conversations.net.rpc.api.AnnotationRectangle;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationCrudNotification;

/**
 * Where a conversation is attached: its meeting (subscription), document page, position,
 * highlighted rectangles and colour, agenda item and post-it.
 */
public class ConversationLink extends ConversationRecord {
	public static final String TABLE_NAME = "CONVERSATION_LINK";
	public static final String MEETING_ID = "MEETING_ID";
	public static final String MEETING_TYPE = "MEETING_TYPE";
	public static final String SUBSCRIPTION_ID = "SUBSCRIPTION_ID";
	public static final String MTG_AGENDA_ID = "MTG_AGENDA_ID";
	public static final String DOC_ID = "DOC_ID";
	public static final String FILE_PAGE_NUMBER = "FILE_PAGE_NUMBER";
	public static final String CONV_X_LOCATION = "CONV_X_LOCATION";
	public static final String CONV_Y_LOCATION = "CONV_Y_LOCATION";
	public static final String HIGHLIGHT_RECT = "HIGHLIGHT_RECT";
	public static final String ANNOTATION_COLOR = "ANNOTATION_COLOR";
	public static final String HIGHLIGHT_ID = "HIGHLIGHT_ID";
	public static final String POST_IT_ID = "POST_IT_ID";
	public static final String POST_IT_QUOTED_MSG = "POST_IT_QUOTED_MSG";
	/** The conversation's metadata property (ConversationInsertParams.setProp) naming its agenda item. */
	public static final String AGENDA_ID_PROP = "agenda_id";

	@Override
	public void defineFields() {
		defineKeyFields();
		setFieldType(MEETING_ID, Types.VARCHAR);
		setFieldType(MEETING_TYPE, Types.VARCHAR);
		setFieldType(SUBSCRIPTION_ID, Types.VARCHAR);
		setFieldType(MTG_AGENDA_ID, Types.VARCHAR);
		setFieldType(DOC_ID, Types.VARCHAR);
		setFieldType(FILE_PAGE_NUMBER, Types.INTEGER);
		setFieldType(CONV_X_LOCATION, Types.INTEGER);
		setFieldType(CONV_Y_LOCATION, Types.INTEGER);
		setFieldType(HIGHLIGHT_RECT, Types.VARCHAR);
		setFieldType(ANNOTATION_COLOR, Types.VARCHAR);
		setFieldType(HIGHLIGHT_ID, Types.VARCHAR);
		setFieldType(POST_IT_ID, Types.VARCHAR);
		setFieldType(POST_IT_QUOTED_MSG, Types.VARCHAR);
		addPKFields(CONV_ID, SERVER_ID, CREATE_BY);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/** Copies where the conversation is attached from a server notification (keys aside). */
	public void fromNotification(ConversationCrudNotification n) {
		setValueTracked(CONV_ID, n.conv_id, true);
		setValueTracked(MEETING_ID, n.meeting_id, true);
		setValueTracked(MEETING_TYPE, n.meeting_type, true);
		setValueTracked(MTG_AGENDA_ID, n.getPropString(AGENDA_ID_PROP), true);
		setValueTracked(DOC_ID, n.doc_id, true);
		setValueTracked(FILE_PAGE_NUMBER, n.page_no, true);
		setValueTracked(HIGHLIGHT_ID, n.highlight_id, true);
		if (n.annotation_location != null) {
			setHighlights(n.annotation_color, n.annotation_location);
		}
		AnnotationRectangle first = n.annotation_location == null || n.annotation_location.isEmpty() ? null : n.annotation_location.get(0);
		setValueTracked(CONV_X_LOCATION, first == null ? 0 : first.x, true);
		setValueTracked(CONV_Y_LOCATION, first == null ? 0 : first.y + first.height / 2, true);
	}

	/** Fills a new link from a conversation created on this device, in the given subscription. */
	public void fromConversation(Conversation conv, String subscriptionId) {
		setValueTracked(SUBSCRIPTION_ID, subscriptionId, true);
		setValueTracked(MEETING_ID, subscriptionId, true);
		setValueTracked(MTG_AGENDA_ID, conv.getAgendaId(), true);
		setValueTracked(DOC_ID, conv.getDocId(), true);
		setValueTracked(FILE_PAGE_NUMBER, conv.getPageNo(), true);
		setValueTracked(CONV_X_LOCATION, conv.getPointX(), true);
		setValueTracked(CONV_Y_LOCATION, conv.getPointY(), true);
		setValueTracked(POST_IT_ID, conv.getNote(), true);
		setValueTracked(POST_IT_QUOTED_MSG, conv.getTag(), true);
		setHighlights(conv.getColor(), conv.getAnnotations());
	}

	/** Stores the colour and the rectangles, each as "{{x, y}, {w, h}}". */
	public void setHighlights(String color, List<AnnotationRectangle> rectangles) {
		setValueTracked(ANNOTATION_COLOR, color, true);
		StringBuilder sb = new StringBuilder();
		if (rectangles != null) {
			for (AnnotationRectangle r : rectangles) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append("{{").append(r.x).append(", ").append(r.y).append("}, {").append(r.width).append(", ")
						.append(r.height).append("}}");
			}
		}
		setValueTracked(HIGHLIGHT_RECT, sb.toString(), true);
	}

	public List<HighlightRect> getHighlightRects() {
		List<AnnotationRectangle> rects = ConversationSessions.parseAnnotationRectangles(getStringValue(HIGHLIGHT_RECT));
		return rects == null ? new ArrayList<>() : ConversationSessions.parseAnnotationRectangles(rects);
	}

	public String getConversationId() {
		return getStringValue(CONV_ID);
	}
}
