/*
 * A file chooser whose getDialogTitle passes the stored title through ResourceUtils.getLabel on
 * every read. The constructors forward the starting directory and file system view unchanged.
 */
package com.tortaro.owlpad.ui;

import com.tortaro.owlpad.ui.utils.ResourceUtils;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

public class PadFileChooser extends JFileChooser implements PadComponent {
	private static final long serialVersionUID = 2037800368483990101L;

	public PadFileChooser() {
		super();
	}

	public PadFileChooser(String currentDirectoryPath) {
		super(currentDirectoryPath);
	}

	public PadFileChooser(File currentDirectory) {
		super(currentDirectory);
	}

	public PadFileChooser(FileSystemView fsv) {
		super(fsv);
	}

	public PadFileChooser(File currentDirectory, FileSystemView fsv) {
		super(currentDirectory, fsv);
	}

	public PadFileChooser(String currentDirectoryPath, FileSystemView fsv) {
		super(currentDirectoryPath, fsv);
	}

	/**
	 * The stored title stays raw; only this getter returns the resolved label, computed again on
	 * each call.
	 */
	@Override
    public String getDialogTitle() {
        return ResourceUtils.getLabel(super.getDialogTitle());
    }
}
