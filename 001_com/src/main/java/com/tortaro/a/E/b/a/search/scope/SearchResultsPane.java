/*
 * Shows result cards in one horizontal row inside a scroll pane with no scroll bars, paged by left
 * and right arrow figures drawn on an overlay layer stacked above the content. addResult appends a
 * card and widens the row's grid by one column. setAvailableWidth works out how many whole cards
 * fit, sizes the viewport to exactly that many, and jumps to the current offset without animation.
 * Arrow clicks move scrollOffset by one card and animate there, with both arrows disabled until
 * the animation ends. clampOffset keeps scrollOffset and visibleCount consistent with the card
 * count before every scroll.
 */
package com.tortaro.a.E.b.a.search.scope;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.a.E.b.a.search.SearchHighlighter;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.gesture.ScrollAnimation;
import com.tortaro.ui.gesture.ScrollStep;
import com.tortaro.search.core.SearchResultItem;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.theme.resource.ImageResource;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.DelegatingLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

import com.tortaro.ui.theme.CursorFactory;

public class SearchResultsPane
{
	private static final ImageResource leftArrowIcon = new ImageResource( "search_arrowLeft.png" );
	private static final ImageResource rightArrowIcon = new ImageResource( "search_arrowRight.png" );

	private static final int PN_LEFT = PositionConstants.LEFT;

	/**
	 * The content's side margin equals this offset, and the left arrow is centred on it, so the
	 * arrows sit over the margins beside the cards.
	 */
	private static final int ARROW_OFFSET = Theme.searchMarginWidth;
	private static final int ARROW_WIDTH = Messages.getIntValue( "search.matching_records.arrow.width" );
	private static final int ARROW_HEIGHT = Messages.getIntValue( "search.matching_records.arrow.height" );

	private final LayeredPane rootPane;
	private final Panel contentPanel;
	private final Panel resultsHolder;
	private final ScrollPane scrollPane;
	private final ScrollAnimation scrollAnimator;
	private final Panel resultsRow;

	private final ImageFigure leftArrow;
	private final ImageFigure rightArrow;

	/**
	 * Cards in the order they were added; scrollOffset indexes this list.
	 */
	private final List<ResultFigure> results = new ArrayList<>();

	private final int cardWidth = DisplayScale.scale( 320 );
	private final int cardGap = DisplayScale.scale( 15 );

	private int availableWidth;
	private int visibleCount;
	/**
	 * Index of the first visible card.
	 */
	private int scrollOffset = 0;

	SearchResultsPane()
	{
		rootPane = new LayeredPane();
		StackLayout rootLayout = new StackLayout();
		Insets topInset = new Insets();
		topInset.top = DisplayScale.scale( 15 );
		rootPane.setBorder( new MarginBorder( topInset ) );
		rootPane.setLayoutManager( rootLayout );

		contentPanel = new Panel();
		GridLayout contentLayout = FigureUtils.createGridLayout();
		// Side margins leave room for the arrows drawn over them by the overlay layer.
		contentLayout.marginWidth = ARROW_OFFSET;
		contentPanel.setLayoutManager( contentLayout );
		rootPane.add( contentPanel );

		resultsHolder = new Panel();
		resultsHolder.setLayoutManager( FigureUtils.createGridLayout() );
		contentPanel.add( resultsHolder );

		scrollPane = new ScrollPane();
		// With no scroll bars, scrolling happens only through scrollToOffset.
		scrollPane.setScrollBarVisibility( ScrollPane.NEVER );
		resultsHolder.add( scrollPane , FigureUtils.createGridData( true , true ) );

		scrollAnimator = new ScrollAnimation( scrollPane , SWT.HORIZONTAL );

		resultsRow = new Panel();
		GridLayout rowLayout = FigureUtils.createGridLayout();
		rowLayout.horizontalSpacing = cardGap;
		resultsRow.setLayoutManager( rowLayout );
		scrollPane.setContents( resultsRow );

		Layer overlay = new Layer();
		// DelegatingLayout asks each child's Locator where to go, so positionArrow runs on every
		// layout of the overlay.
		overlay.setLayoutManager( new DelegatingLayout() );
		rootPane.add( overlay );

		leftArrow = new ImageFigure( leftArrowIcon.getImage() );
		leftArrow.setSize( new Dimension( ARROW_WIDTH , ARROW_HEIGHT ) );
		leftArrow.setCursor( CursorFactory.getCursor( SWT.CURSOR_HAND ) );
		new SearchHighlighter( leftArrow , () -> scrollBy( PN_LEFT ) );
		overlay.add( leftArrow , (Locator) f -> this.positionArrow( f , PN_LEFT ) );

		rightArrow = new ImageFigure( rightArrowIcon.getImage() );
		rightArrow.setSize( new Dimension( ARROW_WIDTH , ARROW_HEIGHT ) );
		rightArrow.setCursor( CursorFactory.getCursor( SWT.CURSOR_HAND ) );
		new SearchHighlighter( rightArrow , () -> scrollBy( PositionConstants.RIGHT ) );
		overlay.add( rightArrow , (Locator) f -> this.positionArrow( f , PositionConstants.RIGHT ) );
	}

	void addTo( Figure parent , Object constraint )
	{
		parent.add( rootPane , constraint );
	}

	void setAvailableWidth( int width )
	{
		// An unchanged width returns at once, so no relayout and no scroll.
		if ( availableWidth == width )
		{
			return;
		}

		availableWidth = width;
		relayout();
	}

	ResultFigure addResult( SearchResultItem hit )
	{
		ResultFigure card = new ResultFigure( hit , cardWidth );
		results.add( card );
		// Each card is cardWidth wide with the default height of -1.
		card.addTo( resultsRow , FigureUtils.createGridData( cardWidth , -1 , false , true ) );
		((GridLayout) resultsRow.getLayoutManager()).numColumns = results.size();
		return card;
	}

	private void scrollBy( int direction )
	{
		if ( direction == PN_LEFT )
		{
			scrollOffset--;
		}
		else if ( direction == PositionConstants.RIGHT )
		{
			scrollOffset++;
		}

		scrollToOffset( true );
	}

	private void relayout()
	{
		// Whole cards that fit, capped at the card count and never below 1: with width 1000, card
		// width 320 and gap 15, 1000 / 335 = 2 cards.
		int visible = Math.max( 1 , Math.min( availableWidth / (cardWidth + cardGap) , results.size() ) );
		// An unchanged count returns early, so the offset is not applied again.
		if ( visibleCount == visible )
		{
			return;
		}

		visibleCount = visible;

		// Viewport width covers exactly the visible cards and the gaps between them: 2 cards give
		// 320 * 2 + 15 = 655.
		GridData viewportData = FigureUtils.createGridData(
				cardWidth * visibleCount + cardGap * (visibleCount - 1) ,
				resultsRow.getPreferredSize().height , false , false );

		contentPanel.getLayoutManager().setConstraint( resultsHolder , viewportData );
		contentPanel.invalidate();
		// Laid out at once so the scroll pane has its new size before scrollToOffset reads card
		// positions.
		resultsHolder.getLayoutManager().layout( resultsHolder );

		scrollToOffset( false );
	}

	// Keeps the offset so that the visible window stays filled with cards.
	private void clampOffset()
	{
		// With 5 cards, 2 visible and offset 4, only 1 card would show, so the offset becomes 3;
		// the max then keeps it at 0 when there are fewer cards than visible slots.
		int count = results.size();
		if ( count - scrollOffset < visibleCount )
		{
			scrollOffset = count - visibleCount;
		}
		scrollOffset = Math.max( 0 , scrollOffset );
	}

	private void scrollToOffset( boolean animate )
	{
		clampOffset();

		// Target is the first visible card's x relative to the row's origin, which is the scroll
		// pane's horizontal position for that card.
		int targetX = results.get( scrollOffset ).getLocation().x - resultsRow.getLocation().x;

		if ( animate )
		{
			// Both arrows are disabled when the animation starts; onScrollFinished refreshes their
			// visibility and enables them again.
			scrollAnimator.start(
					new ScrollStep( () -> setArrowsEnabled( false ) , this::onScrollFinished , null , targetX ) );
		}
		else
		{
			scrollPane.scrollHorizontalTo( targetX );
			updateArrows();
		}
	}

	private void onScrollFinished()
	{
		updateArrows();
		setArrowsEnabled( true );
	}

	private void updateArrows()
	{
		// One past the last visible index: offset 3 with 2 visible and 5 cards gives 5, so the
		// right arrow hides.
		int lastVisible = scrollOffset + visibleCount;
		int total = results.size();

		leftArrow.setVisible( scrollOffset > 0 );
		rightArrow.setVisible( lastVisible < total );
	}

	private void setArrowsEnabled( boolean enabled )
	{
		leftArrow.setEnabled( enabled );
		rightArrow.setEnabled( enabled );
	}

	private void positionArrow( IFigure indicator , int alignment )
	{
		// Hidden arrows are not moved.
		if ( !indicator.isVisible() )
		{
			return;
		}

		Rectangle paneBounds = indicator.getParent().getBounds();
		Rectangle iconBounds = indicator.getBounds();

		Point pos = paneBounds.getLocation().getCopy();

		int x = 0;
		// Centres the arrow vertically in the overlay.
		int y = paneBounds.height / 2 - iconBounds.height / 2;

		if ( alignment == PN_LEFT )
		{
			x = ARROW_OFFSET - iconBounds.width / 2;
		}
		else if ( alignment == PositionConstants.RIGHT )
		{
			Rectangle contentBounds = resultsHolder.getBounds();
			// Centres the right arrow on the right edge of resultsHolder, measured from the
			// overlay's x.
			x = contentBounds.x + contentBounds.width - paneBounds.x - iconBounds.width / 2;
		}

		pos.translate( x , y );
		indicator.setLocation( pos );
	}
}
