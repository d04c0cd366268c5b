/*
 * Builds a bookmark menu row around an outline node. The row is a one-column grid with a
 * touch-enabled contents holder. Only when the node has a non-null, non-empty child list is a
 * centered label with a right-arrow image added. That label's width hint is then set to the image
 * width.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.agenda.OutlineNode;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * The item representing an entry in the Bookmarks menu, showing an arrow icon when the entry has children.
 */
@Deprecated
public class BookmarkItem extends HighlightableComposite{
	private static final ImageResource arrowImage = new ImageResource( "bookmark_arrowRight.png" );
	/**
	 * Public constant equal to the item height, passed as the first argument to createGridData for
	 * the arrow label; updateImage then sets widthHint to the image width.
	 */
	public static final int labelWidth = Theme.agendaListMenuItemHeight;

	private Label label;
	private OutlineNode item;

	public BookmarkItem( Composite parent, OutlineNode item ){
		super( parent );
		this.item = item;
		configureLayout();
		buildContent();
	}

	private void configureLayout(){
		GridLayout layout = SwtUiUtils.createSpacedGridLayout( 1 );
		layout.horizontalSpacing = 0;
		setLayout( layout );
	}

	private void buildContent(){

		//The holder that contains all the children.
		Composite contents = new Composite( this, SWT.DOUBLE_BUFFERED | SWT.TRANSPARENT );
		GridLayout layout = SwtUiUtils.createSpacedGridLayout( 1 );
		layout.horizontalSpacing = 0;
		layout.marginTop = Theme.agendaListMenuItemVerticalMargin;
		layout.marginBottom = Theme.agendaListMenuItemVerticalMargin;
		contents.setLayout( layout );
		contents.setLayoutData( SwtUiUtils.createGridData( 0,0,true,true ) );
		enableTouch( ( Control ) contents );

		// With null or empty children no label is created and label stays null; updateImage is
		// only reached through addLabel.
		if( item.getChildren() != null &&  ( !item.getChildren().isEmpty() ) )
			addLabel( contents );
	}

	private void addLabel( Composite parent ){
		label = new Label( parent, SWT.DOUBLE_BUFFERED | SWT.TRANSPARENT );
		GridData data = SwtUiUtils.createGridData( labelWidth, 0, true, true );
		data.verticalAlignment = SWT.CENTER;
		label.setLayoutData( data );
		label.setFont( SwtUiUtils.getDefaultFont() );
		label.setAlignment( SWT.CENTER );
		// Must run after setLayoutData above, since updateImage casts the label's layout data to
		// GridData.
		updateImage();
		enableTouch( label );
	}

	private void updateImage(){
		label.setImage( arrowImage.getImage() );
		GridData layoutData = ( GridData ) label.getLayoutData();
		if( arrowImage != null ) layoutData.widthHint = arrowImage.getImage().getBounds().width;
		else layoutData.widthHint = 0;
	}

	public OutlineNode getItem(){
		return item;
	}
}
