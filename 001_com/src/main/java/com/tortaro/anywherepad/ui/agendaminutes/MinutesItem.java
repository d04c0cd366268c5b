/*
 * Holds one entry of an agenda's minutes list: a sticky note, a meeting document or an action
 * item, plus the page position used to place it. Each constructor sets only its own payload and
 * leaves the other two null, which the has and is tests rely on.
 */
package com.tortaro.anywherepad.ui.agendaminutes;

import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.ui.agenda.AgendaActionItem;

public class MinutesItem
{
	private StickyNote			minute;
	private Meeting				document;
	private AgendaActionItem	other;
	private int					position;

	public MinutesItem(StickyNote minute, int position)
	{
		this.minute = minute;
		this.position = position;
	}

	public MinutesItem(Meeting document, int position)
	{
		this.document = document;
		this.position = position;
	}

	public MinutesItem(AgendaActionItem other, int position)
	{
		this.other = other;
		this.position = position;
	}

	/**
	 * Both minute tests are false for entries that are not notes; here "private" means the note is
	 * marked important.
	 */
	public boolean isPrivateMinute()
	{
		return minute != null && minute.isImportant();
	}

	public boolean hasOther()
	{
		return other != null;
	}

	public boolean hasDocument()
	{
		return document != null;
	}

	public boolean isPublicMinute()
	{
		return minute != null && !minute.isImportant();
	}

	public StickyNote getMinute()
	{
		return minute;
	}

	public Meeting getDocument()
	{
		return document;
	}

	public AgendaActionItem getOther()
	{
		return other;
	}

	public int getPosition()
	{
		return position;
	}
}
