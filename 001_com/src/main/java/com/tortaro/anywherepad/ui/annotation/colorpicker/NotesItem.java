package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.annotation.list.Annotation;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.autocomplete.BarPainter;

import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A list-item containing some Annotations.
 */
@Deprecated
public class NotesItem extends HighlightableComposite{
	/**
	 * One painter instance is shared by every notes item.
	 */
	private static final PaintListener separatorPainter = new BarPainter( 1, Theme.separatorColor.getColor() );
	/**
	 * Read once, when the class loads.
	 */
	private final static int marginHeight = Messages.getIntValue( "notes_list_menu_item.margin_height" );

	private final DocumentViewerData filter;
	private final Annotation notes;
	private final boolean showDetails;

	private PageListItem list;

	/**
	 * General constructor.
	 * @param parent Parent composite.
	 * @param notesPage Annotation we want to put into the list.
	 * @param filter DocumentViewer data passed on to the list item.
	 * @param showDetails Whether the list item shows the details of the annotation.
	 */
	public NotesItem( Composite parent, Annotation notesPage, DocumentViewerData filter, boolean showDetails ){
		super( parent );
		this.notes = notesPage;
		this.filter = filter;
		this.showDetails = showDetails;
		// Touch is enabled on both this item and its list, so a touch on either reaches the
		// highlight logic.
		enableTouch( ( Control ) this );
		addPaintListener( separatorPainter );
		buildContent( );
	}

	/**
	 * Builds the layout and the list item.
	 */
	protected void buildContent(){
		GridLayout layout = SwtUiUtils.createSpacedGridLayout( 1 );
		layout.verticalSpacing = 3;
		layout.marginHeight = marginHeight;
		setLayout( layout );

		list = new PageListItem( this, notes, filter, showDetails  );
		list.setLayoutData( SwtUiUtils.createGridData( 0,0,true,true ) );

		enableTouch( ( Control ) list );
	}

	/**
	 * Returns the original annotation from which this object is built.
	 * @return The original annotation from which this object is built.
	 */
	public Annotation getNotes(){
		return notes;
	}

	@Override
	protected void highlight(){
		super.highlight();
		// Keeps the list's selected state in step with this item's highlight.
		list.setSelected( true );
	}

	@Override
	protected void unhighlight(){
		super.unhighlight();
		list.setSelected( false );
	}
}
