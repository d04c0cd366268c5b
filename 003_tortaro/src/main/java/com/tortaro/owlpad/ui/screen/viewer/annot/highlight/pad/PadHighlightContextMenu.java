/*
 * Right-click popup for one highlight, offering colour change, add or edit note, removal and
 * adjusting. show() binds the menu to the clicked annotation and relabels the note item before the
 * menu appears. Each item's key serves as both its text and its action command, and
 * actionPerformed dispatches on that command. Each branch applies its change, records undo where
 * there is one, notifies through the annotation's send methods, and then the menu hides and
 * repaints the page.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.pad;

import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.event.undo.UndoTracker;
import com.tortaro.owlpad.event.undo.annotation.highlight.ChangeHighlightColorUndoEvent;
import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.ui.PadMenuItem;
import com.tortaro.owlpad.ui.PadPopupMenu;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.PadPageHighlightController;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PostItModalHandler;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PostItSynchRequestHandler;
import com.tortaro.owlpad.ui.screen.viewer.color.menus.ColorContextMenu;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class PadHighlightContextMenu extends PadPopupMenu implements ActionListener {
	private static final long serialVersionUID = -7831355059524798749L;
	
	/**
	 * ADD_NOTE and EDIT_NOTE share one menu item, whose text and command are swapped by
	 * updateNoteItemLabel.
	 */
	private static final String ADD_NOTE = "viewer.context.menu.add_note";
	private static final String EDIT_NOTE = "viewer.context.menu.edit_note";
	private static final String REMOVE_HIGHLIGHT = "viewer.context.menu.remove_highlight";
	private static final String ADJUST_HIGHLIGHT = "viewer.context.menu.adjust_highlight";
	
	private PadPageHighlightController layer;
	private ColorContextMenu colorMenu;
	private PadMenuItem noteEditItem;
	private PadHighlightAnnotation annotation;

	public PadHighlightContextMenu(PadPageHighlightController layer) {
		setLabel("viewer.context.menu");
		this.layer = layer;
		addMenuItems();
	}
	
	private void addMenuItems() {
		addColorMenu();
		// The reference is kept so the label can be switched; it reads EDIT_NOTE until the first
		// show().
		noteEditItem = addMenuItem(EDIT_NOTE);
		addMenuItem(REMOVE_HIGHLIGHT);
		addMenuItem(ADJUST_HIGHLIGHT);
	}

	private void addColorMenu() {
		colorMenu = new ColorContextMenu(layer);
		colorMenu.addActionListener(this);
		// Hovering opens the colour submenu to the right of the colour item, at x equal to its
		// width and y 0.
		colorMenu.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				colorMenu.getPopupMenu().show(colorMenu, colorMenu.getWidth(), 0);
			}
		});
		add(colorMenu);
	}

	private PadMenuItem addMenuItem(String key) {
		PadMenuItem menuItem = new PadMenuItem();
		menuItem.setText(key);
		menuItem.setActionCommand(key);
		menuItem.addActionListener(this);
		add(menuItem);
		return menuItem;
	}
	
	public void updateNoteItemLabel() {
		// EDIT_NOTE only when the highlight is already linked to a post-it id; a null annotation
		// or a missing id gives ADD_NOTE.
		if (annotation != null && annotation.getPostItId() != null) {
			setNoteTextAndAction(EDIT_NOTE);
		}
		else {
			setNoteTextAndAction(ADD_NOTE);
		}
	}

	private void setNoteTextAndAction(String noteTextAndAction) {
		noteEditItem.setText(noteTextAndAction);
		noteEditItem.setActionCommand(noteTextAndAction);
	}

	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();
		// This command comes from colorMenu, which forwards its actions to this listener. Every
		// branch dereferences annotation, so show() must have set it first.
		if ("viewer.context.menu.change_color".equals(action))
		{
			// The old colour is read before setColor so the undo event can restore it.
			Color oldColor = annotation.getColor();
			annotation.setColor(colorMenu.getColor());
			getUndoTracker().addHighlightEvent(new ChangeHighlightColorUndoEvent(annotation, oldColor));
			annotation.sendColorChange();
		}
		else if (ADD_NOTE.equals(action)) {
			PostItModalHandler.getInstance().doPostItWithExistingHighlight(annotation, false);
		}
		else if (EDIT_NOTE.equals(action)) {
			PostItModalHandler.getInstance().doOpenExistingPostIt(annotation);
			// Editing opens the local editor and also announces the start with the annotation id
			// and page number.
			PostItSynchRequestHandler.sendPostItStart(annotation.getAnnotationId(), annotation.getPageNo());
		}
		else if (REMOVE_HIGHLIGHT.equals(action)) {
			PadHighlightPageAnnotations highlightPageAnnotations = layer.getCurrentHighlightPageAnnotations();
			// The linked note is looked up before removal and passed with the highlight to undo
			// tracking, so both can be brought back.
			PadPostItAnnotation postItAnnotation = layer.getPostItPageAnnotations(highlightPageAnnotations)
					.getPostItAnnotation(annotation.getPostItId());
			highlightPageAnnotations.removeAnnotation(annotation);
			layer.trackRemoveForUndo(highlightPageAnnotations, annotation, postItAnnotation);
			annotation.sendRemove();
		}
		else if (ADJUST_HIGHLIGHT.equals(action)) {
			// The current mode is saved first so that the end of adjusting can restore it;
			// HIGHLIGHT is set before the annotation is handed to the controller for adjusting.
			layer.setPreviousMode(layer.getData().getAnnotationMode());
			layer.getData().setAnnotationMode(AnnotationMode.HIGHLIGHT);
			layer.setAdjusting(annotation);
		}
		
		// Runs after every command, including unrecognised ones.
		setVisible(false);
		layer.repaint(layer.getViewerPageNo(), !layer.getData().isSharedMode());
	}

	public void show(PadHighlightAnnotation annotation, Point loc) {
		this.annotation = annotation;
		updateNoteItemLabel();
		// Shown with no invoker, at the given coordinates.
		show(null, loc.x, loc.y);
	}
	
	private UndoTracker getUndoTracker() {
		return layer.getData().getUndoTracker();
	}
}
