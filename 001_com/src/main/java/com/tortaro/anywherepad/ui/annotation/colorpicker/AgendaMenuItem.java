/*
 * Builds an agenda menu row that hands all drawing to an AgendaItemCanvas and forwards its setters
 * to it, sometimes under other names. A negative itemIndex builds a canvas that cannot toggle
 * wrapping. Such a row also gets no touch handling and shows an arrow cursor. When agendaId is
 * non-empty, the row registers a listener with the event dispatcher and removes it on dispose. The
 * listener compares each event's LinkTarget with agendaId and, on a match, sets the canvas's
 * selected state on the UI thread. url and presenter are only stored, except that a non-blank url
 * also marks the canvas as a link.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.link.LinkTarget;
import com.tortaro.anywherepad.sync.SyncEntry;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedListener;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Menu-item that displays agenda information.
 * Holds an {@link AgendaItemCanvas} to do the actual drawing.
 *
 * @see AgendaItemCanvas
 */
@Deprecated
public class AgendaMenuItem extends HighlightableComposite{
	/**
	 * Read once from Messages and applied as both the left and the right layout margin.
	 */
	private static final int sideMargin = Messages.getIntValue( "agenda_list_menu_item.side_margin" );

	private AgendaItemCanvas contentCanvas;
	/**
	 * A negative itemIndex disables selection. The canvas cannot toggle wrapping, there is no touch
	 * handling, and the cursor is an arrow.
	 */
	private final int itemIndex;
	private final String agendaId;
	private String url;
	private String presenter;

	public AgendaMenuItem( Composite parent, EventDispatcher eventDispatcher, int itemIndex, String agendaId ){
		super( parent );
		this.itemIndex = itemIndex;
		this.agendaId = agendaId;

		// Rows with a null or empty id register no listener; the dispose listener unregisters it
		// so the dispatcher holds no disposed row.
		if( StringUtils.isNotEmpty(  agendaId ) ){
			CodedListener selectionListener = createClickListener();
			// listens for agenda selection changes
			eventDispatcher.addListener( selectionListener, 426 );
			addDisposeListener( ( e ) -> eventDispatcher.removeListener( selectionListener ) );
		}
		buildLayout();
	}

	private void buildLayout(){
		configureLayout();

		// Only a non-negative index lets the canvas wrap on selection and enables touch.
		boolean selectionEnabled = itemIndex >= 0;
		contentCanvas = new AgendaItemCanvas( this, selectionEnabled );
		contentCanvas.setLayoutData( SwtUiUtils.createGridData( 0,0,true,false ) );

		if( selectionEnabled )
			enableTouch( contentCanvas );
		else
			setCursor( CursorFactory.getCursor( SWT.CURSOR_ARROW ) );
	}

	private void configureLayout(){
		GridLayout layout = SwtUiUtils.createSpacedGridLayout( 1 );
		layout.horizontalSpacing = 0;
		layout.marginLeft = layout.marginRight = sideMargin;
		layout.marginTop = Theme.agendaListMenuItemVerticalMargin;
		layout.marginBottom = Theme.agendaListMenuItemVerticalMargin;
		setLayout( layout );
	}

	public void setTitle( String title ){
		contentCanvas.setTitle( title );
	}

	/**
	 * The secondary text becomes the canvas label, drawn before the indented title.
	 */
	public void setSecondaryText( String secondaryTitle ){
		contentCanvas.setLabel( secondaryTitle );
	}

	public void setDetails( String agendaPurpose, String presentedBy ) {
		contentCanvas.setDetails(agendaPurpose, presentedBy);
	}

	/**
	 * This label becomes the canvas's right-aligned text, not its left label.
	 */
	public void setLabel( String label ){
		contentCanvas.setRightText( label );
	}

	/**
	 * The offset is the canvas indent, which shifts the title, details and attachments.
	 */
	public void setOffset( int offset ){
		contentCanvas.setIndent( offset );
	}

	public void setHighlighted( boolean highlighted ){
		contentCanvas.setHighlighted( highlighted );
	}

	public void setIcon( Image image ){
		contentCanvas.setImage( image );
	}

	public int getItemIndex() {
		return itemIndex;
	}

	public void setContentSelected( boolean selected ){
		contentCanvas.setSelected( selected );
	}

	public String getAgendaId(){
		return agendaId;
	}

	public String getPresenter() {
		return presenter;
	}

	public void setPresenter( String presenter ) {
		this.presenter = presenter;
	}

	private CodedListener createClickListener() {
		return ( evt ) -> {
			LinkTarget target = ( LinkTarget )evt.getPayload();
			if( StringUtils.equals( agendaId, target.getTarget() ) ){
				// The selected state follows the target's validity, so an invalid target with a
				// matching id deselects the row.
				SwtUtils.runOnUi( ( Runnable ) () -> setContentSelected( target.isValid() ), true );
			}
		};
	}

	public String getUrl() {
		return url;
	}

	public void setUrl( String url ) {
		this.url = url;
		// A blank url is stored but leaves the canvas kind unchanged.
		if( StringUtils.isNotBlank( url ) ) {
			contentCanvas.setKind( AgendaKind.AGENDA_WITH_URL );
		}
	}

	public void showAsFile() {
		contentCanvas.setKind( AgendaKind.FILE );
	}

	public void setDetailItems( List<SyncEntry> entries ){
		contentCanvas.setDetailItems( entries );
	}
}
