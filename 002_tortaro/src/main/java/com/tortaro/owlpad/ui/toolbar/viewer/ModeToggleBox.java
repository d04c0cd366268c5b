/*
 * Combo box for choosing the annotation state, listing every AnnotationState value and starting at
 * PRIVATE both on screen and in ViewerData. A ModeToggleStateListener is attached twice, as an
 * item listener and as a ViewerData event listener, so selections in the box and changes to the
 * data reach the same object. The editor's text field puts the selection back from ViewerData
 * whenever it loses focus. A control listener on the SWT shell hides the popup whenever the shell
 * is resized or moved, and removes itself once the box is no longer displayable.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.info.viewer.AnnotationState;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.ModeToggleStateListener;
import com.tortaro.owlpad.ui.listeners.state.ViewerItem;
import com.tortaro.owlpad.ui.toolbar.ToolbarComboBox;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;

import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalComboBoxEditor;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

/**
 * ModeToggleMenu allows the user to designate public or private annotations. 
 * 
 */
public class ModeToggleBox extends ToolbarComboBox implements ViewerItem {

    /** standard UID */
    private static final long serialVersionUID = 7852791089282196476L;

    /** the ViewerData */
    private final ViewerData data;

    /** the ViewerEventManager */
    private final ViewerEventManager eventManager;

    /**
     * @param eventManager the ViewerEventManager to use.
     * @param data the ViewerData to use.
     */
    public ModeToggleBox(ViewerEventManager eventManager, ViewerData data)
    {
        // initialize
        super(AnnotationState.values());

        setToolTipText(ResourceUtils.getLabel("viewer.toolbar.menu.annotation.toggle_mode"));
        setEditable(false);
        setFocusable(false);

        // The fields are assigned only after the superclass constructor, so getData and
        // getEventManager return null until here.
        this.data = data;
        this.eventManager = eventManager;

        // The state listener is not attached yet, so this selection raises no listener call; the
        // next line sets the data directly to match.
        setSelectedItem(AnnotationState.PRIVATE);
        this.data.setAnnotationState(AnnotationState.PRIVATE);

        setEditor(new MetalComboBoxEditor() {

            @Override
            protected JTextField createEditorComponent() {
                JTextField textField = super.createEditorComponent();
                // Four columns with centred text keep the field narrow.
                textField.setColumns(4);
                textField.setHorizontalAlignment(SwingConstants.CENTER);
                textField.addFocusListener(new FocusListener() {

                    @Override
                    public void focusLost(FocusEvent e) {
                        // restore the selection from the current annotation state
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                // Deferred with invokeLater so it runs after the focus change has
                                // finished; any text typed is discarded in favour of the stored
                                // state.
                                setSelectedItem(getData().getAnnotationState());
                            }
                        });

                    }

                    @Override
                    public void focusGained(FocusEvent e) {
                    }
                });
                return textField;
            }
        });

        // The same object must be added to both sources, and only after the initial selection, so
        // setup does not send it events.
        ModeToggleStateListener stateListener = new ModeToggleStateListener(this);
        addItemListener(stateListener);
        // Subscribes only to the event types the listener itself declares.
        getEventManager().addViewerDataEventListener(stateListener, stateListener.getEventTypes());
        addComponentListener();
    }

    /**
     * Hides the combo box popup whenever the main application shell is resized
     * or moved. The listener removes itself once this box is no longer
     * displayable.
     */
    private void addComponentListener() {

        SWTUtils.execute(new Runnable() {

            @Override
            public void run() {
                // Both callbacks follow the same rule: hide the popup while the box is
                // displayable, or unregister once it is not.
                ControlListener c = new ControlListener() {
                    public void controlResized(ControlEvent e) {

                        if (ModeToggleBox.this.isDisplayable()) {
                            // hidePopup is handed to the Swing event thread, because the shell
                            // event comes from SWT.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    ModeToggleBox.this.hidePopup();
                                }
                            });
                        } else {
                            // Removal happens on the first resize or move after the box stops
                            // being displayable, so until then the shell keeps a reference to this
                            // box.
                            SWTUtils.getShell().removeControlListener(this);
                        }

                    }

                    // Moving the shell would otherwise leave the popup floating at its old
                    // position.
                    public void controlMoved(ControlEvent e) {
                        if (ModeToggleBox.this.isDisplayable()) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    ModeToggleBox.this.hidePopup();
                                }
                            });
                        } else {
                            SWTUtils.getShell().removeControlListener(this);
                        }
                    }
                };
                // The listener is added inside the Runnable passed to SWTUtils.execute, so it
                // registers when that Runnable runs.
                SWTUtils.getShell().addControlListener(c);

            }
        }, false);

    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.JComboBox#fireItemStateChanged(java.awt.event.ItemEvent)
     */
    @Override
    public void fireItemStateChanged(ItemEvent e) {
        // Only widens JComboBox's protected method to public; the behaviour is that of the
        // superclass.
        super.fireItemStateChanged(e);
    }

    /**
     * These two final getters satisfy ViewerItem and are what ModeToggleStateListener receives
     * through the box.
     */
    @Override
    public final ViewerData getData() {
        return data;
    }

    @Override
    public final ViewerEventManager getEventManager() {
        return eventManager;
    }
}
