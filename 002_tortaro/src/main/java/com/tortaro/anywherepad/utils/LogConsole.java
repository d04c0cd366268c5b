/*
 * Shows a lazily created SWT window with one wrapping, scrolling text area, which print and
 * println append to. show builds the window under SWTUtils's shell, or under a hidden parent shell
 * when there is none, and runs its event loop through SWTUtils.execute. hide disposes the window,
 * and a later show builds a new one. textArea is only assigned when the window is first built, so
 * show must run before print.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.ui.utils.UiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class LogConsole {
	
	private static Shell shell;
	private static Shell hiddenParent;
	private static Text textArea;
	private final static Color fontColor = SWTResourceManager.getColor(0, 0, 0);
	
	private static final int CONSOLE_WIDTH = 800;
	private static final int CONSOLE_HEIGHT = 800;
	
	/**
	 * Creates the console window once and reuses it until disposed; a hidden parent Shell is made
	 * once and reused when SWTUtils has none.
	 */
	private static void initShell() {
		Shell parent = SWTUtils.getShell();
		if(parent == null) {
			if(hiddenParent == null || hiddenParent.isDisposed())
				hiddenParent = new Shell();
			parent = hiddenParent;
		}
		
		if(shell == null ||shell.isDisposed()) {
			shell = new Shell(parent, SWT.SHELL_TRIM);
			shell.setLayout(UiUtils.createGridLayout(1));		
			
			shell.setText("Console");
			
			shell.setSize(CONSOLE_WIDTH,CONSOLE_HEIGHT);
			
			setContents();
		}
	}
	
	private static void setContents() {
		
		textArea = new Text(shell, SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		textArea.setLayoutData(UiUtils.createGridData(0, 0, true, true));
		textArea.setForeground(fontColor);		
	}
	
	public static void print(Object o) {
		
		// Once the window has been disposed, output is dropped silently.
		if(textArea.isDisposed())
			return;
		textArea.append(o.toString());
		textArea.redraw();
	}
	
	public static void println(Object o){
		
		print(o);
		print("\n");
	}
	
	public static void show() {
		
		// While a window is open, show does nothing, so only one event loop runs for each window.
		if(shell != null && !shell.isDisposed()) {
			return;
		}
		initShell();
		SWTUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				shell.open();
				// The loop dispatches events and sleeps when idle until the window is closed.
				while (!shell.isDisposed()) {
					if (!shell.getDisplay().readAndDispatch()) {
						shell.getDisplay().sleep();
					}
				}
			}
		}, true);
	}
	
	public static void hide() {
		shell.dispose();
	}
}
