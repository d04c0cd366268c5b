package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.anywherepad.mouse.MouseListeners;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.widgets.StateLabel;
import com.tortaro.autocomplete.Themeable;
import com.tortaro.ui.theme.resource.ColorResource;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Handles the work for highlighting and dragging a container.
 */
public abstract class HighlightableComposite extends Composite {
	
	protected static final ColorResource backgroundColor = Theme.toolbarDropdownContentBgColor;
	protected static final ColorResource highlightColor = Theme.toolbarDropdownHoverBgColor;
	protected static final ColorResource activeForeground = Theme.toolbarDropdownHoverFgColor;
	protected static final ColorResource inactiveForeground = Theme.toolbarDropdownDefaultFgColor;
	protected static final ColorResource accentColor = Theme.toolbarDropdownDisabledFgColor;
	/**
	 * The text colour of an item that is not highlighted: the colour unhighlighting gives its
	 * labels back.
	 */
	protected static final ColorResource DEFAULT_TEXT_COLOR = inactiveForeground;
	/** The text colour of an active (highlighted) item: the colour highlighting gives its labels. */
	protected static final ColorResource ACTIVE_TEXT_COLOR = activeForeground;

	/**
	 * Controls whose data under this key is non-null are skipped by highlightChildren and keep
	 * their own colors.
	 */
	protected static final String ignoreHighlightKey = "IGNORE_HIGHLIGHT";
	
	Runnable clickAction;
	private int index;
	private boolean selected;
	boolean hovered;
	/**
	 * Shared by every instance. Once one item is pressed, onPress on any other item returns early
	 * until a MouseUp or onRelease clears the flag.
	 */
	static boolean anyPressed = false;
	/**
	 * Static, so a press stops hover highlighting on every item. DragMoveListener turns it back on
	 * at the first move when nothing is pressed.
	 */
	protected static boolean highlightSuppressed = false;
	
	/**
	 * Read once per instance, at construction.
	 */
	private final boolean touchSupported = ScreenInfo.isTouchEnabled();

	/**
	 * Holds one listener per event type. Registering a type again replaces the map entry, but
	 * controls keep whatever instance was attached to them earlier.
	 */
	private Map<Integer, Listener> listeners = new HashMap<>();

	protected boolean pressed;

	protected Point dragStart;

	protected Point scrollOriginAtDrag;

	protected boolean dragged;
	
	public HighlightableComposite( Composite parent ) {
		super( parent, SWT.NONE );
		
		setLayoutData( SwtUiUtils.createGridData( 0, 0,
				true, true ));
		setBackgroundMode( SWT.INHERIT_DEFAULT );
		setBackground( backgroundColor.getColor());
		
		setCursor( CursorFactory.getCursor( SWT.CURSOR_HAND ));
		
		// This overridable method runs inside the constructor, so an override runs before the
		// subclass's own fields are initialised.
		registerDefaultListeners();
		
		// Must exist before the first MouseDown, because DragStartListener writes into this point
		// rather than replacing it.
		dragStart = new Point( 0, 0 );
	}
	
	protected final void registerListener( int type, Listener listener ) {
		listeners.put( type, listener );
	}
	
	protected final void unregisterListener( int type ) {
		if ( listeners.containsKey( type )) {
			listeners.remove( type );
		}
	}
	
	/**
	 * Event types that have no registered listener are skipped silently.
	 */
	protected final void attachListeners( Control control, int... events ) {
		for ( int i = 0; i < events.length; ++i ) {
			if ( listeners.containsKey( events[i] )) {
				control.addListener( events[i], listeners.get( events[i] ));
			}
		}
	}
	
	/**
	 * Like attachListeners, but each listener is registered through MouseListeners.addListener for
	 * the composite.
	 */
	protected final void attachListenersToComposite( Composite parent, int... events ) {
		for ( int i = 0; i < events.length; ++i ) {
			if ( listeners.containsKey( events[i] )) {
				MouseListeners.addListener( parent, events[i], listeners.get( events[i] ));
			}
		}
	}
	
	protected final void enableTouch( Control control ) {
		control.setTouchEnabled( touchSupported );
		
		attachListeners( control, SWT.MouseUp, SWT.MouseDown, SWT.MouseEnter,
				SWT.MouseExit, SWT.MouseMove, SWT.Touch );
	}

	protected final void enableTouchRecursively( Composite parent ) {
		setTouchEnabledRecursive( parent, touchSupported );
		
		attachListenersToComposite( parent, SWT.MouseUp, SWT.MouseDown, SWT.MouseEnter,
				SWT.MouseExit, SWT.MouseMove, SWT.Touch );
	}
	
	/**
	 * Depth-first: every descendant gets the flag through the recursion, and the composite itself
	 * is set last.
	 */
	public void setTouchEnabledRecursive( final Composite control, final boolean enabled ) {
		for ( final Control ctrl : control.getChildren() ) {
			if ( ctrl instanceof Composite ) {
				setTouchEnabledRecursive( (Composite) ctrl, enabled );
			} else {
				ctrl.setTouchEnabled( enabled );
			}
		}
		
		control.setTouchEnabled( enabled );
	}
	
	protected final void disableTouch( Control control ) {
		control.setTouchEnabled( false );
		
		detachListeners( control, SWT.MouseUp, SWT.MouseDown, SWT.MouseEnter,
				SWT.MouseExit, SWT.MouseMove, SWT.Touch );
	}
	
	/**
	 * removeListener needs the exact instance that was added. If a type was re-registered after
	 * attaching, this removes the newer listener, not the attached one.
	 */
	protected final void detachListeners( Control control, int... events ) {
		for ( int i = 0; i < events.length; ++i ) {
			if ( listeners.containsKey( events[i] )) {
				control.removeListener( events[i], listeners.get( events[i] ));
			}
		}
	}
	
	public void setClickAction( Runnable clickAction ) {
		this.clickAction = clickAction;
	}
	
	/**
	 * Every registration must come before enableTouch, which attaches only the types already
	 * present in the map.
	 */
	protected void registerDefaultListeners() {
		registerListener( SWT.MouseUp, new CursorResetListener( this ));
		registerListener( SWT.MouseDown, new DragStartListener( this ));

		// Register hover handling.
		registerListener( SWT.MouseEnter, new HoverEnterListener( this ));
		registerListener( SWT.MouseExit, new HoverExitListener( this ));

		registerListener( SWT.MouseMove, new DragMoveListener( this ));
		registerListener( SWT.Touch, new PressListener( this ));

		enableTouch( this );
	}


	public void setIndex( int index ) {
		this.index = index;
	}
	
	public int getIndex() {
		return index;
	}
	

	protected void highlight() {
		setBackground( highlightColor.getColor());
		highlightChildren( this, true );
	}
	
	protected void unhighlight() {
		setBackground( backgroundColor.getColor());
		highlightChildren( this, false );
	}


	/**
	 * A selected item stays highlighted, because the hover handlers return early while selected is
	 * true.
	 */
	public void setSelected( boolean selected ) {
		this.selected = selected;
		if ( selected ) {
			highlight();
		} else {
			unhighlight();
		}
	}
	
	public boolean isSelected() {
		return selected;
	}


	protected void onMouseEnter( Event e ) {
		// All highlight operations are supressed during drag events.
		if ( highlightSuppressed ) {
			return;
		}
		// Selected entries do not handle hover.
		if ( selected ) {
			return;
		}
		
		// Highlight
		highlight();
		
		
	}

	protected void onMouseExit( Event e ) {
		// Selected entries do not handle hover.
		if ( selected ) {
			return;
		}

		unhighlight();
	}
	
	/**
	 * Only the first press across all items gets past this check. It suppresses hover and clears
	 * pressed and the scroll origin, so a touch press never scrolls the list.
	 */
	protected void onPress( Event e ) {
		if ( anyPressed ) {
			// If anything is pressed, then ignore all events.
			return;
		}
		anyPressed = true;
		// Drag handling
		this.highlightSuppressed = true;
		this.pressed = false;
		this.scrollOriginAtDrag = null;
		
		highlight();
	}
	
	/**
	 * Runs the click action whether or not the pointer moved, and frees the shared press flag for
	 * other items.
	 */
	protected void onRelease( Event e ) {
		unhighlight();
		anyPressed = false;
		
		if ( clickAction != null ) {
			clickAction.run();
		}
	}
	
	protected void setLabelHighlight( Label label, boolean highlight ) {
		label.setForeground( highlight ? activeForeground.getColor() : inactiveForeground.getColor());
	}

	protected void setCLabelHighlight( CLabel label, boolean highlight ) {
		label.setForeground( highlight ? activeForeground.getColor() : inactiveForeground.getColor());
	}
	
	/**
	 * Themeable and label controls are recolored, but their children are not visited. The method
	 * recurses only into plain composites.
	 */
	private void highlightChildren( Composite parent, boolean highlight ) {
		for ( Control control : parent.getChildren()) {
			// Skip controls we are not interested in
			if ( control.getData( ignoreHighlightKey ) != null ) {
				continue;
			}
			
			if ( control instanceof Themeable ) {
				if ( highlight ) {
					Color fg = activeForeground.getColor();
					Color bg = highlightColor.getColor();
					((Themeable) control).setColors( fg, bg );
				} else {
					((Themeable) control).resetColors();
				}
			} else if ( control instanceof Label || control instanceof CLabel ) {
				Color defaultColor = inactiveForeground.getColor();
				// A ColorResource stored under this key replaces the inactive foreground when the
				// label is not highlighted.
				Object data = control.getData( "AzForegroundColor" );
				if ( data != null && data instanceof ColorResource ) {
					defaultColor = ((ColorResource) data).getColor();
				}
				control.setForeground( highlight ? activeForeground.getColor() : defaultColor );
				
				if(control instanceof StateLabel) {
					((StateLabel) control).setHighlighted(highlight);
				}
			} else if ( control instanceof Composite ) {
				highlightChildren( (Composite) control, highlight );
			}

		}
		
	}
	
	/**
	 * Returns whether any {@link HighlightableComposite} is pressed.
	 * @return true if any {@link HighlightableComposite} is pressed, false otherwise.
	 */
	static boolean isAnyPressed() {
		return anyPressed;
	}
	
}
