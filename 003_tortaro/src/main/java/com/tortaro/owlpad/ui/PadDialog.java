/*
 * A dialog whose getTitle passes the stored title through ResourceUtils.getLabel on every read.
 * Each constructor forwards its owner, title, modality and graphics configuration unchanged to the
 * matching JDialog constructor, so ownership and modality behave as in JDialog.
 */
package com.tortaro.owlpad.ui;

import com.tortaro.owlpad.ui.utils.ResourceUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Window;

import javax.swing.JDialog;

/**
 * Primary concept of this class is to load text value as key at first and
 * later convert to a human readable label at use
 */
public class PadDialog extends JDialog implements PadComponent {
	private static final long serialVersionUID = 4084960459788586114L;

	/**
	 * With no owner, JDialog uses a shared hidden frame as the owner.
	 */
	public PadDialog() {
		super();
	}

	public PadDialog(Frame owner) {
		super(owner);
	}

	public PadDialog(Dialog owner) {
		super(owner);
	}

	public PadDialog(Window owner) {
		super(owner);
	}

	public PadDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}

	public PadDialog(Frame owner, String title) {
		super(owner, title);
	}

	public PadDialog(Dialog owner, boolean modal) {
		super(owner, modal);
	}

	public PadDialog(Dialog owner, String title) {
		super(owner, title);
	}

	public PadDialog(Window owner, ModalityType modalityType) {
		super(owner, modalityType);
	}

	public PadDialog(Window owner, String title) {
		super(owner, title);
	}

	public PadDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public PadDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public PadDialog(Window owner, String title, ModalityType modalityType) {
		super(owner, title, modalityType);
	}

	public PadDialog(Frame owner, String title, boolean modal,
			GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
	}

	public PadDialog(Dialog owner, String title, boolean modal,
			GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
	}

	public PadDialog(Window owner, String title, ModalityType modalityType,
			GraphicsConfiguration gc) {
		super(owner, title, modalityType, gc);
	}

	/**
	 * setTitle is not overridden, so the stored title keeps the value passed in, and only callers
	 * of getTitle receive the resolved label. Resolution happens on each call, so a title read
	 * later reflects whatever getLabel returns at that moment.
	 */
	@Override
    public String getTitle() {
        return ResourceUtils.getLabel(super.getTitle());
    }
}
