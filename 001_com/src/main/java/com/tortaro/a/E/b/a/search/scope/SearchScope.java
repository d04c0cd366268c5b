/*
 * Lists the search scopes, each tied to a system parameter that decides whether it is enabled and
 * to a default flag. The one-argument constructor sets the default flag to true, so Meetings,
 * Resolutions and ReviewRooms are on by default and Everything and Documents are not.
 */
package com.tortaro.a.E.b.a.search.scope;

import com.tortaro.anywherepad.sysparam.SysPar;

import java.util.Objects;

public enum SearchScope
{
	Everything( SysPar.ENABLE_GLOBAL_SEARCH , false ) ,
	Meetings( SysPar.ENABLE_GLOBAL_DOC_SEARCH ) ,
	Resolutions( SysPar.ENABLE_CONTENT_SEARCH_RESOL ) ,
	ReviewRooms( SysPar.ENABLE_CONTENT_SEARCH_REVIEW ) ,
	Documents( SysPar.ENABLE_CONTENT_SEARCH_DOC_LIB , false );

	private final SysPar searchFlag;
	private final boolean defaultEnabled;

	SearchScope( SysPar flag )
	{
		this( flag , true );
	}

	SearchScope( SysPar flag , boolean defaultEnabled )
	{
		// A null flag fails here, when the enum class is initialised.
		this.searchFlag = Objects.requireNonNull( flag );
		this.defaultEnabled = defaultEnabled;
	}

	public boolean isEnabled()
	{
		return searchFlag.isEnabled();
	}

	public boolean isDefault()
	{
		return defaultEnabled;
	}

	public boolean isEverything()
	{
		return Everything.equals( this );
	}

	public boolean isMeetings()
	{
		return Meetings.equals( this );
	}

	public boolean isResolutions()
	{
		return Resolutions.equals( this );
	}

	public boolean isReviewRooms()
	{
		return ReviewRooms.equals( this );
	}

	public boolean isDocuments()
	{
		return Documents.equals( this );
	}
}
