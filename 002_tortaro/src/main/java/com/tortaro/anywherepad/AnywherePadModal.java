/*
 * Abstract base for a borderless, application-modal popup shaped to the fully opaque pixels of a
 * background image; subclasses fill a Canvas in createContent. show() builds the shell, runs its
 * own event loop and returns only once the shell is disposed. The popup closes on a left click in
 * the close area of the image, or on Space or Enter while it has focus. The focus state sits in a
 * static flag that the focus listeners set and the paint and key handlers read.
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
	 * Static, so it refers to the most recently shown modal.
	 */
	protected static Shell shell;
	
	private static boolean isFocused = false;
	
	/**
	 * Background of the content canvas; subclasses can use it.
	 */
	protected final static Color bgColor = SWTResourceManager.getColor(59, 78, 111);
	
	public void show() {
		Display d = SWTUtils.getDisplay();
		
		// NO_TRIM gives no title bar, so closing relies entirely on the listeners below.
		shell = new Shell(SWTUtils.getShell(), SWT.APPLICATION_MODAL | SWT.NO_TRIM);
		
		RowLayout layout = new RowLayout(SWT.VERTICAL);
		layout.marginTop = 25;
		shell.setLayout(layout);
		
		final Image image = SWTResourceManager.getImage(MeetingTypeModal.class, "/images/meeting_type_bg.png");
		//shape the shell to the opaque pixels of the background image
		Region region = new Region();
		ImageData imageData = image.getImageData();
		// Only images with per-pixel alpha add to the region; each pixel with alpha 255 is added
		// as its own 1x1 rectangle, and partly transparent pixels are left out.
		if (imageData.alphaData != null) {
			Rectangle pixel = new Rectangle(0, 0, 1, 1);
			for (int y = 0; y < imageData.height; y++) {
				for (int x = 0; x < imageData.width; x++) {
					if (imageData.getAlpha(x, y) == 255) {
						pixel.x = imageData.x + x;
						pixel.y = imageData.y + y;
						region.add(pixel);
					}
				}
			}
		}
		shell.setRegion(region);
		// Sized to cover the image offset plus its dimensions.
		shell.setSize(imageData.x + imageData.width, imageData.y + imageData.height);
		shell.setRegion(region);
		SWTUtils.center(SWTUtils.getShell(), shell);
		
		Listener l = new Listener() {

			@Override
			public void handleEvent(Event e) {
				//left click on the close button area of the background image
				if (e.type == SWT.MouseUp) {
					// Button 1 is the left button; x from 587 to 628 and y from 5 to 44 are
					// shell-relative and mark the close area of the background.
					if (e.button == 1 && e.x >= 587 && e.x <= 628
							&& e.y >= 5 && e.y <= 44) {
						shell.close();
					}
				}
				if (e.type == SWT.Paint) {
					// The image is the shell's whole background, so it is repainted on every paint
					// event.
					e.gc.drawImage(image, imageData.x, imageData.y);
					if (isFocused) {
						e.gc.setLineStyle(SWT.LINE_DASH);
						e.gc.setLineWidth(1);
						e.gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
						// The dashed rectangle spans x 596 to 621 and y 12 to 36, inside the
						// clickable close area, and shows that Space or Enter will close the
						// popup.
						e.gc.drawRectangle(596, 12, 25, 24);
					}
				}
				if (e.type == SWT.Traverse) {
					e.doit = true;
				}
			}
		};
		addExitListeners(shell);
		shell.addListener(SWT.MouseUp, l);
		shell.addListener(SWT.Paint, l);
		
		Canvas content = new Canvas(shell, SWT.NONE);
		// Fixed 576x379 content area; RowLayout stacks it below the 25px top margin.
		content.setLayoutData(new RowData(576, 379));
		content.setLocation(0, 20);
		content.setBackground(bgColor);
		
		// Subclass content is built before the shell opens and is laid out by shell.layout().
		createContent(content);
		
		shell.open();
		shell.layout();
		
		content.forceFocus();
		
		// This local loop makes show() block until the shell is disposed, for example by one of
		// the close handlers.
		while (!shell.isDisposed()) {
			if (!d.readAndDispatch()) {
				d.sleep();
			}
		}
		
		shell.dispose();
		region.dispose();
	}
	
	/**
	 * Keeping doit true for these traversals keeps SWT's default handling, under which Escape
	 * closes a shell that has a parent.
	 */
	public static void addExitListeners(Shell shell) {
		shell.addListener(SWT.Traverse, new Listener() {

			@Override
			public void handleEvent(Event e) {
				switch (e.detail) {
				case SWT.TRAVERSE_ESCAPE:
				case SWT.TRAVERSE_RETURN:
				case SWT.TRAVERSE_TAB_PREVIOUS:
				case SWT.TRAVERSE_TAB_NEXT:
				case SWT.TRAVERSE_PAGE_PREVIOUS:
				case SWT.TRAVERSE_PAGE_NEXT:
					e.doit = true;
					break;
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
		
		shell.addListener(SWT.KeyDown, new Listener() {
			
			@Override
			public void handleEvent(Event e) {
				switch (e.character) {
				// Character codes 32, 13 and 10 are space, carriage return and line feed; they
				// close the popup only while it has focus.
				case 32:
				case 13:
				case 10:
					if (isFocused) {
						shell.close();
					}
					break;
				}
				
			}
		});
		
		shell.addListener(SWT.KeyUp, new Listener() {
			
			@Override
			public void handleEvent(Event e) {
				
			}
		});
	}
	
	/**
	 * Every button gets the same fixed size of 230x33.
	 */
	public static AnywherePadButton createButton(Composite parent, String aLabel, Color bgColor) {
		AnywherePadButton button = SWTUtils.getFixedSizedButton(parent, aLabel);
		button.setSize(230, 33);
		return button;
	}
	/**
	 * Called once from show(), after the shell is shaped and before it opens.
	 */
	public abstract void createContent(Canvas parent);
}
