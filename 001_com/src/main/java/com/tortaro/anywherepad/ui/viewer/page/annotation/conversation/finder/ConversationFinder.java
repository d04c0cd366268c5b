/*
 * Finds the stack of conversation annotations near a point. Each call builds a provider over the
 * model and gets its map from position to annotation list. Each list is tested only by its first
 * annotation's position, using the side-icon size and the current zoom scale. The first stack that
 * matches goes to the callback, whose result is returned; with no match the result is null.
 */
package com.tortaro.anywherepad.ui.viewer.page.annotation.conversation.finder;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.anywherepad.annotation.conversation.AnnotationManager;
import com.tortaro.anywherepad.annotation.conversation.AnnotationManagerProvider;
import com.tortaro.anywherepad.b.annotation.PostItGeometry;
import com.tortaro.anywherepad.ui.annotation.controller.ConversationRenderer;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConversationFinder {
	
	private static final Logger logger = LoggerFactory
			.getLogger(ConversationFinder.class);

	private final DocumentViewerData context;
	private final AnnotationManager model;

	public ConversationFinder(DocumentViewerData context,
			AnnotationManager model) {
		this.context = context;
		this.model = model;
	}

	public <T> T findConversation(final Point target,
			ConversationCallback<T> callback) {
		AnnotationManagerProvider provider = new AnnotationManagerProvider(context);
		provider.setManager(model);
		// The provider is built anew on each call, so the stacks come from the model as it is now.
		Map<Point, List<Annotation>> positions = provider.getStacks();
		float scale = context.getScale();
		// Stacks are visited in the map's key order, so when two stacks are near the point the one
		// reached first wins.
		Iterator<Point> i = positions.keySet().iterator();
		while (i.hasNext()) {
			Point key = i.next();
			List<Annotation> conversations = positions.get(key);
			// Only the first annotation of each list is tested, so every list in the map must be
			// non-empty or get(0) throws.
			Annotation test = conversations.get(0);
			if (isNear(test.getPosition(), target, scale)) {
				// The guard skips formatting the whole map when debug logging is off.
				if (logger.isDebugEnabled()) {
					logger.debug(String.format(
							"Conversation %s found at %s in %s.", test,
							target, positions));
				}
				return callback.iterateConversations(conversations);
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("No Conversation found at %s in %s.",
					target, positions));
		}
		return null;
	}
	
	private boolean isNear(Point a, Point b, float scale) {
		// An annotation with no position never matches.
		return a != null 
				&& PostItGeometry.isWithin(a, b, ConversationRenderer.sideIcon, scale);
	}

}
