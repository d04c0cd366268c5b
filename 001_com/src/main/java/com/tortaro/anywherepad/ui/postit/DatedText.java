/*
 * Holds a date, a text and a flagged marker, all mutable through setters; the constructor and
 * setDate keep the caller's Date object itself, so later changes to it show through getDate.
 */
package com.tortaro.anywherepad.ui.postit;

import java.util.Date;

public class DatedText
{
	private Date date;
	private String text;
	private boolean flagged;

	public DatedText(Date date, String text, boolean flagged)
	{
		super();
		this.date = date;
		this.text = text;
		this.flagged = flagged;
	}

	public Date getDate()
	{
		return date;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public boolean getFlagged()
	{
		return flagged;
	}

	public void setFlagged(boolean flagged)
	{
		this.flagged = flagged;
	}
}
