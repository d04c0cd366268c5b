package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.text.TextWrapper;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

@Deprecated
public class BookmarkHeader extends HighlightableComposite {

	private static final ImageResource arrowImage =  new ImageResource(	"bookmark_header_arrowLeft.png");
	/**
	 * Pixels subtracted by computeTextWidth on top of the margins.
	 */
	private static final int extraWidth = 20;
    private static final int sideMargin = 
            Messages.getIntValue( "agenda_list_menu_item.side_margin" );
	private TruncatingTitleLabel titleLabel;
	private Label arrowLabel;
	
	/**
	 * Order matters. setTitle measures through computeTextWidth, which reads the layout and the
	 * arrow label data created by the two calls before it.
	 */
	public BookmarkHeader( Composite parent, String title ) {
		super( parent );
		
		configureLayout();
		createContent();

		setTitle( title );
	}
	
	private void configureLayout() {
		GridLayout layout = SwtUiUtils.createSpacedGridLayout( 1 );
		layout.horizontalSpacing = 0;
        layout.marginRight = sideMargin;
        layout.marginLeft = sideMargin;
		setLayout( layout );
	}

	private void createContent() {
		Composite container = new Composite( this, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED );
		GridLayout layout = SwtUiUtils.createSpacedGridLayout( 2 );
		layout.horizontalSpacing = 0;
		layout.marginTop = Theme.agendaListMenuItemVerticalMargin;
        layout.marginBottom = Theme.agendaListMenuItemVerticalMargin;
		container.setLayout( layout );
		container.setLayoutData( SwtUiUtils.createGridData(
						0,
						0,
						true,
						true ));

		// Every nested control gets the same listeners, so a press or hover anywhere in the header
		// reaches this item.
		enableTouch( container );
		
		createArrow( container );
		createTitle( container );
	}

	private void createTitle( Composite parent ) {
		Composite labelContainer = new Composite( parent, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED );
		labelContainer.setLayoutData( SwtUiUtils.createGridData(
				0,
				0,
				true,
				true ) );
		GridLayout layout = SwtUiUtils.createSpacedGridLayout( 1 );
		layout.verticalSpacing = (0);
		labelContainer.setLayout( layout );
		
		// This header is passed as the owner.
		titleLabel = new TruncatingTitleLabel( this,
				labelContainer,
				SWT.WRAP | SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED );
		titleLabel.setFont( SwtUiUtils.getDefaultFont());
		titleLabel.setForeground( inactiveForeground.getColor());
		GridData labelData = SwtUiUtils.createGridData(
				0,
				0,
				true,
				true );
		// Keeps the title row at least as tall as an item, even for a short title.
		labelData.minimumHeight = Theme.agendaListMenuItemHeight;
		labelData.verticalAlignment = SWT.CENTER;
		titleLabel.setLayoutData( labelData );
		enableTouch( labelContainer );
		enableTouch( titleLabel );

	}
	
	private void createArrow( Composite parent ) {
		Composite arrowContainer = new Composite( parent, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED );
		arrowContainer.setLayoutData( SwtUiUtils.createGridData(
				0,
				0,
				false,
				true ) );
		GridLayout layout = SwtUiUtils.createSpacedGridLayout( 1 );
		layout.verticalSpacing = (0);
		
		arrowContainer.setLayout( layout );
		
		arrowLabel = new Label( arrowContainer, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED );
		GridData labelData = SwtUiUtils.createGridData(
				Theme.agendaListMenuItemHeight,
				0,
				true,
				true );
		labelData.verticalAlignment = SWT.CENTER;
		arrowLabel.setLayoutData( labelData );
			
		arrowLabel.setFont( SwtUiUtils.getDefaultFont() );
		arrowLabel.setAlignment( SWT.CENTER );
		updateArrow();
		
		enableTouch( arrowContainer );
		enableTouch( arrowLabel );
		
	}
	
	private void updateArrow() {
		// The width hint follows the image width, so the arrow column is exactly as wide as the
		// image.
		arrowLabel.setImage( arrowImage.getImage());
		GridData data = (GridData) arrowLabel.getLayoutData();
		if ( arrowImage != null ) {
			data.widthHint = arrowImage.getImage().getBounds().width;
		} else {
			data.widthHint = 0;
		}
	}


	/**
	 * Wraps against the dropdown width minus margins. Ampersands are escaped after wrapping, so
	 * the added characters don't count toward the measured width.
	 */
	public void setTitle( String title ) {
		// Wrap the title.
        String newTitle = TextWrapper.wrapLimitedAndTruncate( true,
                                                                2,
                                                                titleLabel.getFont(),
                                                                title,
                                                                computeTextWidth( LayoutDimension.TOOLBAR_DROPDOWN_WIDTH.getDimension().intValue()),
                                                                true,
                                                                 TruncationMode.TRUNCATE_RIGHT);
        newTitle = SwtUiUtils.escapeAmpersand( newTitle );
		titleLabel.setText( newTitle );
		
		if ( newTitle.contains( "\n" ) ) {
			setWrapped( true );
		} else {
			setWrapped( false );
		}
	}

	/**
	 * Null clears the image and collapses the arrow column to zero width.
	 */
	public void setArrowImage( Image arrowImage ) {
		arrowLabel.setImage( arrowImage );
		GridData data = (GridData) arrowLabel.getLayoutData();
		if ( arrowImage != null ) {
			data.widthHint = arrowImage.getBounds().width;
		} else {
			data.widthHint = 0;
		}
	}
	
	public void setWrapped( boolean wrapped ) {
		GridData titleLabelData = (GridData) titleLabel.getLayoutData();
		titleLabelData.verticalAlignment = wrapped ? SWT.TOP : SWT.CENTER;
	}

	/**
	 * Example: width 300, margins 10 each, label margins 3 each, minimumWidth 0 gives 300 - 20 -
	 * (6 + 0 + 20) = 254.
	 */
	public int computeTextWidth( int actualWidth ) {
		GridLayout marginsLayout = (GridLayout) this.getLayout();
		GridData arrowLabelData = (GridData) arrowLabel.getLayoutData();
		return actualWidth
				   - marginsLayout.marginLeft - marginsLayout.marginRight
		           - ( titleLabel.getLeftMargin() + titleLabel.getRightMargin()
                   + arrowLabelData.minimumWidth + extraWidth);
	}
}
