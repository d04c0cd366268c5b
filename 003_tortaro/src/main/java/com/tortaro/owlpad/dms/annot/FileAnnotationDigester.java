/*
 * Configures a Commons Digester that turns an annotation XML document into a FileAnnotation tree:
 * the document root holds pages, each page holds freehand strokes and highlights, and each
 * highlight may hold a note. For each matched element a fresh object is created and its attributes
 * are copied onto it. When the element ends, a SetNext rule hands the finished child to the object
 * beneath it, which is its parent.
 */
package com.tortaro.owlpad.dms.annot;

import org.apache.commons.digester3.Digester;

public class FileAnnotationDigester extends Digester{

	public FileAnnotationDigester(){
		super();
	
		this.setValidating(false);

		// Each addSetProperties call maps an XML attribute to a differently named bean property.
		// For example, sync_date feeds setSyncTimeMillis, so its text is converted to a long of
		// epoch milliseconds.
		this.addObjectCreate("document", FileAnnotation.class);
		this.addSetProperties("document", "id", "documentId");
		this.addSetProperties("document", "sync_date", "syncTimeMillis");
		
		//for retrieving multiple "Page", new instance of Page is needed for each page.
		this.addObjectCreate("document/page", Page.class);
		this.addSetProperties("document/page", "id", "pageId");

		//for retrieving multiple "Freehand" stroke, new instance of FreeHandStroke is needed for each stroke.
		this.addObjectCreate("document/page/freehand_strokes/stroke", FreeHandStroke.class);
		this.addSetProperties("document/page/freehand_strokes/stroke", "guid", "guid");
		this.addSetProperties("document/page/freehand_strokes/stroke", "freehand_id", "freeHandId");
		this.addSetProperties("document/page/freehand_strokes/stroke", "color", "color");
		this.addSetProperties("document/page/freehand_strokes/stroke", "isErase", "eraseInd");
		this.addSetProperties("document/page/freehand_strokes/stroke", "isPrivate", "privateInd");
		this.addSetProperties("document/page/freehand_strokes/stroke", "createBy", "createBy");
		this.addSetProperties("document/page/freehand_strokes/stroke", "changeCount", "changeCount");
		this.addSetProperties("document/page/freehand_strokes/stroke", "action", "action");
		// With zero parameters, the call method rule passes the whole body text of the points
		// element to setPoints, which parses the quoted coordinate pairs.
		this.addCallMethod("document/page/freehand_strokes/stroke/points", "setPoints", 0);
		this.addSetNext("document/page/freehand_strokes/stroke", "addFreeHandStroke");
		
		
		//for retrieving multiple "Highlight", new instance of Highlight is needed for each highlight.
		this.addObjectCreate("document/page/highlights/highlight", Highlight.class);
		this.addSetProperties("document/page/highlights/highlight", "guid", "guid");
		this.addSetProperties("document/page/highlights/highlight", "color", "color");
		this.addSetProperties("document/page/highlights/highlight", "isPrivate", "privateInd");
		this.addSetProperties("document/page/highlights/highlight", "createBy", "createBy");
		this.addSetProperties("document/page/highlights/highlight", "createByName", "createByName");
		this.addSetProperties("document/page/highlights/highlight", "changeCount", "changeCount");
		this.addSetProperties("document/page/highlights/highlight", "action", "action");

		// The rect element's text is passed to setRectangles; each call appends, so several rect
		// elements add up in one highlight.
		this.addCallMethod("document/page/highlights/highlight/rect", "setRectangles", 0);
		this.addObjectCreate("document/page/highlights/highlight/note", Note.class);
		this.addSetProperties("document/page/highlights/highlight/note", "post_dt", "postDate");
		this.addSetProperties("document/page/highlights/highlight/note", "important_ind", "importantInd");
		// There are two different setNote calls. This rule passes the note element's text to
		// Note.setNote(String) on the new Note, while the SetNext rule below passes that Note to
		// Highlight.setNote.
		this.addCallMethod("document/page/highlights/highlight/note", "setNote", 0);
		this.addSetNext("document/page/highlights/highlight/note", "setNote");
		
		this.addSetNext("document/page/highlights/highlight", "addHighlight");

		
		//addSetNext() hands each parsed page to its parent document
		this.addSetNext("document/page", "addPage");
	}
}
