/*
 * Configures Commons Digester rules that turn annotation XML into objects. The tree is a Document2
 * holding Pages, and each Page holds freehand strokes, highlights (with a note and assignees),
 * signatures and text boxes. An object-create rule pushes a new bean when its element opens.
 * Set-properties rules copy attributes into bean setters. A set-next rule hands the finished child
 * to a method on the object below it on the stack when the element closes. All rules are
 * registered in the constructor, so a new instance is ready to parse.
 */
package com.tortaro.annotation;

import com.tortaro.anywherepad.actionitem.Attendee;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester3.Digester;
import org.xml.sax.SAXException;

public class DocumentDigester extends Digester {

	public DocumentDigester() {
		super();
		// No DTD validation is performed.
		this.setValidating(false);
		// do not resolve external entities
		try {
			// External general and parameter entities are disabled before any rule is added. A
			// parser that rejects these features makes the constructor throw rather than return a
			// digester that resolves them.
			this.setFeature("http://xml.org/sax/features/external-general-entities", false);
			this.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException | SAXException e) {
			throw new IllegalStateException(e);
		}
		this.addObjectCreate("document", Document2.class);
		// Converted to long for setSyncTimeMillis, so the sync_date attribute must hold numeric
		// epoch milliseconds.
		this.addSetProperties("document", new String[] { "id", "sync_date" },
				new String[] { "documentId", "syncTimeMillis" });
		this.addObjectCreate("document/page", Page.class);
		this.addSetProperties("document/page", "id", "pageId");

		// strokes
		this.addObjectCreate("document/page/freehand_strokes/stroke",
				FreeHandStroke.class);
		// Attribute and property names pair up by array index. For example, "annotationDt" goes to
		// setAnnotationDateString and "op" goes to setOpacity.
		this.addSetProperties("document/page/freehand_strokes/stroke",
				new String[] { "freehand_id", "isErase", "isPrivate",
						"annotationDt", "op" },
				new String[] { "freeHandId", "eraseInd", "privateInd",
						"annotationDateString", "opacity" });
		// A parameter count of 0 passes the element's body text to setPoints.
		this.addCallMethod("document/page/freehand_strokes/stroke/points",
				"setPoints", 0);
		// Fires when the stroke closes and adds it to the Page beneath it on the stack.
		this.addSetNext("document/page/freehand_strokes/stroke",
				"addFreeHandStroke");

		// highlights
		this.addObjectCreate("document/page/highlights/highlight",
				Highlight.class);
		this.addSetProperties("document/page/highlights/highlight",
				new String[] { "isPrivate", "annotationDt" }, new String[] {
						"privateInd", "annotationDateString" });

		// The rect element's body text is parsed by Highlight.setRectangles.
		this.addCallMethod("document/page/highlights/highlight/rect",
				"setRectangles", 0);
                
        // Create highlight note
        this.addObjectCreate("document/page/highlights/highlight/note",HighlightNote.class);                
        
        // Add setProperties for highlightNote
        this.addSetProperties("document/page/highlights/highlight/note",
                new String[] { "post_dt", "important_ind","assignTo","assignUserId","dueDt","status","complDt","lastModBy","reminderDays","assignEmail","assignPrompted","assignNotifDt" }, 
                new String[] { "postDateMillis", "importantInd","assignTo","assignUserId","dueDt","status","complDt","lastModBy","reminderDays","assignEmail","assignPrompted","assignNotifDt" });
        
        // Add setNote
        this.addCallMethod("document/page/highlights/highlight/note","setNote",0);
        // The call-method rule gives the note's body text to HighlightNote.setNote. This set-next
        // then passes the note object to Highlight.setNote when the element closes.
        this.addSetNext("document/page/highlights/highlight/note", "setNote");      
        
        // Create assignee
        this.addObjectCreate("document/page/highlights/highlight/oth/pr", Attendee.class);
        
        // Add setProperties for assignee
        this.addSetProperties("document/page/highlights/highlight/oth/pr",
        		new String[] {"nm","id","email","prompted","notifDt"},
                new String[] {"name","id","email","prompted","notifDt"});
        
        // Add addAssignee
        this.addSetNext("document/page/highlights/highlight/oth/pr", "addAssignee");       

		this.addSetNext("document/page/highlights/highlight",
				"addHighlight");

		// signatures
		this.addObjectCreate("document/page/sigs/sig", Signature.class);
		this.addSetProperties("document/page/sigs/sig", new String[] { "id",
				"x", "y", "w", "h", "annotDt" }, new String[] {
				"guid", "origX", "origY", "width", "height", "annotationDateString" });
		this.addBeanPropertySetter("document/page/sigs/sig", "image");
		this.addSetNext("document/page/sigs/sig", "addSignature");

		// textboxes
		this.addObjectCreate("document/page/tbs/tb", TextBox.class);
		// Short attribute names map by index. For example, "cb" goes to createBy, "cbn" to
		// createByName and "andt" to annotationDateString.
		this.addSetProperties(
				"document/page/tbs/tb",
				new String[] { "id", "act", "x", "y", "w", "h", "co", "sz",
						"priv", "mid", "rmid", "ccn", "cb", "cbn", "andt" },
				new String[] { "guid", "action", "posX", "posY", "width",
						"height", "hexColor", "size", "privateInd", "meetingId", "sessionMeetingId",
						"changeCount", "createBy", "createByName", "annotationDateString" });
		// The body of the child txt element becomes the box's text.
		this.addBeanPropertySetter("document/page/tbs/tb/txt", "text");
		this.addSetNext("document/page/tbs/tb", "addTextBox");

		// Registered last, so the page is added to Document2 when it closes, after all its
		// children have been attached.
		this.addSetNext("document/page", "addPage");
	}

}
