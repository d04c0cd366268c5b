/*
 * Base for borderless, application-modal popups drawn over a background image. show() builds a
 * shell shaped to the image's fully opaque pixels, centres it over the main shell, and paints the
 * image plus a focus box for the close area. It hands a 576x379 canvas to the subclass through
 * createContent, then blocks in its own event loop until the shell is disposed. The shell and
 * focus flag are static, so every modal shares them.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.screen.MeetingTypeModal;
import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public abstract class AnywherePadModal {

	/**
	 * Static and replaced by each show(); the close-area listener in show reads this field.
	 */
	protected static Shell shell;
	
	/**
	 * Written by the focus listeners. While true, a dashed rectangle is drawn around the close
	 * area, and Enter or Space closes the shell.
	 */
	private static boolean isFocused = false;
	
	/** default color */
	protected static final Color bgColor = SWTResourceManager.getColor(59, 78, 111);

	public void show() {

		final Display d = SWTUtils.getDisplay();

		shell  = new Shell(SWTUtils.getShell(),  SWT.NO_TRIM | SWT.APPLICATION_MODAL);
		RowLayout layout = new RowLayout(SWT.VERTICAL);
		layout.marginTop = 25;
		shell.setLayout(layout);
		
		final Image image = SWTResourceManager.getImage(MeetingTypeModal.class, "/images/meeting_type_bg.png");
		// shape the shell to the opaque pixels of the background image
		Region region = new Region();
		final ImageData imageData = image.getImageData();
		// An image with no alpha data adds no pixels, so the region passed to setRegion is empty.
		if (imageData.alphaData != null) {
			Rectangle pixel = new Rectangle (0, 0, 1, 1);
			for (int y = 0; y < imageData.height; y++) {
				for (int x = 0; x < imageData.width; x++) {
					// Only alpha 255 counts, so partly transparent edge pixels fall outside the
					// shape. Each opaque pixel is added as its own 1x1 rectangle, offset by the
					// image origin.
					if (imageData.getAlpha(x, y) == 255) {
						pixel.x = imageData.x + x;
						pixel.y = imageData.y + y;
						region.add (pixel);
					}
				}
			}
		}
	    shell.setRegion(region);
	    // The size covers the image plus its offset. For example, origin 0,0 with a 640x420 image
	    // gives 640x420.
	    shell.setSize(imageData.x + imageData.width, imageData.y + imageData.height);
	    
	    shell.setRegion(region);
	    SWTUtils.center(SWTUtils.getShell(), shell);
	    
		Listener l = new Listener() {
			@Override
			public void handleEvent (Event e) {
				// click on the close area of the background image
				if(e.type == SWT.MouseUp && e.button == 1) {
					// Only left-button releases inside this box close the shell. The box is larger
					// than the dashed focus rectangle drawn at 596,12, which is 25x24.
					if(e.x >= 587 && e.x <= 628 && e.y >= 5 && e.y <= 44) {
						shell.close();
					}
				}
				// The image is repainted at its origin on every Paint event, with the focus
				// rectangle drawn on top.
				if (e.type == SWT.Paint) {
					e.gc.drawImage (image, imageData.x, imageData.y);
					if(isFocused) {
						e.gc.setLineStyle(SWT.LINE_DASH);
						e.gc.setLineWidth(1);
						e.gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
						e.gc.drawRectangle(596, 12, 25, 24);
					}
				}
				if (e.type == SWT.Traverse) {
					e.doit = true;
				}     
			}
		};
		// Keyboard and focus listeners are attached before the mouse and paint listener.
		addExitListeners(shell);
		shell.addListener(SWT.MouseUp,l);
		shell.addListener(SWT.Paint, l);
		
		Canvas content = new Canvas(shell, SWT.NONE);
		content.setLayoutData(new RowData(576, 379));
		content.setLocation(0, 20);
		content.setBackground(bgColor);
		createContent(content);
		
		shell.open();
		shell.layout();
		content.forceFocus();

		// A nested event loop: show() blocks its caller until the shell is closed, then frees the
		// shell and the region it created.
		while (!shell.isDisposed()) {
			if (!d.readAndDispatch())
				d.sleep();
		}
		shell.dispose();	
		region.dispose();
	}
	
	/**
	 * Public and static so other shells can reuse it. FocusIn and FocusOut update the shared
	 * isFocused flag and redraw, so the dashed rectangle follows focus. Enter (LF or CR) or Space
	 * closes the shell only while isFocused is true.
	 */
	public static void addExitListeners(final Shell shell) {
		shell.addListener(SWT.Traverse, new Listener() {
			@Override
			public void handleEvent(Event e) { 
				switch (e.detail) {
				case SWT.TRAVERSE_ESCAPE:
				case SWT.TRAVERSE_RETURN:
				case SWT.TRAVERSE_TAB_NEXT:
				case SWT.TRAVERSE_TAB_PREVIOUS:
				case SWT.TRAVERSE_PAGE_NEXT:
				case SWT.TRAVERSE_PAGE_PREVIOUS:
					e.doit = true;
				default:
				}
			}
		});
		
		shell.addListener(SWT.FocusIn, new Listener() {
			@Override
			public void handleEvent(Event e) {
				isFocused = true;
				shell.redraw();
			}
		});
		shell.addListener(SWT.FocusOut, new Listener() {
			@Override
			public void handleEvent(Event e) {
				isFocused = false;
				shell.redraw();
			}
		});
		shell.addListener (SWT.KeyDown, new Listener(){
			@Override
			public void handleEvent(Event e) {
				switch (e.character) {
				case SWT.LF:
				case SWT.CR:
				case SWT.SPACE:
					if(isFocused) shell.close();
				}	
				
			}			
		} );
		
		shell.addListener (SWT.KeyUp, new Listener(){
			@Override
			public void handleEvent(Event e) {
			}			
		} );
		
	}
	
	
	/**
	 * Builds a regular 230x33 button that uses its label as its tooltip. The background stays
	 * bgColor in every state. The text is white by default and when inactive, and light blue
	 * (166,206,255) when hovered, selected or clicked. The bgColor parameter hides the static
	 * field of the same name.
	 */
	public static AnywherePadButton createButton(Composite parent, String aLabel, Color bgColor) {
		AnywherePadButton button = SWTUtils.getRegButton(parent);
		button.setText(aLabel);
		button.setToolTipText(aLabel);
		button.setSize(230, 33);
		Color white = SWTResourceManager.getColor(SWT.COLOR_WHITE);
		Color focus = SWTResourceManager.getColor(166, 206, 255);
		button.setDefaultColors(   bgColor,    bgColor, white, white);
		button.setHoverColors(     bgColor,    bgColor, focus, focus);
		button.setSelectedColors(  bgColor,    bgColor, focus, focus);
		button.setClickedColors(   bgColor,    bgColor, focus, focus);
		button.setInactiveColors(  bgColor,    bgColor, white, white);
		return button;
	}

	/**
	 * Called once per show(), before the shell opens, to add the popup's widgets to the canvas.
	 */
	public abstract void createContent(Canvas canvas) ;
	
}
