/*
 * A note attached to a highlight, storing its text, a post time in epoch milliseconds and an
 * importance indicator.
 */
package com.tortaro.owlpad.dms.annot;

import java.util.Date;

import org.apache.commons.lang.StringEscapeUtils;

public class Note {

	private long postDateMillis;
	private String note;
	private int importantInd;
	
	public Note() {}
	
	public final String getNote() {
		return this.note;
	}

	/**
	 * Escapes XML special characters in the text using Commons Lang; the stored note is unchanged.
	 */
	public final String getXMLEscapedNote() {
		return StringEscapeUtils.escapeXml(this.note);
	}
	
	public final void setNote(String note) {
		this.note = note;
	}

	public long getPostDateMillis() {
		return this.postDateMillis;
	}
	
	public void setPostDateMillis(long postDateMillis) {
		this.postDateMillis = postDateMillis;
	}

	public Date getPostDate() {
		return new Date(this.postDateMillis);
	}

	public Integer getImportantInd() {
		return this.importantInd;
	}

	public String toString() {
		return new StringBuilder("Post Date: ").append(this.getPostDate()).append(", Note: ").append(this.note).toString();
	}
	
	/**
	 * The Integer is unboxed into an int field, so passing null throws NullPointerException.
	 */
	public void setImportantInd(Integer importantInd) {
		this.importantInd = importantInd;
	}

	
}
