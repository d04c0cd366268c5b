/*
 * Builds one search-result card: a draw2d rounded rectangle with a one-column grid, filled top to
 * bottom with a title row chosen by the hit's item type, one row per highlight, and a single block
 * for all secondary highlights. The constructor does all the building. Each title builder adds its
 * figure to the card and returns it, and that figure is kept as content so attach can pass it to
 * SearchHighlighter along with the card. Callers place the card with addTo and wire clicks through
 * setOnClick or attach.
 */
package com.tortaro.a.E.b.a.search.scope;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.label.IconLabelFigure;
import com.tortaro.anywherepad.ui.label.RichTextFigure;
import com.tortaro.anywherepad.ui.label.SortableEntry;
import com.tortaro.anywherepad.ui.utils.OutlineBorder;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.FileIcons;
import com.tortaro.a.E.b.a.search.ResultTextRenderer;
import com.tortaro.a.E.b.a.search.SearchHighlighter;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.a.H.listener.ClickListener;
import com.tortaro.search.core.SectionedText;
import com.tortaro.search.core.LibraryItem;
import com.tortaro.search.core.SearchResultItem;
import com.tortaro.search.core.TextSection;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.theme.resource.ImageResource;

import java.util.List;

import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;

import com.tortaro.ui.theme.CursorFactory;

public class ResultFigure
{
	private static final ImageResource voteIcon = new ImageResource( "fileIcons_vote_search.png" );

	private final RoundedRectangle card;
	/**
	 * Title figure from the type switch; stays null for item types other than VoteItem and File,
	 * which makes attach use the two-argument SearchHighlighter.
	 */
	private Figure content;

	ResultFigure( SearchResultItem hit , int cardWidth )
	{
		int cornerRadius = DisplayScale.scale( 10 );
		int innerPadding = DisplayScale.scale( 15 );

		Dimension cornerDimension = new Dimension( cornerRadius , cornerRadius );

		card = new RoundedRectangle();
		card.setCornerDimensions( cornerDimension );
		GridLayout layout = FigureUtils.createGridLayout( 1 );
		layout.verticalSpacing = 5;
		card.setLayoutManager( layout );
		// The outline border uses the same corner dimension as the shape so its 1-pixel line
		// follows the rounded corners, and the margin border pads the content inside it.
		card.setBorder( new CompoundBorder(
				new OutlineBorder(
						Theme.mainContentDividerColor.getColor() , 1 , cornerDimension ) ,
				new MarginBorder( innerPadding ) ) );
		card.setOutline( false );
		card.setCursor( CursorFactory.getCursor( SWT.CURSOR_HAND ) );

		SectionedText title = hit.getMainText();

		// Passed to addHitBlock, where it becomes the secondary block's line limit: 3 for vote
		// items, 5 for files, 0 for any other type.
		int indentUnits = 0;

		switch ( hit.getItemType() )
		{
			case VoteItem:
				indentUnits = 3;
				content = buildVoteItem( title , cardWidth , innerPadding );
				break;
			case File:
				indentUnits = 5;
				content = buildFileItem( hit.getSource() , title , cardWidth , innerPadding );
				break;
			default:
				break;
		}

		// Runs after the switch so the title row sits first in the card's single column, above the
		// highlight rows and the secondary block.
		addHitRows( hit.getHighlights() , cardWidth , innerPadding );
		addHitBlock( hit.getSecondaryHighlights() , cardWidth , innerPadding , indentUnits );
	}

	private Figure buildVoteItem( SectionedText title , int cardWidth , int innerPadding )
	{
		IconLabelFigure figure = new IconLabelFigure( SwtUiUtils.getDefaultFont() );
		figure.setMaxLines( 8 );
		figure.setIconSpacing( 3 );
		figure.setForegroundColor( Theme.linkDefaultColor.getColor() );
		figure.setIcon( voteIcon.getImage() );
		figure.setText( title.getText() );

		List<TextSection> sections = title.getSections();
		if ( !sections.isEmpty() )
		{
			// Matched sections are drawn in bold; the section end is inclusive.
			for ( TextSection ts : sections )
			{
				int startIdx = ts.getStart();
				// For a section with start 4 and end 7 the length is 7 - 4 + 1 = 4, covering
				// characters 4 to 7.
				int len = ts.getEnd() - startIdx + 1;

				figure.addStyleRanges( new SortableEntry[] { new SortableEntry( startIdx , len , null , SWT.BOLD ) } );
			}
		}

		figure.setHorizontalInset( cardWidth );

		// The inset reserves the card's padding on both sides; with innerPadding 15 it is 30.
		figure.setHorizontalInset( 2 * innerPadding );

		card.add( figure , FigureUtils.createGridData( true ) );

		return figure;
	}

	private Figure buildFileItem( LibraryItem source , SectionedText title , int cardWidth , int innerPadding )
	{
		Panel wrapper = new Panel();
		// Two columns, so the file icon and the title text sit side by side inside the card's
		// single column.
		GridLayout layout = FigureUtils.createGridLayout( 2 );
		wrapper.setLayoutManager( layout );
		card.add( wrapper , FigureUtils.createGridData( true ) );

		Label icon = new Label();
		icon.setIcon( FileIcons
				.getFileIcon( source.getLibraryName() , "search" )
				.getImage() );
		wrapper.add( icon );

		RichTextFigure contentText = new RichTextFigure( SwtUiUtils.getDefaultFont() );
		contentText.setHorizontalInset( cardWidth );
		// Reserves room for the icon, the grid's column gap and both card paddings; a 24-wide
		// icon, gap 5 and padding 15 give 24 + 5 + 30 = 59.
		contentText.setHorizontalInset( icon.getIcon().getBounds().width + layout.horizontalSpacing + 2 * innerPadding );
		contentText.setMaxLines( 1 );
		contentText.setForegroundColor( Theme.linkDefaultColor.getColor() );

		ResultTextRenderer.renderText( contentText , title );
		wrapper.add( contentText , FigureUtils.createGridData( true ) );

		return contentText;
	}

	private void addHitRows( List<SectionedText> hits , int cardWidth , int innerPadding )
	{
		// Null or empty input adds no rows.
		if ( hits == null || hits.isEmpty() )
		{
			return;
		}

		for ( SectionedText hit : hits )
		{
			// Each highlight gets its own figure, added as its own row with no line limit set.
			RichTextFigure hitText = new RichTextFigure( SwtUiUtils.getDefaultFont() );
			hitText.setHorizontalInset( cardWidth );
			hitText.setHorizontalInset( 2 * innerPadding );

			hitText.setForegroundColor( Theme.searchResultSubtitleFgColor.getColor() );

			ResultTextRenderer.renderText( hitText , hit );
			card.add( hitText , FigureUtils.createGridData( true ) );
		}
	}

	private void addHitBlock( List<SectionedText> secondaryHighlights , int cardWidth , int innerPadding , int alignment )
	{
		if ( secondaryHighlights == null || secondaryHighlights.isEmpty() )
		{
			return;
		}

		// One figure holds every secondary highlight; each is rendered into it in list order, so
		// they share the line limit.
		RichTextFigure block = new RichTextFigure( SwtUiUtils.getDefaultFont() );
		block.setHorizontalInset( cardWidth );
		block.setHorizontalInset( 2 * innerPadding );
		block.setMaxLines( alignment );
		block.setForegroundColor( Theme.labelColor.getColor() );

		for ( SectionedText secondaryHit : secondaryHighlights )
		{
			ResultTextRenderer.renderText( block , secondaryHit );
		}

		card.add( block , FigureUtils.createGridData( true ) );
	}

	void addTo( Figure pane , Object constraint )
	{
		pane.add( card , constraint );
	}

	/** Opens the result with the payload when the card is clicked, as attach. */
	void setOnClick( ClickListener payload )
	{
		attach( payload );
	}

	/**
	 * Each call creates a new SearchHighlighter on the card; the title figure is passed too only
	 * when the type switch built one.
	 */
	void attach( ClickListener payload )
	{
		if ( content != null )
		{
			new SearchHighlighter( card , payload , content );
		}
		else
		{
			new SearchHighlighter( card , payload );
		}
	}

	public Dimension getPreferredSize( int wHint , int hHint )
	{
		return card.getPreferredSize( wHint , hHint );
	}

	public Point getLocation()
	{
		// Returns a copy, so changes to the returned point do not move the card.
		return card.getLocation().getCopy();
	}
}
