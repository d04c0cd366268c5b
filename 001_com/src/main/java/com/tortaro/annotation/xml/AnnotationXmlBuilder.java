/*
 * Turns the stored rows of one user's annotations on one document into an AnnotationUploadData
 * grouped by page. findAnnotations selects the rows, and buildDocument sends each row by its type
 * code to a helper that reloads the full table record and converts it to an upload object. When
 * the action is "D" (deleted), the full record is not read and only identity fields are copied
 * across. A failure on one annotation is logged and that annotation is left out, while the
 * remaining rows are still built.
 */
package com.tortaro.annotation.xml;

import com.tortaro.anywherepad.annotation.upload.AnnotationUploadData;
import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.annotation.AnnotationType;
import com.tortaro.anywherepad.annotation2.AnnotationPoint;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.dao.tables.ActionItemTable;
import com.tortaro.anywherepad.dao.tables.AnnotationSignatureTable;
import com.tortaro.anywherepad.dao.tables.Freehand;
import com.tortaro.anywherepad.dao.tables.PostIt;
import com.tortaro.anywherepad.dao.tables.TextAnnotation;
import com.tortaro.anywherepad.dao.tables.UploadedAnnotation;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.network.async.CommonUtils;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.annotation.Coordinate;
import com.tortaro.annotation.FreeHandStroke;
import com.tortaro.annotation.Highlight;
import com.tortaro.annotation.HighlightNote;
import com.tortaro.annotation.Rectangle2;
import com.tortaro.annotation.Signature;
import com.tortaro.annotation.TextBox;
import com.tortaro.constants.ViewerDefaults;
import com.tortaro.database.IndexedParam;
import com.tortaro.database.QueryStatement;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the annotation upload data from the locally stored annotation records.
 */
public class AnnotationXmlBuilder {
	private static final Logger logger = LoggerFactory.getLogger(AnnotationXmlBuilder.class);

	/**
	 * Binds three parameters in order: action item id, server id and creator id. Rows come back
	 * sorted by SEQ, so assignees are added to a note in that order.
	 */
	private static final String assigneeQuery =
		"select ai.ASSIGN_USER_ID, ai.ASSIGN_TO, ai.SEQ, ai.EMAIL, ai.PROMPTED " +
		"from ACTION_ITEM_ASSIGNEE ai " +
		"where ai.ACTION_ITEM_ID = ? and " +
		"      ai.SERVER_ID = ? and " +
		"      ai.CREATE_BY = ? " +
		"order by SEQ ";

	/**
	 * Delegates to the four-argument overload with a limit of -1.
	 */
	public List<UploadedAnnotation> findAnnotations(String serverId, long userId, String documentId) {
		return findAnnotations(serverId, userId, documentId, -1);
	}

	public List<UploadedAnnotation> findAnnotations(final String serverId, final long userId,
	                                                final String documentId, final int limit)
	{
		// The criteria record carries the three filter values, and findAllByFields matches rows on
		// exactly the three column names given, so the limit is the only other setting.
		final UploadedAnnotation criteria = new UploadedAnnotation();
		criteria.setValue("DOCUMENT_ID", documentId);
		criteria.setValue("SERVER_ID", serverId);
		criteria.setValue("CREATE_BY", userId);
		criteria.setLimit(limit);

		return Database.call(connection -> TableRecord.findAllByFields(connection, criteria,
				"DOCUMENT_ID", "SERVER_ID", "CREATE_BY"));
	}

	public AnnotationUploadData buildDocument(List<UploadedAnnotation> annotations,
	                                          String documentId, String serverId, long userId)
	{
		// Each annotation is added to this single document under its PAGE_NO, so rows from many
		// pages end up in one result.
		AnnotationUploadData doc = new AnnotationUploadData(documentId, userId, serverId);
		for (UploadedAnnotation annotation : annotations) {
			final String annotationId = annotation.getStringValue("ANNOTATION_ID");
			final String annotationType  = annotation.getStringValue("ANNOTATION_TYPE");
			final String lastAction  = 	annotation.getStringValue("LAST_ACTION");
			final Integer pageNo = annotation.getInteger("PAGE_NO");
			final String authorName = annotation.getStringValue("AUTHOR_NAME");
			final Long authorId = 	annotation.getLong("AUTHOR_ID");
			final Long rowId = annotation.getLong("ROWID");
			final Integer changeCount = annotation.getInteger("CHANGE_COUNT");

			// The branches compare ANNOTATION_TYPE with each type code. A row whose code matches
			// none of them is skipped without any log entry.
			if (AnnotationType.FREEHAND.getCode().equals(annotationType)) {
				// Each annotation gets its own Database.run or Database.call invocation, so a
				// failure in one does not stop the loop. The freehand, highlight and post-it
				// helpers add to doc themselves and catch their own exceptions.
				Database.run((SqlAction) connection -> {
					addFreehand(doc , connection, annotationId , documentId, serverId,
							userId, lastAction, pageNo, authorId, authorName, changeCount, rowId);
				});
			}
			else if (AnnotationType.HIGHLIGHT.getCode().equals(annotationType)) {
				Database.run((SqlAction) connection -> {
					addHighlight(doc, connection, annotationId , documentId, serverId, 
							userId, lastAction, pageNo, authorId, authorName, changeCount, rowId);
				});
			}
			else if (AnnotationType.POST_IT_ANYWHERE.getCode().equals(annotationType)) {
				Database.run((SqlAction) connection -> {
					addPostIt(doc, connection, annotationId, documentId, serverId,
							userId, lastAction, pageNo, authorId, authorName, changeCount, rowId);
				});
			}
			else if (AnnotationType.SIGNATURE.getCode().equals(annotationType)) {
				// createSignature returns null when loading fails or when a live signature has no
				// image. Either case leaves the signature out of the document.
				Signature sig = Database.call(connection -> {
					return createSignature(connection , annotationId , documentId, serverId,
							pageNo , lastAction, authorName);
				});
				if(sig!=null) {
					doc.addSignature(sig, pageNo);
				}
			}
			else if (AnnotationType.TEXT_BOX.getCode().equals(annotationType)) {
				// Here userId is passed as the login user and authorId as the author, while the
				// signature branch passes neither id.
				TextBox textBox = Database.call(connection -> {
					return createTextBox(connection, annotationId, documentId, serverId,
							pageNo, lastAction, authorId, authorName, userId, changeCount);
				});
				if (textBox != null) {
					doc.addTextBox(textBox, pageNo);
				}
			}
		}

		return doc;
	}

	private static TextBox createTextBox(Connection conn, String annotationId,
	                                     String documentId, String serverId,
	                                     Integer pageNo,  String action, Long authorId,
	                                     String authorName, long loginUserId,
	                                     Integer changeCount)
	{
		// A "D" action means the annotation was deleted. The row is not loaded, and the TextBox is
		// built from the key fields given to the constructor plus the deleted flag.
		boolean deletedFlag = StringUtils.equals("D", action);

		TextAnnotation textAnnotation = new TextAnnotation(documentId, pageNo, annotationId,
				serverId, authorId, authorName, loginUserId, changeCount);
		try {
			if (!deletedFlag) {
				textAnnotation.retrieveByPk(conn);
			}
			TextBox textBox = new TextBox(textAnnotation, deletedFlag);
			textBox.setAction(action);
			return textBox;
		}
		catch (Exception ex) {
			// Any failure is logged and null is returned, which makes buildDocument skip this text
			// box.
			logger.error("Unable to retrieve text box annotation " + annotationId, ex);
		}
		return null;
	}

	private static Signature createSignature(Connection conn, String annotationId,
	                                         String documentId, String serverId,
	                                         Integer pageNo, String action, String authorName)
	{
		AnnotationSignatureTable sig = new AnnotationSignatureTable(documentId, pageNo,
				annotationId, serverId, authorName);
		try {
			// The creator key comes from the logged-in user in AppContext, not from the userId
			// given to buildDocument.
			sig.setValue("CREATE_BY", AppContext.getLoginUser().getUserId());
			if (!StringUtils.equals("D", action)) {
				sig.retrieveByPk(conn);
				// A live signature with a blank SIG_IMG gives null, so no empty signature is
				// uploaded.
				if(StringUtils.isBlank(sig.getSigImg())){
					return null;
				}
			}
			Signature signature = new Signature(sig);
			signature.setAction(action);
			return signature;
		}
		catch (Exception ex) {
			logger.error("Unable to retrieve signature " + annotationId, ex);
		}
		return null;
	}


	private static void addFreehand(AnnotationUploadData doc, Connection conn,
									 String annotationId, String documentId, String serverId ,
									 Long loginUserId , String action, Integer pageNo, Long authorId, String authorName, Integer changeCount, Long rowId) {
		Freehand freehand = new Freehand();
		try {
			// These five values act as the lookup key for retrieveByPk. For a deleted stroke, they
			// are the only values the stroke conversion can read.
			freehand.setValue("ANNOTATION_ID", annotationId);
			freehand.setValue("DOCUMENT_ID", documentId);
			freehand.setValue("SERVER_ID", serverId);
			freehand.setValue("CREATE_BY", loginUserId);
			freehand.setValue("CHANGE_COUNT", changeCount);

			if(!"D".equals(action)){
				freehand.retrieveByPk(conn);
			}

			// authorId is passed in the slot named loginUserId, so the stroke's createBy ends up
			// holding the author id.
			addFreehandRecord(doc , freehand, action, pageNo, authorId, authorName, rowId);
		}
		catch (Exception e) {
			// Logging here drops only this stroke, because buildDocument carries on with the next
			// annotation.
			logger.error("Error occurred in AnnotationXMLGenerator", e);
		}
	}

	private static void addFreehandRecord(AnnotationUploadData doc, Freehand freehand, String action, Integer pageNo,
	                                     long loginUserId, String createByName, Long rowId) {
		doc.addFreehand(toFreehandAnnotation(freehand, action, loginUserId, createByName), pageNo);
	}

	private static FreeHandStroke toFreehandAnnotation(Freehand freehand, String action,
                                                  long loginUserId, String createByName) {
		FreeHandStroke freehandStroke = new FreeHandStroke();
		freehandStroke.setGuid(freehand.getStringValue("ANNOTATION_ID"));
		freehandStroke.setAction(action);
		freehandStroke.setCreateBy(loginUserId);
		freehandStroke.setCreateByName(createByName);
		freehandStroke.setMeetingId(freehand.getStringValue("MEETING_ID"));
		// ANNOTATION_ID, action, creator, MEETING_ID, change count and CREATE_DATE are set even
		// for deleted strokes. For those strokes, the values come only from whatever the unloaded
		// record holds.
		freehandStroke.setChangeCount(freehand.getChangeCount());
		freehandStroke.setAnnotationDate(freehand.getLocalDateTime("CREATE_DATE"));

		// Drawing data such as colour, erase flag, sequence number, points, privacy, size, opacity
		// and system version is copied only for strokes that are not deleted, since only those
		// were loaded.
		if (!"D".equals(action)) {
			freehandStroke.setColor(freehand.getInteger("COLOR"));
			freehandStroke.setEraseInd(freehand.getInteger("ERASE"));
			freehandStroke.setFreeHandId(freehand.getInteger("SEQUENCE_NO"));
			freehandStroke.setPoints(freehand.getStringValue("POINTS"));
			freehandStroke.setPrivateInd(freehand.getInteger("PRIVATE"));
			freehandStroke.setPrivacyMode(freehand.getAnnotModeEnum());
			freehandStroke.setSize(freehand.getStringValue("SIZE"));
			freehandStroke.setOpacity(freehand.getStringValue("OPACITY"));
			freehandStroke.setAnnotSysVersion(freehand.getStringValue("ANNOT_SYS_VERSION"));
		}

		return freehandStroke;
	}

	private static void addHighlight(AnnotationUploadData doc, Connection conn,
									 String annotationId, String documentId, String serverId ,
									 Long loginUserId , String action, Integer pageNo, Long authorId, String authorName, Integer changeCount, Long rowId) {
		com.tortaro.anywherepad.dao.tables.Highlight highlight = new com.tortaro.anywherepad.dao.tables.Highlight();
		try {
			highlight.setValue("ANNOTATION_ID", annotationId);
			highlight.setValue("DOCUMENT_ID", documentId);
			highlight.setValue("SERVER_ID", serverId);
			highlight.setValue("CREATE_BY", loginUserId);
			highlight.setValue("CHANGE_COUNT", changeCount);

			if(!"D".equals(action)){
				highlight.retrieveByPk(conn);
			}

			// As with freehand, authorId fills the createBy of the converted highlight, and
			// authorName fills createByName.
			addHighlightRecord(doc, conn, highlight, action, pageNo, authorId, authorName, rowId);
		}
		catch (Exception e) {
			logger.error("Error occurred in AnnotationXMLGenerator", e);
		}
	}

	private static void addHighlightRecord(AnnotationUploadData doc, Connection conn,
	                                       com.tortaro.anywherepad.dao.tables.Highlight highlight, String action, Integer pageNo,
	                                       long loginUserId, String createByName, Long rowId) {
		addAnnotation(doc, pageNo,
				toHighlightAnnotation(conn, highlight, action, loginUserId, createByName), rowId);
	}

	/**
	 * rowId is accepted but not used, and the highlight is filed under pageNo alone.
	 */
	private static void addAnnotation(AnnotationUploadData doc, int pageNo, 
					Highlight xmlHighlight, Long rowId) {
		doc.addHighlight(xmlHighlight, pageNo);
	}

	private static Highlight toHighlightAnnotation(Connection conn,
                                                      com.tortaro.anywherepad.dao.tables.Highlight highlight,
	                                                  String action, long loginUserId,
	                                                  String createByName) {
		Highlight highlightAnnotation = new Highlight();
		highlightAnnotation.setGuid(highlight.getStringValue("ANNOTATION_ID"));
		highlightAnnotation.setAction(action);
		highlightAnnotation.setCreateBy(loginUserId);
		highlightAnnotation.setCreateByName(createByName);
		highlightAnnotation.setMeetingId(highlight.getStringValue("MEETING_ID"));
		highlightAnnotation.setChangeCount(highlight.getChangeCount());
		highlightAnnotation.setAnnotationDate(highlight.getLocalDateTime("CREATE_DATE"));

		if (!"D".equals(action)) {
			highlightAnnotation.setColor(highlight.getInteger("COLOR"));
			highlightAnnotation.setPrivateInd(highlight.getInteger("PRIVATE"));
			highlightAnnotation.setPrivacyMode(highlight.getAnnotModeEnum());

			// HighlightAnnotation parses the stored HIGHLIGHT_RECTS text into items, starting from
			// the viewer's red colour item. Those items are turned into strings, and the string
			// form of the resulting list becomes the rectangles value.
			HighlightAnnotation highlightAnnot = new HighlightAnnotation(ViewerDefaults.getRedColorItem());
			highlightAnnot.parseRects(highlight.getStringValue("HIGHLIGHT_RECTS"));
			highlightAnnotation.setRectangles(
					CommonUtils.toStringList(highlightAnnot.getAllItems()).toString());

			// A highlight that has a POST_IT_ID gets that post-it as its note. The post-it is
			// looked up with the highlight's own document, server and creator.
			String postItId = highlight.getStringValue("POST_IT_ID");
			if (StringUtils.isNotBlank(postItId)) {
				// loadPostIt throws a RuntimeException if the lookup fails. addHighlight catches
				// it, so the whole highlight is left out.
				PostIt postItNote = loadPostIt(conn, postItId, highlight.getDocumentId(), highlight.getServerId(),
						highlight.getCreateBy(), action);
				highlightAnnotation.setNote(toPostItNote(conn, postItNote));
			}
		}

		return highlightAnnotation;
	}

	/**
	 * A post-it is uploaded as a Highlight whose only rectangle comes from the post-it's LOCATION
	 * point and whose note is the post-it itself.
	 */
	private static void addPostIt(AnnotationUploadData doc, Connection conn,
	                              String guid, String documentId, String serverId,
	                              Long loginUserId,  String action,
	                              Integer pageNo, Long authorId, String authorName, Integer changeCount, Long rowId) {
		try {
			// For a deleted post-it, only ANNOTATION_ID is set on the record. MEETING_ID and
			// CREATE_DATE are read from a record that was never loaded.
			PostIt postIt = loadPostIt(conn, guid, documentId, serverId, loginUserId, action);

			Highlight xmlHighlight = new Highlight();
			xmlHighlight.setGuid(postIt.getStringValue("ANNOTATION_ID"));
			xmlHighlight.setAction(action);
			xmlHighlight.setCreateBy(authorId);
			xmlHighlight.setCreateByName(authorName);
			xmlHighlight.setMeetingId(postIt.getStringValue("MEETING_ID"));
			// The change count comes from the uploaded row, not from the post-it record, unlike
			// the freehand and highlight paths.
			xmlHighlight.setChangeCount(changeCount);
			xmlHighlight.setAnnotationDate(postIt.getLocalDateTime("CREATE_DATE"));

			if (!"D".equals(action)) {
				xmlHighlight.setPrivateInd(postIt.getInteger("PRIVATE"));
				xmlHighlight.setPrivacyMode(postIt.getAnnotModeEnum());
				// toRectangleJson returns null when LOCATION does not match the point pattern or
				// does not split into exactly two numbers.
				xmlHighlight.setRectangles(toRectangleJson(postIt.getStringValue("LOCATION")));
				xmlHighlight.setMeetingId(postIt.getStringValue("MEETING_ID"));
				xmlHighlight.setNote(toPostItNote(conn, postIt));
			}

			addAnnotation(doc, pageNo, xmlHighlight, rowId);
		}
		catch (Exception ex) {
			logger.error("Error in retrieve post it " + guid + " for upload", ex);
		}
	}

	/**
	 * Converts a point stored in the database into a JSON array holding one rectangle
	 * that spans from the negated point to the origin.
	 */
	private static String toRectangleJson(String point) {
		// find() looks for the pattern anywhere in the string, and only capture group 1 is used.
		Matcher matcher = AnnotationPoint.POINT_PATTERN.matcher(point);
		if (matcher.find()) {
			String allNumbers = matcher.group(1);
			// For example, if group 1 is "12.5, 40", the split gives "12.5" and " 40". After
			// trimming and negating, the rectangle spans (-12.5, -40) to (0, 0), and the result is
			// that rectangle's text wrapped as ["..."].
			String coords[] = allNumbers.split(",");

			if (coords.length == 2) {
				Rectangle2 rectangle = new Rectangle2(new Coordinate(new BigDecimal("-" + coords[0].trim()),
				                                                   new BigDecimal("-" + coords[1].trim())),
				                                    new Coordinate(new BigDecimal(0), new BigDecimal(0)));
				return "[\"" + rectangle.toString() + "\"]";
			}
		}

		return null;
	}

	private static PostIt loadPostIt(Connection conn, String guid, String documentId,
	                                 String serverId, Long loginUserId, String action)  {
		PostIt postIt = new PostIt();
		postIt.setValue("ANNOTATION_ID", guid);

		// For a deleted post-it, nothing is read from the database, and only ANNOTATION_ID is set
		// on the returned record.
		if (!"D".equals(action)) {
			postIt.setValue("ANNOTATION_ID", guid);
			postIt.setValue("DOCUMENT_ID", documentId);
			postIt.setValue("SERVER_ID", serverId);
			postIt.setValue("CREATE_BY", loginUserId);

			try {
				postIt.retrieveByPk(conn);
			}
			catch (Exception e) {
				// A checked failure is wrapped in an unchecked exception. This lets callers inside
				// the conversion chain pass it up to the add methods, which catch it.
				throw new RuntimeException("Unable to retrieve post it " + guid, e);
			}
		}

		return postIt;
	}

	private static HighlightNote toPostItNote(Connection conn, PostIt postIt) {
		HighlightNote note = new HighlightNote();
		note.setNote(postIt.getStringValue("MESSAGE"));

		// CREATE_DATE is optional, and the post date in milliseconds is set only when a timestamp
		// is present.
		Timestamp postDate = postIt.getTimestamp("CREATE_DATE");
		if (postDate != null) {
			note.setPostDateMillis(postDate.getTime());
		}
		note.setImportantInd(postIt.getInteger("IMPORTANT_IND"));

		// This LAST_MOD_BY from the post-it is a default. addAssignments replaces it when the
		// linked action item has a non-empty LAST_MOD_BY.
		note.setLastModBy(postIt.getStringValue("LAST_MOD_BY"));
		addAssignments(conn, note, postIt.getStringValue("ACTION_ITEM_ID"));

		return note;
	}

	private static void addAssignments(Connection conn, HighlightNote note, String actionItemId) {
		// populate the assignee fields
		String assignTo = "";
		String assignUserId = "";
		String assignEmail = "";
		String dueDt = "";
		String status = "";
		String complDt = "";
		String lastModBy = "";
		String hasCF = "";
		String reminderDays = "";
		String oldPromptedFlag = "";
		String assignPrompted = "";

		ActionItemTable actionItem = new ActionItemTable();
		actionItem.setValue("ACTION_ITEM_ID", actionItemId);
		// The action item is keyed by the logged-in user's server and user id from AppContext, not
		// by the document's server or the annotation's author.
		actionItem.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());
		actionItem.setValue("CREATE_BY", AppContext.getLoginUser().getUserId());
		// The exists check comes first, so a missing action item leaves the empty defaults in
		// place instead of failing on retrieveByPk.
		if (actionItem.exists(conn)) {
			actionItem.retrieveByPk(conn);

			assignTo = actionItem.getStringValue("ASSIGN_TO");
			assignUserId = actionItem.getStringValue("ASSIGN_USER_ID");
			assignEmail = actionItem.getStringValue("ASSIGN_EMAIL");
			dueDt = actionItem.getStringValue("DUE_DT");
			status = actionItem.getStringValue("STATUS");
			complDt = actionItem.getStringValue("COMPL_DT");
			lastModBy = actionItem.getStringValue("LAST_MOD_BY");
			hasCF = actionItem.getStringValue("HAS_CF");
			reminderDays = actionItem.getStringValue("REMINDER_DAYS");
			oldPromptedFlag = actionItem.getStringValue("ASSIGN_EMAIL");
			assignPrompted = actionItem.getStringValue("ASSIGN_PROMPTED");
		}

		note.setAssignUserId(assignUserId);
		// A named assignee and a free-form one are mutually exclusive. When ASSIGN_USER_ID is set,
		// the name and email are blanked, and the receiver is expected to use the user id alone.
		if (StringUtils.isBlank(assignUserId)) {
			note.setAssignTo(assignTo);
			note.setAssignEmail(assignEmail);
		} else {
			note.setAssignTo("");
			note.setAssignEmail("");
		}
		note.setDueDt(dueDt);
		note.setStatus(status);
		note.setComplDt(complDt);

		// An empty or null action item LAST_MOD_BY keeps the value already taken from the post-it.
		if (!StringUtils.isEmpty(lastModBy)){
			note.setLastModBy(lastModBy);
		}
		note.setHasCF(hasCF);
		note.setReminderDays(reminderDays);

		note.setAssignPrompted(assignPrompted);

		// The extra assignees are loaded last. A SQL failure here is logged, and the note keeps
		// its single-assignee fields, so it is still uploaded.
		try {
			addAssignees(conn, note, actionItemId);
		}
		catch (SQLException e) {
			logger.error("Fail to include the other assignees", e);
		}
	}

	@SneakyThrows
	private static void addAssignees(Connection conn, HighlightNote note, String actionItemId)
			throws SQLException
	{
		// IndexedParam positions 1 to 3 match the three placeholders in assigneeQuery. The types
		// are VARCHAR for the ids and server, and INTEGER for the creator.
		ArrayList<IndexedParam> params = new ArrayList<>();
		try (QueryStatement query = new QueryStatement(conn)) {
			query.setSql(assigneeQuery);
			params.add(new IndexedParam(1, actionItemId, Types.VARCHAR));
			params.add(new IndexedParam(2, AppContext.getLoginUser().getServerId(), Types.VARCHAR));
			params.add(new IndexedParam(3, AppContext.getLoginUser().getUserId(), Types.INTEGER));
			query.setParams(params);

			// Both the statement and the result set are opened in try-with-resources, so they are
			// closed even when reading a row fails.
			try (ResultSet result = query.executeQuery()) {
				while (result.next()) {
					// The numbers match the SELECT order: 1 is ASSIGN_USER_ID, 2 is ASSIGN_TO, 4
					// is EMAIL and 5 is PROMPTED. Column 3 (SEQ) is not read.
					String assignUserId = result.getString(1);
					Attendee assignee = new Attendee();
					assignee.setId(assignUserId);
					// Each assignee follows the same rule as the primary one: the name and email
					// are kept only when there is no user id.
					if (StringUtils.isBlank(assignUserId)) {
						assignee.setName(result.getString(2));
						assignee.setEmail(result.getString(4));
					} else {
						assignee.setName("");
						assignee.setEmail("");
					}
					// The prompted flag is copied for every row, whether or not the assignee has a
					// user id.
					assignee.setPrompted(result.getString(5));
					note.addAssignee(assignee);
				}
			}
		}
	}
}
