/*
 * Builds a list row that shows an outline node's title in a wrapping label sized to the toolbar
 * dropdown width. The constructor must run configureLayout, then buildLayout, then setTitle.
 * setTitle measures with the label's font and margins and with the outer layout's side margins, so
 * both must already exist. It wraps and truncates the title, then sets the label's vertical
 * alignment by whether the result holds a line break. The page position and expanded state come
 * straight from the node.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.agenda.OutlineNode;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.text.TextWrapper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

@Deprecated
public class AgendaItem extends HighlightableComposite{
	private OutlineNode item;

	private Label secondaryLabel;
	private TruncatingLabel titleLabel;
	private Composite inner;

	/**
	 * Read once from Messages and used as both left and right margin of the outer layout, so
	 * computeTextWidth subtracts it twice.
	 */
	private static final int sideMargin = Messages.getIntValue( "agenda_list_menu_item.side_margin" );

	private static final int textInset = 20;

	public AgendaItem( Composite parent, OutlineNode item ){
		super( parent );
		this.item = item;
		configureLayout();
		buildLayout();
		setTitle( item.getTitle() );
	}

	private void configureLayout(){
		GridLayout outerLayout = SwtUiUtils.createSpacedGridLayout( 1 );
		outerLayout.horizontalSpacing = 0;

		outerLayout.marginRight = sideMargin;
		outerLayout.marginLeft = sideMargin;
		setLayout( outerLayout );
	}

	private void buildLayout(){
		//The holder that contains all the children.
		Composite contents = new Composite( this, SWT.DOUBLE_BUFFERED | SWT.TRANSPARENT );
		GridLayout layout = SwtUiUtils.createSpacedGridLayout( 1 );
		layout.horizontalSpacing = 0;
		layout.marginTop = Theme.agendaListMenuItemVerticalMargin;
		layout.marginBottom = Theme.agendaListMenuItemVerticalMargin;
		contents.setLayout( layout );
		contents.setLayoutData( SwtUiUtils.createGridData( 0,0,true,false ) );
		createContent( contents );
	}

	private void createContent( Composite parent ){
		inner = new Composite( parent, SWT.DOUBLE_BUFFERED | SWT.TRANSPARENT );
		inner.setLayoutData( SwtUiUtils.createGridData( 0,0,true,true ) );
		GridLayout layout = SwtUiUtils.createSpacedGridLayout( 1 );
		layout.verticalSpacing = 0;
		inner.setLayout( layout );
		// The label is given this row as its owner and placed in inner; its minimum height is the
		// item height, so a one-line title still fills a full row.
		titleLabel = new TruncatingLabel( this, inner, SWT.DOUBLE_BUFFERED | SWT.TRANSPARENT | SWT.WRAP );
		titleLabel.setFont( SwtUiUtils.getDefaultFont() );
		titleLabel.setForeground( inactiveForeground.getColor() );
		GridData data = SwtUiUtils.createGridData( 0,0,true,true );
		data.minimumHeight = Theme.agendaListMenuItemHeight;
		data.verticalAlignment = SWT.CENTER;
		titleLabel.setLayoutData( data );
		// Besides the row itself, the inner composite, the contents holder and the label are each
		// passed to enableTouch.
		enableTouch( ( Control ) inner );
		enableTouch( ( Control ) parent );
		enableTouch( ( Control ) titleLabel );
	}

	public void setTitle( String title ){
		// Escaping runs after wrapping, so width is measured on the unescaped text; in an SWT
		// label a lone '&' would otherwise be taken as a mnemonic marker.
		String shortened = SwtUiUtils.escapeAmpersand( TextWrapper.wrapAndTruncate( 2, titleLabel.getFont(), title, computeTextWidth( LayoutDimension.TOOLBAR_DROPDOWN_WIDTH.getDimension().intValue() ), true, TruncationMode.TRUNCATE_RIGHT ) );
		titleLabel.setText( shortened );
		// A title that came back with a "\n" is top-aligned; a single-line title is vertically
		// centered.
		if( shortened.contains( "\n" ) )
			setLabelAlignment( false );
		else
			setLabelAlignment( true );
	}

	public void setLabelAlignment( boolean leftAligned ){
		GridData data = ( GridData ) titleLabel.getLayoutData();
		// True gives SWT.CENTER and false gives SWT.TOP; a GridData change only shows after the
		// parent is laid out again.
		data.verticalAlignment = leftAligned ? SWT.CENTER : SWT.TOP;
		if( secondaryLabel != null ){
			data = ( GridData ) secondaryLabel.getLayoutData();
			data.verticalAlignment = leftAligned ? SWT.CENTER : SWT.TOP;
		}
	}

	public int  computeTextWidth( int initialWidth ){
		GridLayout outerLayout = ( GridLayout ) getLayout();
		// Example: initial width 300, side margins 10 each, label margins 3 and 3 gives 300 - 10 -
		// 10 - (3 + 3 + 20) = 254.
		return initialWidth - outerLayout.marginLeft - outerLayout.marginRight -( titleLabel.getLeftMargin() + titleLabel.getRightMargin() + 20 );
	}

	public int getPosition(){
		return item.findFirstValidPage();
	}

	public boolean isExpanded(){
		return item.isExpanded();
	}

	public OutlineNode getItem(){
		return item;
	}
}
