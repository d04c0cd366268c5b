package com.tortaro.anywherepad.lists.sidepanel;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractPopupPanel<T extends PanelState> extends SidePanelBase {
	private DocumentViewerData model;
	private EventDispatcher preferences;
	
	public AbstractPopupPanel(Composite parent, DocumentViewerData model, EventDispatcher preferences) {
			super(parent);
			
			this.model = model;
			this.preferences = preferences;
	}

	public DocumentViewerData getModel() { return model; }
	public EventDispatcher getPreferences() { return preferences; }
	
	public Region getRegion() {
		// The Region wraps a native SWT resource, so the caller must dispose it.
		Region clipRegion = new Region();
		
		//Region covers parent's bounds within the same display coordinate system as
		//the shell of the parent.
		Rectangle bounds = this.getParent().getBounds();
		// Maps the parent's origin into the shell's coordinates, so the clip is shell-relative
		// while keeping the parent's size.
		Point displayCoords = this.getDisplay().map(this.getParent(), this.getShell(), 0, 0);				
		clipRegion.add(displayCoords.x, displayCoords.y, bounds.width, bounds.height);
		
		return clipRegion;
	}
	
	public Rectangle getDisplayBounds() {
		Rectangle bounds = this.getParent().getBounds();
		// Same rectangle as getRegion, but in display coordinates.
		Point displayCoords = this.getParent().toDisplay(0, 0);
		return new Rectangle(displayCoords.x, displayCoords.y, bounds.width, bounds.height);
	}
	
	public String getLabel() 
	{
		String sessionLabel = "";
		// A session label wins over a document label; the result is empty when neither exists.
		if (this.getModel().isSessionDocument())
		{
			sessionLabel = getModel().getAsSessionDocument().getSessionLabel();
		}
		else if (this.getModel().hasDocumentLabel())
		{
			sessionLabel = getModel().getDocumentLabel();
		}		
		
		return sessionLabel;
	}
	
	public abstract void initialize();
	public abstract void show(T bookmarkState);
	
	public abstract void onShow();

	/** Called once the side panel has slid in (onShow). */
	public void onShown() {
		onShow();
	}
	public abstract void onHide();
	
	public abstract T getSelectedItem();
	
	public abstract void commitState();

	/**
	 * Gives the keyboard focus to the panel when the side panel shows it.
	 */
	public void focusContent() {
		if (!isDisposed()) {
			setFocus();
		}
	}

	/**
	 * Called for every panel after the side panel has slid out; a panel that keeps transient state
	 * clears it here.
	 */
	public void reset() {
	}
}
