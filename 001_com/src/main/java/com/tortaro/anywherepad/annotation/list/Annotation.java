/*
 * Holds one entry of an annotation list: its kind, its place (agenda number, file number, page,
 * reference point), its privacy flag, message, authors and assignees. All fields are final and are
 * set only by the package-private constructor from an AnnotationBuilder. builderFrom() copies an
 * entry back into a builder, so an entry is changed by building a new one. compareTo() orders
 * entries by position, while sort() orders a list by earliest creation date. AnnotationType reads
 * the static icon resources through a static import.
 */
package com.tortaro.anywherepad.annotation.list;

import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.resource.StaticImageResource;
import com.tortaro.anywherepad.config.UiText;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Point;

public class Annotation implements Comparable {

	final AnnotationType type;
	/**
	 * Object of the other Annotation class in com.tortaro.anywherepad.annotation; it takes no part
	 * in equals, hashCode or ordering.
	 */
	final com.tortaro.anywherepad.annotation.Annotation document;
	final String id;
	final String doc;
	final int agendaNo;
	final int fileNo;
	final int docPageNo;
	final List<Author> authors;
	final Point refLoc;
	final boolean isPrivate;
	final String message;
	final List<String> assignees;

	/**
	 * Private and shared icon pairs for each kind; AnnotationType reads them, and its
	 * getIcon(boolean) picks one of the pair.
	 */
	final static ImageResource SHARED_POSTIT_ICON = new StaticImageResource("annotation_list_shared_postit.png");
	final static ImageResource PRIVATE_POSTIT_ICON = new StaticImageResource("annotation_list_private_postit.png");
	final static ImageResource SHARED_ACTION_ITEM_ICON = new StaticImageResource(
	        "annotation_list_shared_actionitem.png");
	final static ImageResource PRIVATE_ACTION_ITEM_ICON = new StaticImageResource(
	        "annotation_list_private_actionitem.png");
	final static ImageResource SHARED_FREEHAND_ICON = new StaticImageResource("annotation_list_shared_freehand.png");
	final static ImageResource PRIVATE_FREEHAND_ICON = new StaticImageResource("annotation_list_private_freehand.png");
	final static ImageResource SHARED_HIGHLIGHT_ICON = new StaticImageResource("annotation_list_shared_highlight.png");
	final static ImageResource PRIVATE_HIGHLIGHT_ICON = new StaticImageResource(
	        "annotation_list_private_highlight.png");
	final static ImageResource SHARED_TEXT_BOX_ICON = new StaticImageResource(
	        "annotation_list_shared_text_box_annotation.png");
	final static ImageResource PRIVATE_TEXT_BOX_ICON = new StaticImageResource(
	        "annotation_list_private_text_box_annotation.png");
	final static ImageResource SHARED_STRIKETHROUGH_ICON = new StaticImageResource(
	        "annotation_list_shared_strikethrough.png");
	final static ImageResource PRIVATE_STRIKETHROUGH_ICON = new StaticImageResource(
	        "annotation_list_private_strikethrough.png");
	final static ImageResource SHARED_UNDERLINE_ICON = new StaticImageResource("annotation_list_shared_underline.png");
	final static ImageResource PRIVATE_UNDERLINE_ICON = new StaticImageResource(
	        "annotation_list_private_underline.png");

	Annotation(AnnotationBuilder builder) {
		type = builder.type;
		document = builder.document;
		id = builder.id;
		doc = builder.doc;
		agendaNo = builder.agendaNo;
		fileNo = builder.fileNo;
		docPageNo = builder.docPageNo;
		// buildAuthors() returns a fresh list, so later addAuthor calls on the same builder do not
		// change this entry.
		authors = builder.buildAuthors();
		refLoc = builder.refLoc;
		isPrivate = builder.isPrivate;
		message = builder.message;
		assignees = builder.getAssignees();
	}

	public AnnotationType getType() {
		return type;
	}

	public com.tortaro.anywherepad.annotation.Annotation getDocument() {
		return document;
	}

	public String getId() {
		return id;
	}

	public String getDoc() {
		return doc;
	}

	public int getDocPageNo() {
		return docPageNo;
	}

	/**
	 * Earliest createDate over all authors, e.g. 300 and 120 give 120; with no authors it stays
	 * Long.MAX_VALUE, so such an entry sorts last by date.
	 */
	public long getCreateDate() {
		long result = Long.MAX_VALUE;
		for (final Author author : authors) {
			result = Math.min(author.createDate, result);
		}
		return result;
	}

	/**
	 * Joins the names in list order with a comma and a space, e.g. A, B; no authors give an empty
	 * string.
	 */
	public String getAuthorNames() {
		final StringBuilder sb = new StringBuilder();
		String sep = "";
		for (final Author a : authors) {
			sb.append(sep).append(a.name);
			sep = UiText.COMMA.getText() + UiText.WHITESPACE.getText();
		}
		return sb.toString();
	}

	/**
	 * Walks the list from its end, so A, B comes out as B, A.
	 */
	public String getAuthorNamesReversed() {
		final StringBuilder sb = new StringBuilder();
		String sep = "";
		for (int i = authors.size() - 1; i >= 0; i--) {
			sb.append(sep).append(authors.get(i).name);
			sep = UiText.COMMA.getText() + UiText.WHITESPACE.getText();
		}
		return sb.toString();
	}

	public List<String> getAssignees() {
		return assignees;
	}

	/**
	 * A null or empty list gives the no-assignee text; otherwise the assigned-to prefix and a
	 * space come before the comma-separated names.
	 */
	public String getAssigneesText() {
		final StringBuilder sb = new StringBuilder();
		String sep = "";
		if (assignees == null || assignees.isEmpty()) {
			return UiText.ACTION_NO_ASSIGNEE.getText();
		}
		sb.append(UiText.ACTIONS_ASSIGNED_TO_PREFIX).append(UiText.WHITESPACE.getText());
		for (final String a : assignees) {
			sb.append(sep).append(a);
			sep = UiText.COMMA.getText() + UiText.WHITESPACE.getText();
		}
		return sb.toString();
	}

	public List<Author> getAuthors() {
		return Collections.unmodifiableList(authors);
	}

	public Point getRefLoc() {
		// Returns a copy because SWT Point fields are public and mutable; AnnotationCluster edits
		// the copy's y without moving this entry.
		return refLoc == null ? null : new Point(refLoc.x, refLoc.y);
	}

	public String getMessage() {
		return message;
	}

	public int getAgendaNo() {
		return agendaNo;
	}

	public int getFileNo() {
		return fileNo;
	}

	public boolean isPrivate() {
		return isPrivate;
	}

	/**
	 * Keys in order: agendaNo, fileNo, docPageNo, then y and x of the reference points when both
	 * exist, then creation date. Example: on the same page, points (40,10) and (5,30) give -1,
	 * because y decides before x.
	 */
	public int compareByPosition(Annotation o) {
		if (agendaNo > o.agendaNo) {
			return 1;
		}
		if (agendaNo < o.agendaNo) {
			return -1;
		}
		if (fileNo > o.fileNo) {
			return 1;
		}
		if (fileNo < o.fileNo) {
			return -1;
		}
		if (docPageNo > o.docPageNo) {
			return 1;
		}
		if (docPageNo < o.docPageNo) {
			return -1;
		}
		if (getRefLoc() != null && o.getRefLoc() != null) {
			int result = Integer.compare(getRefLoc().y, o.getRefLoc().y);
			if (result != 0) {
				return result;
			}
			result = Integer.compare(getRefLoc().x, o.getRefLoc().x);
			if (result != 0) {
				return result;
			}
		}
		// agenda action items at the same position are placed after each other
		if (o.getType().equals(AnnotationType.AGENDA_ACTION_ITEM) && getType().equals(o.getType())) {
			// Returning 0 lets a stable sort such as Collections.sort keep these items in their
			// incoming order rather than by date.
			return 0;
		}
		return Long.compare(getCreateDate(), o.getCreateDate());
	}

	/**
	 * Uses the same fields as equals, with 1231/1237 for true/false as Boolean.hashCode does, so
	 * equal entries hash alike; id, document and assignees are in neither method.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = (prime * result) + agendaNo;
		result = (prime * result) + ((type == null) ? 0 : type.hashCode());
		result = (prime * result) + ((authors == null) ? 0 : authors.hashCode());
		result = (prime * result) + ((doc == null) ? 0 : doc.hashCode());
		result = (prime * result) + docPageNo;
		result = (prime * result) + fileNo;
		result = (prime * result) + (isPrivate ? 1231 : 1237);
		result = (prime * result) + ((message == null) ? 0 : message.hashCode());
		result = (prime * result) + ((refLoc == null) ? 0 : refLoc.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Annotation other = (Annotation) obj;
		if (agendaNo != other.agendaNo) {
			return false;
		}
		if (type != other.type) {
			return false;
		}
		if (authors == null) {
			if (other.authors != null) {
				return false;
			}
		} else if (!authors.equals(other.authors)) {
			return false;
		}
		if (doc == null) {
			if (other.doc != null) {
				return false;
			}
		} else if (!doc.equals(other.doc)) {
			return false;
		}
		if (docPageNo != other.docPageNo) {
			return false;
		}
		if (fileNo != other.fileNo) {
			return false;
		}
		if (isPrivate != other.isPrivate) {
			return false;
		}
		if (message == null) {
			if (other.message != null) {
				return false;
			}
		} else if (!message.equals(other.message)) {
			return false;
		}
		if (refLoc == null) {
			if (other.refLoc != null) {
				return false;
			}
		} else if (!refLoc.equals(other.refLoc)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();

		sb.append("Id: ").append(id).append(" ");
		sb.append("Type: ").append(type).append(" ");
		sb.append("isPrivate: ").append(isPrivate).append(" ");
		sb.append("agendaNo: ").append(agendaNo).append(" ");
		sb.append("fileNo: ").append(fileNo).append(" ");
		sb.append("docPageNo: ").append(docPageNo).append(" ");
		sb.append("doc: ").append(doc).append(" ");
		sb.append("refLoc: ").append(refLoc).append(" ");
		sb.append("CreateDate: ").append(getCreateDate()).append(" ");
		sb.append("Author: ").append(getAuthorNames()).append(" ");
		sb.append("Assignee: ").append(getAssigneesText()).append(" ");
		sb.append("message: ").append(message);

		return sb.toString();
	}

	/**
	 * Sorts in place by earliest creation date only, unlike compareTo, which orders by position;
	 * equal dates keep their order because Collections.sort is stable.
	 */
	public static void sort(List<Annotation> annList) {
		Collections.sort(annList, new AnnotationDateComparator());
	}

	public static AnnotationBuilder newBuilder() {
		return new AnnotationBuilder();
	}

	public static AnnotationBuilder builderFrom(Annotation a) {
		return new AnnotationBuilder(a);
	}

	@Override
	public int compareTo(Object o) {
		// Raw Comparable: the argument is cast, so a non-Annotation throws ClassCastException.
		return compareByPosition((Annotation) o);
	}
}
