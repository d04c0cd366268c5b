/*
 * Configures a commons-digester rule set that turns an annotation XML document into a
 * FileAnnotation object tree. Each element pattern creates an object, copies named attributes onto
 * bean properties and passes element text to setter methods. addSetNext then links each finished
 * child to its parent. A document holds pages, and a page holds freehand strokes and highlights; a
 * highlight may hold a note linked through setNote. Calling parse on an instance returns the root
 * FileAnnotation.
 */
package com.tortaro.owlpad.dms.annot;

import org.apache.commons.digester3.Digester;

/**
 * Digester that maps annotation XML to annotation objects.
 *
 */
public class FileAnnotationDigester extends Digester {

    public FileAnnotationDigester() {
        // annotation root node.
        setValidating(false);
        // no external entities or DTDs are fetched while parsing
        try {
            setFeature("http://xml.org/sax/features/external-general-entities", false);
            setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (Exception e) {
            // parser does not support these features; keep its defaults
        }
        addObjectCreate("document", FileAnnotation.class);
        // Each addSetProperties call maps one XML attribute to a differently named bean property
        // and converts the text to that property's type; for example, id on the document element
        // sets documentId.
        addSetProperties("document", "id", "documentId");
        addSetProperties("document", "sync_date", "syncTimeMillis");

        // annotation for single page.
        addObjectCreate("document/page", Page.class);
        addSetProperties("document/page", "id", "pageId");

        // free hand strokes
        addObjectCreate("document/page/freehand_strokes/stroke", FreeHandStroke.class);
        addSetProperties("document/page/freehand_strokes/stroke", "guid", "guid");
        addSetProperties("document/page/freehand_strokes/stroke", "freehand_id", "freeHandId");
        addSetProperties("document/page/freehand_strokes/stroke", "color", "color");
        addSetProperties("document/page/freehand_strokes/stroke", "isErase", "eraseInd");
        addSetProperties("document/page/freehand_strokes/stroke", "isPrivate", "privateInd");
        addSetProperties("document/page/freehand_strokes/stroke", "createBy", "createBy");
        addSetProperties("document/page/freehand_strokes/stroke", "changeCount", "changeCount");
        addSetProperties("document/page/freehand_strokes/stroke", "action", "action");
        addSetProperties("document/page/freehand_strokes/stroke", "annotationDt", "annotationDateString");

        // [point]
        addCallMethod("document/page/freehand_strokes/stroke/points", "setPoints", 0);

        // store stroke to page.
        addSetNext("document/page/freehand_strokes/stroke", "addFreeHandStroke");

        // notes and highlights
        addObjectCreate("document/page/highlights/highlight", Highlight.class);
        addSetProperties("document/page/highlights/highlight", "guid", "guid");
        addSetProperties("document/page/highlights/highlight", "color", "color");
        addSetProperties("document/page/highlights/highlight", "isPrivate", "privateInd");
        addSetProperties("document/page/highlights/highlight", "createBy", "createBy");
        // Only highlights map createByName; strokes get no creator name from the XML.
        addSetProperties("document/page/highlights/highlight", "createByName", "createByName");
        addSetProperties("document/page/highlights/highlight", "changeCount", "changeCount");
        addSetProperties("document/page/highlights/highlight", "action", "action");
        addSetProperties("document/page/highlights/highlight", "annotationDt", "annotationDateString");

        // [rect]
        addCallMethod("document/page/highlights/highlight/rect", "setRectangles", 0);

        // [note]
        addObjectCreate("document/page/highlights/highlight/note", Note.class);
        addSetProperties("document/page/highlights/highlight/note", "post_dt", "postDateMillis");
        addSetProperties("document/page/highlights/highlight/note", "important_ind", "importantInd");
        // This setNote receives the body text and is called on the Note object, while the setNote
        // registered next is called on the enclosing highlight with the Note itself.
        addCallMethod("document/page/highlights/highlight/note", "setNote", 0);

        addSetNext("document/page/highlights/highlight/note", "setNote");

        // [highlight]
        addSetNext("document/page/highlights/highlight", "addHighlight");
        addSetNext("document/page", "addPage");
    }   //  end of FileAnnotationDigester()

}   //  end of class
