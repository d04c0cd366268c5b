/*
 * Collects an entry's values through chained setters, and build() turns them into an Annotation
 * whose constructor reads these fields. A builder starts empty or as a copy of an existing entry.
 * mergeFrom() then folds further entries in: it widens the type, marks the result shared if any
 * part is shared, merges the authors and keeps the top-left point.
 */
package com.tortaro.anywherepad.annotation.list;

import com.tortaro.anywherepad.actionitem.Attendee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Point;

class AnnotationBuilder {

	AnnotationType type;
	com.tortaro.anywherepad.annotation.Annotation document;
	String id;
	String doc;
	int agendaNo;
	int fileNo;
	int docPageNo;
	private Author author;
	private List<Author> authors;
	Point refLoc;
	boolean isPrivate;
	String message;
	private List<String> assignees;

	AnnotationBuilder(Annotation a) {
		type = a.type;
		document = a.document;
		id = a.id;
		doc = a.doc;
		agendaNo = a.agendaNo;
		fileNo = a.fileNo;
		docPageNo = a.docPageNo;
		authors = new ArrayList<>(a.authors);
		refLoc = a.refLoc == null ? null : new Point(a.refLoc.x, a.refLoc.y);
		isPrivate = a.isPrivate;
		// A message equal to the type's label is dropped unless the type is a post-it or post-it
		// action item, so build() derives the label again from the current type. Example: a
		// HIGHLIGHT entry carrying the highlight label, merged with an UNDERLINE, rebuilds with
		// the HIGHLIGHT_AND_UNDERLINE label.
		if (a.type.isPostItActionItem() || a.type.isPostIt() || !StringUtils.equals(a.message, a.type.getLabel())) {
			message = a.message;
		}
		assignees = a.assignees;
	}

	AnnotationBuilder() {
		authors = new ArrayList<>();
		assignees = new ArrayList<>();
	}

	public AnnotationBuilder setType(AnnotationType t) {
		if (t == null) {
			throw new IllegalArgumentException("Annotation type should not be null");
		}
		this.type = t;
		return this;
	}

	public AnnotationType getType() {
		return type;
	}

	public AnnotationBuilder setDocument(com.tortaro.anywherepad.annotation.Annotation doc) {
		this.document = doc;
		return this;
	}

	public com.tortaro.anywherepad.annotation.Annotation getDocument() {
		return document;
	}

	public AnnotationBuilder setDoc(String d) {
		this.doc = d;
		return this;
	}

	public AnnotationBuilder setAgendaNo(int a) {
		this.agendaNo = a;
		return this;
	}

	public int getAgendaNo() {
		return agendaNo;
	}

	public AnnotationBuilder setFileNo(int f) {
		this.fileNo = f;
		return this;
	}

	public int getFileNo() {
		return fileNo;
	}

	public AnnotationBuilder setDocPageNo(int p) {
		this.docPageNo = p;
		return this;
	}

	public int getDocPageNo() {
		return docPageNo;
	}

	public AnnotationBuilder setAuthor(Author a) {
		this.author = a;
		return this;
	}

	public Author getAuthor() {
		return author;
	}

	/**
	 * Copies the merged list and appends the single setAuthor() entry at its end, without the name
	 * matching or sorting that addAuthor() applies.
	 */
	final List<Author> buildAuthors() {
		final List<Author> result = new ArrayList<>(authors);
		if (author != null) {
			result.add(author);
		}
		return result;
	}

	public AnnotationBuilder setAuthors(List<Author> a) {
		this.authors = new ArrayList<>(a);
		return this;
	}

	public AnnotationBuilder addAuthors(List<Author> a) {
		for (final Author au : a) {
			addAuthor(au);
		}
		return this;
	}

	/**
	 * Authors are matched by name. A known name is replaced only by an earlier createDate, and the
	 * list is re-sorted by date after each change. Example: holding a name at 100, the same name
	 * at 50 replaces it, while at 200 it is ignored.
	 */
	public AnnotationBuilder addAuthor(Author a) {
		if (a == null) {
			throw new IllegalArgumentException("Author detail must not be null");
		}
		// keep only the earliest entry per author name
		for (final Author author : authors) {
			if (StringUtils.equals(author.name, a.name)) {
				if (author.createDate > a.createDate) {
					authors.remove(author);
					authors.add(a);
					Collections.sort(authors);
				}
				return this;
			}
		}
		authors.add(a);
		Collections.sort(authors);
		return this;
	}

	public List<String> getAssignees() {
		return assignees;
	}

	public AnnotationBuilder addAssigneesFrom(List<Attendee> assignees) {
		if (assignees != null) {
			for (final Attendee pojo : assignees) {
				addAssignee(pojo.getName());
			}
		}
		return this;
	}

	/**
	 * Blank names and names already present are skipped, so each assignee appears once.
	 */
	public AnnotationBuilder addAssignee(String a) {
		if (StringUtils.isNotBlank(a) && !assignees.contains(a)) {
			this.assignees.add(a);
		}
		return this;
	}

	public AnnotationBuilder setRefLoc(Point r) {
		this.refLoc = r;
		return this;
	}

	public Point getRefLoc() {
		return refLoc;
	}

	public AnnotationBuilder setPrivate(boolean b) {
		this.isPrivate = b;
		return this;
	}

	public boolean isPrivate() {
		return isPrivate;
	}

	public String getId() {
		return id;
	}

	public AnnotationBuilder setId(String id) {
		this.id = id;
		return this;
	}

	public AnnotationBuilder setMessage(String m) {
		this.message = m;
		return this;
	}

	/**
	 * Both this builder and a must have a reference location, since both points are read; the type
	 * becomes a composite of both through AnnotationType.combinedWith.
	 */
	public void mergeFrom(Annotation a) {

		if (type != a.type) {
			type = type.combinedWith(a.type);
		}
		if (isPrivate != a.isPrivate) {
			// we will see them as shared only if there is at least one shared
			// annotation
			isPrivate = false;
		}
		addAuthors(a.authors);

		// keep the topmost, then leftmost reference location
		boolean moveUp = false;
		// Example: current (50,100) and incoming (20,100) share y, so x 20 wins; incoming (80,90)
		// wins on y alone. The point is edited in place.
		if (a.refLoc.y < refLoc.y) {
			moveUp = true;
		} else if (a.refLoc.y == refLoc.y) {
			moveUp = a.refLoc.x < refLoc.x;
		}
		if (moveUp) {
			refLoc.x = a.refLoc.x;
			refLoc.y = a.refLoc.y;
		}

	}

	public Annotation build() {
		if (type == null) {
			throw new IllegalArgumentException("Annotation type should not be null");
		}
		// Filling the message here rather than in setMessage lets a type changed by mergeFrom
		// still get its own label.
		if (StringUtils.isBlank(message)) {
			message = type.getLabel();
		}

		return new Annotation(this);
	}
}
