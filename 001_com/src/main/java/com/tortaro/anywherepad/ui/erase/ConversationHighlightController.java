package com.tortaro.anywherepad.ui.erase;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.anywherepad.annotation.conversation.AnnotationManager;
import com.tortaro.anywherepad.ui.annotation.ItemHolder;
import com.tortaro.anywherepad.ui.annotation.PrivacyItem;
import com.tortaro.anywherepad.ui.annotation.controller.AnnotationController;
import com.tortaro.anywherepad.ui.eraser.save.ConversationEraserSaver;
import com.tortaro.anywherepad.ui.eraser.save.SaveableChange;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.anywherepad.undo.UndoEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Highlights conversation title text and removes the annotation on mouseup if
 * it is fully selected.
 * 
 */
public class ConversationHighlightController extends
        AbstractHighlightController {

	/** SLF4J logger */
	static final Logger LOGGER = LoggerFactory
	        .getLogger(ConversationHighlightController.class);

	/** The currently active canvas */
	AnnotationController view;

	/**
	 * Stores highlight tasks to be executed on mouseup
	 */
	private HashMap<String, ConversationHighlightTask> tasksByConversation;

	/**
	 * Constructs a new ConversationHighlightController object.
	 * 
	 * @param context
	 *            the document data
	 * @param canvas
	 *            the active canvas
	 */
	public ConversationHighlightController(final DocumentViewerData context,
	        final AnnotationController canvas) {
		super(context, canvas.getStore());
		this.view = canvas;
		// Tasks are keyed by title, so annotations sharing a title share one task.
		tasksByConversation = new HashMap<String, ConversationHighlightTask>();
	}

	/**
	 * Process the mouse event and highlight annotations
	 * 
	 * @param event
	 *            the current mouse activity
	 */
	@Override
	public void update(final MouseEventWrapper event) {
		AnnotationManager annotManager = this.getAnnotationModel();
		processHighlights(event.getSwtLocation(), annotManager);
	}

	/**
	 * Trigger removal of the highlights and reset the annotations to normal
	 * color.
	 */
	@Override
	public List<UndoEvent> findAnnotations(final MouseEventWrapper event) {
		// Process the final pointer position before the tasks are collected.
		this.update(event);

		List<SaveableChange> tasks = new ArrayList<SaveableChange>(
		        tasksByConversation.values());
		// The values are copied into the list before clearing, so the next gesture starts with no
		// tasks.
		tasksByConversation.clear();

		ConversationEraserSaver.queueChanges(tasks);

		// This returns null rather than undo events. Changes go through ConversationEraserSaver
		// instead.
		return null;
	}

	/**
	 * Returns the annotation model of the current document.
	 * 
	 * @return the annotation model
	 */
	protected AnnotationManager getCurrentModel() {
		return view.getCurrentDocument();
	}

	/**
	 * Marks the conversation's task for restore and deselects the annotation
	 * and its counterpart in the model.
	 * 
	 * @param _annot
	 *            the annotation to be updated
	 */
	protected void removeHighlight(final Annotation _annot) {
		AnnotationManager annotationManager = getAnnotationModel();

		// This needs the task that prepareAnnotation registered. Without it, get returns null and
		// this line throws.
		tasksByConversation.get(_annot.getTitle()).setRestorePending(true);

		// Look up the model's instance by id. Both instances are deselected only when it is found.
		Annotation annot = annotationManager.findById(_annot
		        .getAnnotationId());
		if (annot != null) {
			annot.setSelected(false);
			_annot.setSelected(false);
		}
	}

	/**
	 * Marks the conversation's task for removal if the annotation is visible
	 * 
	 * @param model
	 *            the annotation model
	 */
	protected void setHighlightActive(final AnnotationManager model,
	        final Annotation annot) {
		// Invisible annotations are never marked for removal.
		if (!annot.isVisible()) {
			return;
		}

		// sets the task as pending saving
		tasksByConversation.get(annot.getTitle()).setRemovalPending(true);
	}

	/**
	 * Store the conversation's text highlight change in a queue
	 * 
	 * @param annotationModel
	 *            the annotation to register
	 */
	protected void registerTask(final Annotation annotationModel) {
		// An existing task is kept, so the backup is taken when the title is first seen in a
		// gesture.
		if (!tasksByConversation.containsKey(annotationModel.getTitle())) {
			tasksByConversation.put(annotationModel.getTitle(),
			        new ConversationHighlightTask(this, annotationModel));
		}
	}

	/**
	 * Requests a redraw of the document
	 */
	@Override
	protected void repaint() {
		view.prepare();
	}

	/**
	 * Convenience method for returning a correctly typed model
	 * 
	 * @return an annotation model
	 */
	private AnnotationManager getAnnotationModel() {
		return view.getCurrentDocument();
	}

	/**
	 * Returns the current model being used by the view
	 */
	@Override
	protected ItemHolder getModel() {
		return getCurrentModel();
	}

	/**
	 * Marks the annotation as removal pending
	 */
	@Override
	protected void updateHighlight(final ItemHolder model, final PrivacyItem item) {
		setHighlightActive((AnnotationManager) model, (Annotation) item);
	}

	/**
	 * Marks the conversation for restore and deselects it
	 */
	@Override
	protected void removeAnnotation(final PrivacyItem item) {
		removeHighlight((Annotation) item);
	}

	/**
	 * Adds this conversation to the task list
	 */
	@Override
	protected void prepareAnnotation(final PrivacyItem item) {
		registerTask((Annotation) item);
	}
}
