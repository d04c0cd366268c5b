/*
 * Collects stackable items and groups them into stacks keyed by point, where each stack sits at
 * the position of its oldest member. Items arrive through addItem, addItems or merge. getStacks
 * builds the stack map once and returns it behind a Map proxy, whose handler rebuilds the map
 * through stackItems whenever the dirty flag is set. Stacking sorts the shared item list by time
 * and overwrites the positions of moved items, so a later rebuild starts from those moved
 * positions.
 */
package com.tortaro.anywherepad.annotation.stack;

import com.tortaro.anywherepad.annotation.PageAnnotations;
import com.tortaro.anywherepad.ui.annotation.StateImages;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Groups items that lie close to each other into stacks placed at the
 * position of the oldest item of each stack.
 */
public abstract class AnnotationStack<T extends StackableItem, P extends GroupedItems<T>> {

	private static final Logger logger = LoggerFactory.getLogger( AnnotationStack.class );

	private final DocumentViewerData context;
	private final StateImages viewport;

	/**
	 * Shared with stackItems, which sorts it in place by time on each build.
	 */
	private List<T> items;
	/**
	 * Maps each merged item to the group source it came from; only merge fills it.
	 */
	private Map<T, P> itemGroups;
	/**
	 * Package-visible so StackInvocationHandler can read it and clear it after a rebuild.
	 */
	boolean dirty;

	public AnnotationStack(DocumentViewerData context, StateImages viewport) {
		this.context = context;
		this.viewport = viewport;

		this.items = new ArrayList<>();
		this.itemGroups = new HashMap<>();
		this.dirty = false;
	}

	public void addItem(T item) {
		items.add( item );
		// Makes the next call through a map from getStacks rebuild the stacks.
		setDirty( true );
	}

	public void merge(PageAnnotations other) {
		if(!(other instanceof GroupedItems)) {
			return;
		}

		GroupedItems<T> otherCasted = (GroupedItems) other;
		for(List<T> groupList : otherCasted.getGroups().values()) {
			items.addAll( groupList );
			for(T groupItem : groupList) {
				((Map) itemGroups).put( groupItem, otherCasted );
			}
		}
	}

	/** Takes the items of the page's manager into the stacks (see merge). */
	public void setManager(PageAnnotations manager) {
		merge(manager);
	}

	public void addItems(List<T> addItems) {
		items.addAll( addItems );
	}

	public Map<org.eclipse.swt.graphics.Point, List<T>> getStacks() {
		Map<org.eclipse.swt.graphics.Point, List<T>> stacks = new HashMap<org.eclipse.swt.graphics.Point, List<T> >();
		stackItems( stacks );
		return (Map<org.eclipse.swt.graphics.Point, List<T>>) Proxy.newProxyInstance(
				Map.class.getClassLoader(),
				new Class[] { Map.class },
				new StackInvocationHandler( this, stacks ) );
	}

	void stackItems( Map<org.eclipse.swt.graphics.Point, List<T>> stacks ) {
		// Sorting oldest first means the first item reached in each area starts a stack, and later
		// items are moved onto it.
		Collections.sort( items, TIME_COMPARATOR );

		com.c.a.a_2<T> nearTree = new com.c.a.a_2<>();
		Rectangle normalBounds = viewport.getNormalBounds( context.getCurrentPage() );
		float[] windowSize = new float[] { normalBounds.width, normalBounds.height };
		for ( T item : items ) {
			List<T> stackItems = null;
			Point origPos = item.getPosition();

			// Items without a position all share the list under the null key, which HashMap
			// allows.
			if ( origPos == null ) {
				stackItems = stacks.get( origPos );

			// Hidden items are not stacked onto a neighbour; they join the list at their own
			// position, which keeps them drawn.
			} else if(item.isHidden()){
				item.setPosition( null );
				stackItems = stacks.get( origPos );

			} else {
				float[] pos = new float[] { origPos.x, origPos.y };
				List<T> nears = nearTree.a( pos, windowSize );
				if ( nears.isEmpty() ) {
					nearTree.b( pos, windowSize, item );
				} else {
					// Example: A at 10:00 on (5,5) starts a stack. If the list returned for B at
					// 10:05 on (8,8) holds A, B moves to (5,5) and joins A's list.
					T oldest = Collections.min( nears, TIME_COMPARATOR );
					item.setPosition( oldest.getPosition() );
					stackItems = stacks.get( oldest.getPosition() );
				}
			}

			if ( stackItems == null ) {
				stackItems = new ArrayList<T>();
				stacks.put( origPos, stackItems );
			}

			// Guarded so the map and list are not formatted when debug logging is off.
			if ( logger.isDebugEnabled() ) {
				logger.debug( String.format( "Adding %s to stack %s in %s.", item, stackItems, stacks ) );
			}

			stackItems.add( item );

		}
	}

	public Map<T, P> getItemGroups() {
		return itemGroups;
	}

	private static final Comparator<StackableItem> TIME_COMPARATOR =  new TimeComparator();

	public void setDirty( boolean newDirty ) {
		this.dirty = newDirty;
	}

	public boolean hasItems(){
		return items != null && items.isEmpty() == false;
	}
}
