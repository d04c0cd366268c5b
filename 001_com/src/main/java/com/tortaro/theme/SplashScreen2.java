/*
 * Deprecated popup panel that covers the main shell's bounds in the login background colour and
 * paints the splash logo centred on the shell's current size. The constructor sizes the panel and
 * its row layout data from the main shell and attaches a paint listener for the logo. It also adds
 * a resize listener that lays out and redraws, installs a one-column grid layout, and then packs
 * and lays out.
 */
package com.tortaro.theme;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.dialog.PopupPanel;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.ImageLoader2;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

@Deprecated
public class SplashScreen2 extends PopupPanel {

	public SplashScreen2(Composite parent, int style) {
		// The style argument is not passed on; a fixed style value is used instead.
		super(parent, 17825792);

		Shell parentDialogShell = SwtUtils.getMainShell();
		this.setBackground(Theme.loginBgColor.getColor());
		this.setBounds(parentDialogShell.getBounds());
		this.setBackgroundMode(SWT.NONE);
		RowData rowData = new RowData(parentDialogShell.getBounds().width, parentDialogShell.getBounds().height);
		this.setLayoutData(rowData);

		this.addPaintListener(createPaintListener(parentDialogShell));
		this.addControlListener(createResizeListener());
		refreshComponents();

		this.pack();
		this.layout();
	}

	/**
	 * Installs a single-column grid layout; it runs before pack, so it governs the first layout.
	 */
	private void refreshComponents() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		this.setLayout(gridLayout);
	}

	private PaintListener createPaintListener(Shell parentDialogShell) {
		return paintEvent -> {
			GC gc = paintEvent.gc;
			// The logo image is fetched on every paint.
			Image image = ImageLoader2.getImage(SplashScreen2.class, "gen_splashLogo.png");
			ImageData splashImageData = image.getImageData();
			// Centres on the shell's size: a shell of 800x600 and a logo of 200x100 draw the logo
			// at 300,250.
			gc.drawImage(image,
					(parentDialogShell.getSize().x - splashImageData.width) / 2,
					(parentDialogShell.getSize().y - splashImageData.height) / 2);
		};
	}

	/**
	 * The preferred size is simply the panel's current size.
	 */
	@Override
	public int getPreferredWidth() {
		return this.getSize().x;
	}

	@Override
	public int getPreferredHeight() {
		return this.getSize().y;
	}

	private ControlListener createResizeListener() {
		return new SplashResizeListener(this);
	}
}
