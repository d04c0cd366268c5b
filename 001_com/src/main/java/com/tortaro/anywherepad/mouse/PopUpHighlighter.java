/*
 * Highlights a pop-up item composite while the pointer is over it. On activation it first sends
 * MouseExit to every child of the container's parent, so any highlighted sibling deactivates. It
 * then replaces the container background, and the colors of descendant labels and Themeable
 * controls, with the theme hover colors. Previous colors are saved in each widget's data under
 * fixed keys and restored on deactivation, so activate and deactivate must alternate, which the
 * inherited active flag enforces.
 */
package com.tortaro.anywherepad.mouse;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.autocomplete.Themeable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

public class PopUpHighlighter extends HoverActivationListener {

    /**
     * The colors are fetched with getColor at each use rather than cached here.
     */
    private final static ColorResource highlightBackground = Theme.toolbarDropdownHoverBgColor,
            highlightForeground = Theme.toolbarDropdownHoverFgColor;
    /**
     * The same keys serve the container for its background and the labels for their foreground,
     * and each widget stores its own value.
     */
    private final static String prevFgColorKey = "keyPrevFgColor",
            prevBgColorKey = "keyPrevBgColor";

    // input
    private final Composite container;



    public PopUpHighlighter( Composite container ) {

        this.container = container;
    }



    @Override
    public void onActivate() {

        notifySiblings();

        setHighlighted( true );
        applyHighlight( container, true );
    }

    @Override
    public void onDeactivate() {

        setHighlighted( false );
        applyHighlight( container, false );
    }



    private void notifySiblings() {

        // The container is among its parent's children, so it also receives MouseExit. If this
        // listener is registered on it, that exit returns early because active is still false
        // while onActivate runs.
        Control[] siblings = container.getParent().getChildren();

        for( Control sibling : siblings ) {

            // send mouse exit event to siblings
            Event event = new Event();
            // The Event is empty, so listeners get no coordinates. notifyListeners reaches only
            // listeners on the sibling itself, not on its children.
            sibling.notifyListeners( SWT.MouseExit, event );
        }
    }

    private void setHighlighted( boolean highlight ) {

        if( highlight ) {

            // The flag is stored as a Boolean and is reset to false rather than removed.
            container.setData( "POP_UP_HIGHLIGHTED_KEY", true );

            // set window highlight
            container.setData( prevBgColorKey, container.getBackground() );
            container.setBackground( highlightBackground.getColor() );
        }
        else {

            // reset highlight
            container.setBackground( (Color) container.getData( prevBgColorKey ) );
            // Clearing the saved entry stops a stale color from being reused if the background
            // changes between highlights.
            container.setData( prevBgColorKey, null );

            container.setData( "POP_UP_HIGHLIGHTED_KEY", false );
        }
    }

    /**
     * Label and CLabel controls only have their foreground changed. The method descends only into
     * Composites that are not Themeable, so a Themeable composite's children are left to its own
     * setColors and resetColors.
     */
    private void applyHighlight( Composite composite, boolean highlight ) {

        for( Control control : composite.getChildren() ) {

            if( control instanceof Themeable ) {

                Themeable themableControl = (Themeable) control;

                if( highlight ) {

                    themableControl.setColors( highlightForeground.getColor(), highlightBackground.getColor() );
                }
                else {

                    themableControl.resetColors();
                }
            }
            else if( control instanceof Label || control instanceof CLabel ) {

                if( highlight ) {

                    // set highlight
                    control.setData( prevFgColorKey, control.getForeground() );
                    control.setForeground( highlightForeground.getColor() );
                }
                else {

                    // reset highlight
                    control.setForeground( (Color) control.getData( prevFgColorKey ) );
                    control.setData( prevFgColorKey, null );
                }
            }
            else if( control instanceof Composite ) {

                applyHighlight( (Composite) control, highlight );
            }
        }
    }

    /**
     * Registers on the given composite, which can differ from the container passed to the
     * constructor.
     */
    public void attachTo( Composite container ) {

        MouseListeners.addMouseTrackListener( container, this );
    }
}
