/*
 * Builds the XML payload of pending annotation changes for one document. Queue rows in
 * UPLOAD_DOCUMENT_ANNOTATION for the document, server and creator are read and dispatched by type.
 * Each row's annotation record is loaded unless the row records a deletion, then converted into a
 * FreeHandStroke or Highlight grouped by page number. Post-it notes travel as highlights carrying
 * a Note, so there are only two page maps, plus a list of the pages touched. Velocity renders
 * these through a classpath template, and null is returned when no row produced anything.
 */
package com.tortaro.owlpad.dms.annot.xml.generator;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.dao.ActiveSQLiteRecord;
import com.tortaro.anywherepad.db.record.FreehandAnnotationRecord;
import com.tortaro.anywherepad.db.record.HighlightAnnotationRecord;
import com.tortaro.anywherepad.db.record.PostItAnnotationRecord;
import com.tortaro.anywherepad.db.record.UploadDocumentAnnotationRecord;
import com.tortaro.anywherepad.network.utils.NetworkUtils;
import com.tortaro.owlpad.annotations.PadAnnotation;
import com.tortaro.owlpad.annotations.freehand.data.FreehandPoint;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.constant.OwlPadUIConst;
import com.tortaro.owlpad.dms.annot.FreeHandStroke;
import com.tortaro.owlpad.dms.annot.Highlight;
import com.tortaro.owlpad.dms.annot.Note;
import com.tortaro.owlpad.dms.annot.Point;
import com.tortaro.owlpad.dms.annot.Rectangle;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

public class AnnotationXMLGenerator {

	private final static Log logger = LogFactory
		.getLog( AnnotationXMLGenerator.class );

	/**
	 * Generates an XML based on changes done on annotations
	 */
	public static String
	generateDMSAnnotationXML( Connection conn, String documentId ) {
		// Server id and creator select which queue rows belong to this login; the same pair keys
		// every record lookup below.
		String serverId = AnywherePadEngine.getLoginUser()
			.getServerId();
		long createBy = Long.valueOf( AnywherePadEngine
			.getDmsInternalUserId() ).longValue();
		// get annotations queued for upload
		Map<Integer, ArrayList<FreeHandStroke>> freehandAnnotations = new HashMap<Integer, ArrayList<FreeHandStroke>>();
		// Both maps are keyed by page number. The list records each page once, in the order pages
		// are first met, and addPageNo fills it whenever either map gains an entry.
		Map<Integer, ArrayList<Highlight>> highlightAnnotations = new HashMap<Integer, ArrayList<Highlight>>();
		List<Integer> pagesWithAnnotations = new ArrayList<Integer>();

		retrieveAnnotationsForUpload( freehandAnnotations,
		                              highlightAnnotations, pagesWithAnnotations, conn,
		                              documentId, serverId, createBy );

		// Post-its are stored in the highlight map, so a document whose only changes are notes
		// still produces XML; a null result here is what the uploader treats as nothing to send.
		if ( freehandAnnotations.isEmpty()
			&& highlightAnnotations.isEmpty() ) {

			return null;

		} else {

			return generateXMLForUpload( documentId,
			                             freehandAnnotations, highlightAnnotations,
			                             pagesWithAnnotations );
		}
	}

	/**
	 * Convenience overload that opens its own connection and closes it afterwards, even when
	 * generation throws.
	 */
	public static String generateDMSAnnotationXML( String documentId )
		throws SQLException {
		Connection conn = ConnectionManager.getConnection();

		try {
			return generateDMSAnnotationXML( conn, documentId );
		} finally {
			conn.close();
		}
	}

	/**
	 * retrieve annotations
	 */
	private static void retrieveAnnotationsForUpload(
	                                                 Map<Integer, ArrayList<FreeHandStroke>> freehandAnnotations,
	                                                 Map<Integer, ArrayList<Highlight>> highlightAnnotations,
	                                                 List<Integer> pagesWithAnnotations, Connection conn,
	                                                 String documentId, String serverId, long createBy ) {
		// Loads every queue row matching the three key fields and routes it by ANNOTATION_TYPE;
		// rows whose type is none of freehand, highlight or post-it are skipped without notice.
		// The author id and name from each row become the creator written into the XML.
		UploadDocumentAnnotationRecord rec = new UploadDocumentAnnotationRecord();

		rec.setField( "DOCUMENT_ID", documentId );
		rec.setField( "SERVER_ID", serverId );
		rec.setField( "CREATE_BY", createBy );
		List<UploadDocumentAnnotationRecord> annotsForUploadRecs = ActiveSQLiteRecord
			.retrieveListByFields( conn, rec, "DOCUMENT_ID",
			                       "SERVER_ID", "CREATE_BY" );

		for ( UploadDocumentAnnotationRecord annot : annotsForUploadRecs ) {
			String annotId = annot.getString( "ANNOTATION_ID" );
			String annotType = annot.getString( "ANNOTATION_TYPE" );
			String lastAction = annot.getString( "LAST_ACTION" );
			Integer pageNo = annot.getInteger( "PAGE_NO" );
			String authorName = annot.getString( "AUTHOR_NAME" );
			Long authorId = annot.getLong( "AUTHOR_ID" );
			Integer changeCount = annot.getInteger( "CHANGE_COUNT" );

			if ( PadAnnotation.PadAnnotationType.FREEHAND.getTypeStr()
				.equals( annotType ) ) {

				retrieveFreehandAnnotation( freehandAnnotations,
				                            pagesWithAnnotations, conn, annotId, documentId, serverId,
				                            createBy, lastAction, pageNo, authorId, authorName,
				                            changeCount );

			} else if ( PadAnnotation.PadAnnotationType.HIGHLIGHT.getTypeStr()
				.equals( annotType ) ) {

				retrieveHighlightAnnotation( highlightAnnotations,
				                             pagesWithAnnotations, conn, annotId, documentId,
				                             serverId, createBy, lastAction, pageNo, authorId,
				                             authorName, changeCount );

			} else if ( PadAnnotation.PadAnnotationType.POST_IT_ANYWHERE
				.getTypeStr().equals( annotType ) ) {

				retrievePostItAnnotation( highlightAnnotations,
				                          pagesWithAnnotations, conn, annotId, documentId,
				                          serverId, createBy, lastAction, pageNo, authorId,
				                          authorName, changeCount );

			}
		}
	}

	/**
	 * Keys the freehand record by annotation, document, server, creator and change count, loads it
	 * for any action other than "D", and appends the converted stroke under its page. Any
	 * exception is wrapped in a RuntimeException that aborts the whole document. That includes a
	 * null LAST_ACTION or a null AUTHOR_ID unboxed into addFreehandStroke's long parameter.
	 */
	private static void retrieveFreehandAnnotation(
	                                               Map<Integer, ArrayList<FreeHandStroke>> freehandAnnotations,
	                                               List<Integer> pagesWithAnnotations, Connection conn,
	                                               String annotationId, String documentId, String serverId,
	                                               Long createBy, String lastAction, Integer pageNo,
	                                               Long authorId, String authorName, Integer changeCount ) {
		FreehandAnnotationRecord rec = new FreehandAnnotationRecord();

		try {
			rec.setField( "ANNOTATION_ID", annotationId );
			rec.setField( "DOCUMENT_ID", documentId );
			rec.setField( "SERVER_ID", serverId );
			rec.setField( "CREATE_BY", createBy );
			rec.setField( "CHANGE_COUNT", changeCount );

			// A "D" row describes a deletion, so the record is not read and only the key fields
			// set above are available for conversion.
			if ( !lastAction.equals( "D" ) ) {
				rec.retrieve( conn );
			}

			addFreehandStroke( freehandAnnotations,
			                   pagesWithAnnotations, rec, lastAction, pageNo, authorId,
			                   authorName );
		} catch ( Exception e ) {
			logger.debug( "Error occurred in AnnotationXMLGenerator",
			              e );
			throw new RuntimeException( "Error occurred in AnnotationXMLGenerator", e );
		}
	}

	private static void addFreehandStroke(
	                                      Map<Integer, ArrayList<FreeHandStroke>> freehandAnnotations,
	                                      List<Integer> pagesWithAnnotations,
	                                      FreehandAnnotationRecord rec, String lastAction,
	                                      Integer pageNo, long createBy, String createByName ) {
		// Creates the page's list on first use; strokes then keep the order of the queue rows.
		if ( !freehandAnnotations.containsKey( pageNo ) ) {
			freehandAnnotations.put( pageNo,
			                         new ArrayList<FreeHandStroke>() );
		}

		freehandAnnotations
			.get( pageNo )
			.add(
			      convertFreehandRecordToXMLData( rec, lastAction, createBy,
			                                      createByName ) );
		addPageNo( pagesWithAnnotations, pageNo );
	}

	/**
	 * Every stroke carries the identity fields: guid, action, creator, meeting and change count.
	 * Drawing data (colour, erase flag, sequence number, points, private flag) is copied only when
	 * the action is not "D". A null SEQUENCE_NO makes the intValue() call throw.
	 */
	private static FreeHandStroke convertFreehandRecordToXMLData(
	                                                             FreehandAnnotationRecord rec, String lastAction,
	                                                             long createBy, String createByName ) {
		FreeHandStroke freehand = new FreeHandStroke();

		freehand.setGuid( rec.getString( "ANNOTATION_ID" ) );
		freehand.setAction( lastAction );
		freehand.setCreateBy( createBy );
		freehand.setCreateByName( createByName );
		freehand.setMeetingId( rec.getString( "MEETING_ID" ) );
		freehand.setChangeCount( rec.getChangeCount() );

		if ( !lastAction.equals( "D" ) ) {
			freehand.setColor( rec.getInteger( "COLOR" ) );
			freehand.setEraseInd( rec.getInteger( "ERASE" ) );
			freehand
				.setFreeHandId( rec.getInteger( "SEQUENCE_NO" )
				                   .intValue() );
			freehand.setPoints( rec.getString( "POINTS" ) );
			freehand.setPrivateInd( rec.getInteger( "PRIVATE" ) );
		}

		return freehand;
	}

	/**
	 * Uses the same keying and "D" rule as the freehand path, but a loaded highlight may also pull
	 * its linked post-it note from the database.
	 */
	private static void retrieveHighlightAnnotation(
	                                                Map<Integer, ArrayList<Highlight>> highlightAnnotations,
	                                                List<Integer> pagesWithAnnotations, Connection conn,
	                                                String annotationId, String documentId, String serverId,
	                                                Long createBy, String lastAction, Integer pageNo,
	                                                Long authorId, String authorName, Integer changeCount ) {
		HighlightAnnotationRecord rec = new HighlightAnnotationRecord();

		try {
			rec.setField( "ANNOTATION_ID", annotationId );
			rec.setField( "DOCUMENT_ID", documentId );
			rec.setField( "SERVER_ID", serverId );
			rec.setField( "CREATE_BY", createBy );
			rec.setField( "CHANGE_COUNT", changeCount );

			if ( !lastAction.equals( "D" ) ) {
				rec.retrieve( conn );
			}

			// Throws NullPointerException for a null author id; the catch below logs it and
			// rethrows, aborting generation.
			addHighlight( highlightAnnotations,
			              pagesWithAnnotations, conn, rec, lastAction, pageNo,
			              authorId.longValue(), authorName );
		} catch ( Exception e ) {
			logger.debug( "Error occurred in AnnotationXMLGenerator",
			              e );
			throw new RuntimeException( "Error occurred in AnnotationXMLGenerator", e );
		}
	}

	/**
	 * Unboxes the page number and converts the record before delegating to the shared
	 * page-bucketing overload.
	 */
	private static void addHighlight(
	                                 Map<Integer, ArrayList<Highlight>> highlightAnnotations,
	                                 List<Integer> pagesWithAnnotations,
	                                 Connection conn, HighlightAnnotationRecord rec,
	                                 String lastAction, Integer pageNo, long createBy,
	                                 String createByName ) {

		addHighlight(
		              highlightAnnotations,
		              pagesWithAnnotations,
		              pageNo.intValue(),
		              convertHighlightRecordToXMLData( conn, rec, lastAction,
		                                               createBy, createByName ) );
	}

	/**
	 * Shared by real highlights and by post-its turned into dummy highlights, so both land in the
	 * same per-page list.
	 */
	private static void addHighlight(
	                                 Map<Integer, ArrayList<Highlight>> highlightAnnotations,
	                                 List<Integer> pagesWithAnnotations, int pageNo,
	                                 Highlight dummyHighlight ) {
		if ( !highlightAnnotations.containsKey( pageNo ) ) {
			highlightAnnotations
				.put( pageNo, new ArrayList<Highlight>() );
		}

		highlightAnnotations.get( pageNo ).add( dummyHighlight );
		addPageNo( pagesWithAnnotations, pageNo );
	}

	private static Highlight convertHighlightRecordToXMLData(
	                                                         Connection conn, HighlightAnnotationRecord rec,
	                                                         String lastAction, long createBy, String createByName ) {
		Highlight highlight = new Highlight();

		highlight.setGuid( rec.getString( "ANNOTATION_ID" ) );
		highlight.setAction( lastAction );
		highlight.setCreateBy( createBy );
		highlight.setCreateByName( createByName );
		highlight.setMeetingId( rec.getString( "MEETING_ID" ) );
		highlight.setChangeCount( rec.getChangeCount() );

		if ( !lastAction.equals( "D" ) ) {
			highlight.setColor( rec.getInteger( "COLOR" ) );
			highlight.setPrivateInd( rec.getInteger( "PRIVATE" ) );

			// PadHighlightAnnotation is used here to parse the stored HIGHLIGHT_RECTS string into
			// highlight boxes, which NetworkUtils converts into the XML text stored as the
			// rectangles.
			PadHighlightAnnotation p = new PadHighlightAnnotation(
			                                                       OwlPadUIConst.DEFAULT_COLOR );
			p.setRectangles( rec.getString( "HIGHLIGHT_RECTS" ) );

			highlight.setRectangles( NetworkUtils
				.convertHighlightBoxesToXML(
				                             p.getHighlights() )
				.toString() );

			// set Post It text if exists
			String postItId = rec.getString( "POST_IT_ID" );
			// A highlight with a POST_IT_ID gets that note loaded using the highlight's own
			// document, server and user id, and attached as its Note. This branch runs only for
			// non-"D" actions, so retrieveNote always does a full lookup here.
			if ( postItId != null ) {
				highlight
					.setNote( convertPostItRecordToXMLData( retrieveNote(
					                                                     conn, postItId,
					                                                     rec.getDocumentId(),
					                                                     rec.getServerId(),
					                                                     rec.getUserId(),
					                                                     lastAction ) ) );

			}
		}

		return highlight;
	}

	/**
	 * Turns a queued post-it into a highlight so the server receives it through the highlight
	 * list. Creator and change count come from the queue row. For a "D" row the note is not read,
	 * so of the record's fields only the guid from ANNOTATION_ID is set.
	 */
	private static void retrievePostItAnnotation(
	                                             Map<Integer, ArrayList<Highlight>> highlightAnnotations,
	                                             List<Integer> pagesWithAnnotations, Connection conn,
	                                             String annotationId, String documentId, String serverId,
	                                             Long createBy, String lastAction, Integer pageNo,
	                                             Long authorId, String authorName, Integer changeCount ) {

		PostItAnnotationRecord rec = retrieveNote( conn,
		                                           annotationId, documentId, serverId, createBy,
		                                           lastAction );

		// Post it annotation will be filtered out and converted into a dummy
		// highlight
		Highlight dummyHighlight = new Highlight();
		dummyHighlight.setGuid( rec.getString( "ANNOTATION_ID" ) );
		dummyHighlight.setAction( lastAction );
		dummyHighlight.setCreateBy( authorId );
		dummyHighlight.setCreateByName( authorName );
		dummyHighlight.setMeetingId( rec.getString( "MEETING_ID" ) );
		dummyHighlight.setChangeCount( changeCount );

		if ( !lastAction.equals( "D" ) ) {
			dummyHighlight.setPrivateInd( rec.getInteger( "PRIVATE" ) );

			// The note's LOCATION point becomes a rectangle; if it cannot be parsed, the
			// rectangles value is null.
			dummyHighlight.setRectangles( convertToDummyRect( rec
				.getString( "LOCATION" ) ) );
			dummyHighlight.setMeetingId( rec
				.getString( "MEETING_ID" ) );
			dummyHighlight
				.setNote( convertPostItRecordToXMLData( rec ) );
		}

		addHighlight( highlightAnnotations, pagesWithAnnotations,
		              pageNo.intValue(), dummyHighlight );
	}

	/**
	 * Takes the first match of FreehandPoint.NET_PATTERN, whose first group must split on commas
	 * into exactly two parts; anything else returns null. The rectangle runs from the negated
	 * point to the origin and is returned as a one-element quoted array string. For example, a
	 * group of "12.5, 40" trims to 12.5 and 40 and gives the corners (-12.5, -40) and (0, 0).
	 */
	private static String convertToDummyRect( String location ) {
		Matcher pointMatcher = FreehandPoint.NET_PATTERN
			.matcher( location );

		if ( pointMatcher.find() ) {
			String[] coordinates = pointMatcher.group( 1 )
				.split( "," );

			if ( coordinates.length == 2 ) {
				Rectangle dummyRect = new Rectangle( new Point(
				                                                new BigDecimal( "-"
					                                                + coordinates[ 0 ]
					                                                              .trim() ),
				                                                new BigDecimal( "-"
					                                                + coordinates[ 1 ]
					                                                              .trim() ) ),
				                                      new Point( new BigDecimal(
				                                                                 0 ), new BigDecimal(
				                                                                                      0 ) ) );

				return "[\"" + dummyRect.toString() + "\"]";
			}
		}

		return null;
	}

	/**
	 * Builds a post-it record keyed by annotation id. Unless the action is "D", it also sets
	 * document, server and creator and reads the row. A failed read is only logged at debug level,
	 * so the returned record may hold just the key fields.
	 */
	private static PostItAnnotationRecord retrieveNote(
	                                                   Connection conn, String annotationId, String documentId,
	                                                   String serverId, Long createBy, String lastAction ) {
		PostItAnnotationRecord noteRec = new PostItAnnotationRecord();
		noteRec.setField( "ANNOTATION_ID", annotationId );

		if ( !lastAction.equals( "D" ) ) {
			noteRec.setField( "ANNOTATION_ID", annotationId );
			noteRec.setField( "DOCUMENT_ID", documentId );
			noteRec.setField( "SERVER_ID", serverId );
			noteRec.setField( "CREATE_BY", createBy );

			try {
				noteRec.retrieve( conn );
			} catch ( Exception e ) {
				logger.debug(
				              "Error occurred in AnnotationXMLGenerator", e );
			}
		}

		return noteRec;
	}

	/**
	 * Copies the message, the importance flag and CREATE_DATE as epoch milliseconds; if
	 * getTimestamp returns null, getTime() throws NullPointerException.
	 */
	private static Note convertPostItRecordToXMLData(
	                                                 PostItAnnotationRecord rec ) {
		Note note = new Note();

		note.setNote( rec.getString( "MESSAGE" ) );
		note.setPostDateMillis( rec.getTimestamp( "CREATE_DATE" )
			.getTime() );
		note.setImportantInd( rec.getInteger( "IMPORTANT_IND" ) );

		return note;
	}

	/**
	 * A linear contains check keeps each page once, in first-seen order; adding pages 3, 1, 3
	 * leaves [3, 1].
	 */
	private static void addPageNo( List<Integer> pagesWithAnnotations,
	                               int pageNo ) {
		if ( !pagesWithAnnotations.contains( pageNo ) ) {
			pagesWithAnnotations.add( Integer.valueOf( pageNo ) );
		}
	}

	/**
	 * generate the xml for upload
	 */
	private static String generateXMLForUpload(
	                                           String documentId,
	                                           Map<Integer, ArrayList<FreeHandStroke>> freehandAnnotations,
	                                           Map<Integer, ArrayList<Highlight>> highlightAnnotations,
	                                           List<Integer> pagesWithAnnotations ) {
		// Registers Velocity's classpath loader and initialises the engine on each call. It then
		// merges the template with the collections put under the names documentId, pageNums,
		// freehandList and highlightList. A failure is printed and the text written so far is
		// returned. That text is empty if merging never started, and the uploader then treats the
		// document as having nothing to upload.
		StringWriter writer = new StringWriter();

		try {
			Velocity.addProperty( "resource.loader", "classpath" );
			Velocity.addProperty( "classpath.resource.loader.class",
			                      ClasspathResourceLoader.class.getName() );

			Velocity.init();

			Template template = Velocity
				.getTemplate( "templ/annotations_upload_xml.vm" );
			VelocityContext context = new VelocityContext();

			context.put( "documentId", documentId );
			context.put( "pageNums", pagesWithAnnotations );
			context.put( "freehandList", freehandAnnotations );
			context.put( "highlightList", highlightAnnotations );
			template.merge( context, writer );
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		return writer.toString();
	}
}
