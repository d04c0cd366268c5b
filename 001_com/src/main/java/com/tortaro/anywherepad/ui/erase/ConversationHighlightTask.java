package com.tortaro.anywherepad.ui.erase;

import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation2.ResponseCallback;
import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.anywherepad.ui.annotation.controller.ConversationMoveEventData;
import com.tortaro.anywherepad.ui.eraser.save.SaveableChange;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import java.sql.Connection;

/**
 * 
 * Records changes to a conversation text and removes the annotation if the
 * whole area is present in the selection
 * 
 */
public class ConversationHighlightTask implements SaveableChange {

	/** Current text highlight */
	private Annotation annotation;

	/** Copy of the text highlight */
	private Annotation annotationCopy;

	/** The highlight has been completely erased */
	private boolean removalPending;

	/** This task was added by mistake. Perform a restore of text markup */
	private boolean restorePending;

	/** The current view */
	final ConversationHighlightController owner;

	/**
	 * Constructs a new ConversationHighlightTask object.
	 */
	ConversationHighlightTask(final ConversationHighlightController controller,
	        final Annotation annot) {
		this.owner = controller;
		this.annotation = annot;
		// back up the annotation so changes can be reverted
		this.annotationCopy = new Annotation(true);
		// reset() passes this object back to the annotation's setParent to revert it.
		this.annotationCopy.setParent(annot);

		this.removalPending = false;
		this.restorePending = false;
	}

	/**
	 * Returns changes to create the final annotation
	 * 
	 * @return these should be the new changes
	 */
	Annotation getAnnotation() {
		return annotation;
	}

	/**
	 * Returns the backup of the annotation
	 * 
	 * @return a copy of annotation before changes are made
	 */
	Annotation getAnnotationCopy() {
		return annotationCopy;
	}

	/**
	 * Marks the event for removal
	 */
	void setRemovalPending(final boolean value) {
		removalPending = value;
	}

	/**
	 * Returns true if this task should delete the event
	 */
	boolean isRemovalMarked() {
		return removalPending;
	}

	@Override
	public boolean needsSave() {
		return removalPending;
	}

	/**
	 * Marks the event for restore
	 */
	void setRestorePending(final boolean value) {
		restorePending = value;
	}

	/**
	 * Returns true if this task should keep the event intact
	 */
	boolean isRestorePending() {
		// A restore also requires an annotation.
		return annotation != null && restorePending;
	}

	/**
	 * Prepares either a removal or restore action based on the current state of
	 * the conversation text.
	 */
	@Override
	public void save(final Connection connection) {
		Annotation changes = getAnnotation();
		ResponseCallback callback = null;

		// Removal is tested first. The controller marks every hit for restore and only then
		// possibly for removal, so a full hit removes.
		if (needsSave()) { // loose text region has been erased
			// forces an update
			changes.markModified();
			callback = new RemoveHighlightCallback(this, changes);

		} else if (isRestorePending()) {// restore loose text region
			// The restore path uses the delete callback.
			callback = new DeleteHighlightCallback(this);
		}

		// With neither flag set, no event is raised.
		if (callback != null) {

			// Both paths raise the same event. Only the callback differs.
			Application.raiseEvent(Events
			        .newLogicEvent(
			                ConversationEvent.PROCESS_UPDATE_CONVERSATION_ANNOTATION,
			                new ConversationMoveEventData(this.owner.view,
			                        changes, callback), null).build());
		}
	}

	/**
	 * Restore the annotation to its original state
	 */
	@Override
	public void reset() {
		getAnnotation().setParent(getAnnotationCopy());
		// Repaint so the reverted state is shown.
		this.owner.repaint();
	}
}
