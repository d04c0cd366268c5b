/*
 * Editable zoom-level combo box for the viewer toolbar, listing OwlPadUIConst.ZOOM_LEVELS and
 * starting at "100%". A ZoomLevelComboBoxStateListener receives its item changes and the viewer
 * data events it asks for. The two boolean flags are state exposed through the accessors for other
 * code to read and set. When focus leaves the text editor, the editor snaps back to the zoom level
 * held in ViewerData. An SWT shell listener closes the Swing popup whenever the shell moves or is
 * resized.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.constant.OwlPadUIConst;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.ViewerItem;
import com.tortaro.owlpad.ui.listeners.state.ZoomLevelComboBoxStateListener;
import com.tortaro.owlpad.ui.toolbar.ToolbarComboBox;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

public class ZoomLevelComboBox extends ToolbarComboBox implements
		ViewerItem {

	private static final long serialVersionUID = 5245329140895947378L;

	private final ViewerData data;
	private final ViewerEventManager eventManager;
	private boolean isDefaulted, isInputValidated;

	public ZoomLevelComboBox(final ViewerEventManager eventManager, final ViewerData data) {
		super(OwlPadUIConst.ZOOM_LEVELS);
		setToolTipText("viewer.tooltip.zoom");
		setEditable(true);
		// Set before the item listener is added below, so this initial selection does not reach
		// ZoomLevelComboBoxStateListener.
		setSelectedItem("100%");
		this.data = data;
		this.eventManager = eventManager;
		isDefaulted = false;
		isInputValidated = false;
		setEditor(new BasicComboBoxEditor() {
			protected JTextField createEditorComponent() {
				JTextField textField = super.createEditorComponent();
				textField.setColumns(4);
				textField.setHorizontalAlignment(JTextField.CENTER);
				textField.addFocusListener(new FocusListener() {
					public void focusLost(FocusEvent e) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// Deferred with invokeLater so it runs after the focus change
								// completes; it replaces whatever text the editor holds with the
								// zoom level from ViewerData.
								setSelectedItem(getData().getZoomLevel());
							}
						});
					}
					public void focusGained(FocusEvent e) {
					}
				});
				return textField;
			}
		});
		ZoomLevelComboBoxStateListener stateListener = new ZoomLevelComboBoxStateListener(
				this);
		addItemListener(stateListener);
		getEventManager().addViewerDataEventListener(stateListener,
				stateListener.getEventTypes());
		addComponentListener();
	}

	/**
	 * Hides the popup whenever the SWT shell is moved or resized.
	 */
	private void addComponentListener() {
		// The listener is added to the SWT shell through SWTUtils.execute. Shell events arrive as
		// SWT callbacks, and hidePopup is posted to the Swing event thread with invokeLater.
		SWTUtils.execute(new Runnable() {
			public void run() {
				ControlListener c = new ControlListener() {

					public void controlResized(ControlEvent event) {
						if (isDisplayable()) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									hidePopup();
								}
							});
						}
						else{
							// Once this combo box is no longer displayable, the listener removes
							// itself from the shell at the next move or resize, so a discarded
							// combo box is not called again.
							SWTUtils.getShell().removeControlListener(this);
						}
					}

					public void controlMoved(ControlEvent event) {
						if (isDisplayable()) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									hidePopup();
								}
							});
						}
						else{
							SWTUtils.getShell().removeControlListener(this);
						}
					}
				};
				SWTUtils.getShell().addControlListener(c);
			}
		}, false);
	}

	/**
	 * Overriden method in order to allow visibility.
	 */
	@Override
	public void fireItemStateChanged(ItemEvent e) {
		// Only calls the inherited method; overriding it makes it public, since JComboBox declares
		// it protected.
		super.fireItemStateChanged(e);
	}

	public final ViewerData getData() {
		return data;
	}

	public final ViewerEventManager getEventManager() {
		return eventManager;
	}

	/**
	 * @return isDefaulted
	 */
	public final boolean isDefaulted() {
		return isDefaulted;
	}

	/**
	 * @param isDefaulted
	 */
	public final void setDefaulted(boolean isDefaulted) {
		this.isDefaulted = isDefaulted;
	}

	/**
	 * @return isInputValidated
	 */
	public final boolean isInputValidated() {
		return isInputValidated;
	}

	/**
	 * @param isInputValidated
	 */
	public final void setInputValidated(boolean isInputValidated) {
		this.isInputValidated = isInputValidated;
	}

}
