package com.tortaro.owlpad.controller;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * An ArrayDeque based storage class for managing {@link ControllerData}.
 * 
 * @param <T> The generic limit for {@link ControllerData}, allowing other controllers to extend it and set their own class type.
 */
public class ControllerDataArray <T extends ControllerData> implements Cloneable{

	/** The internal data. */
	protected final ArrayDeque<T> array;
	
	/**
	 * Constructs a new {@link ControllerDataArray}.
	 */
	public ControllerDataArray(){
		// The capacity of 8 is only an initial size; the deque grows as entries are added.
		this.array = new ArrayDeque<T>(8);
	}
	
	/**
	 * Copy constructor. The new deque holds the same ControllerData objects, so adding or removing
	 * entries in one array does not change the other.
	 */
	protected ControllerDataArray(ControllerDataArray<T> controllerDataArray){
		this.array = controllerDataArray.array.clone();
	}
	
	/**
	 * Place a new {@link ControllerData} into the array.
	 * 
	 * @param co the controller data
	 */
	public void add(T co){
		// ArrayDeque rejects null, so adding null throws NullPointerException. Entries keep
		// insertion order, oldest first.
		this.array.add(co);
	}
	
	/**
	 * Removes a {@link ControllerData} from the array.
	 * 
	 * @param co the controller data
	 */
	public void remove(T co){
		// Removes only the first entry equal to co. Nothing changes if none is found.
		this.array.remove(co);
	}
	
	/**
	 * Removes the oldest {@link ControllerData} from the array.
	 * 
	 * @return the first T
	 */
	public T removeFirst(){
		// Throws NoSuchElementException when the array is empty.
		return this.array.removeFirst();
	}
	
	/**
	 * Removes the most recent {@link ControllerData} from the array.
	 * 
	 * @return the last T
	 */
	public T removeLast(){
		// Throws NoSuchElementException when the array is empty.
		return this.array.removeLast();
	}
	
	/**
	 * Remove all instances of the class type from the array.
	 * 
	 * @param <Y> the generic type
	 * @param clazz the class
	 */
	public <Y extends T> void removeAll(Class<Y> clazz){
		//loop through and remove everything that is equal to the clazz
		Iterator<T> itr = this.array.iterator();
		while(itr.hasNext()){
			Class<?> coClazz = itr.next().getClass();
			// Matches the exact runtime class only, so instances of subclasses of clazz are kept.
			if(coClazz.equals(clazz)){
				// Removing through the iterator avoids a ConcurrentModificationException during
				// the loop.
				itr.remove();
			}
		}
	}
	
	/**
	 * Whether the array contains the given object.
	 * 
	 * @param obj the obj to check for
	 * @return true, if array contains object, false otherwise
	 */
	public boolean contains(Object obj){
		return this.array.contains(obj);
	}
	
	/**
	 * Whether this array contains a single instance of the class type.
	 * 
	 * @param <Y> the generic type
	 * @param clazz the class
	 * @return true if this contains the object, false otherwise
	 */
	public <Y extends T> boolean containsTypeOf(Class<Y> clazz){
		//loop through in search of the class
		for(T co : this.array){
			Class<?> coClazz = co.getClass();
			// Exact class match; a subclass instance does not count.
			if(coClazz.equals(clazz)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Return the size of the array.
	 * 
	 * @return the int
	 */
	public int size(){
		return this.array.size();
	}
	
	/**
	 * Whether the array is empty.
	 * 
	 * @return true, if is empty
	 */
	public boolean isEmpty(){
		return this.array.isEmpty();
	}
	
	/**
	 * Removes all entries from this array.
	 */
	public void clear(){
		this.array.clear();
	}
	
	/**
	 * Retrieve the oldest {@link ControllerData} that belongs to the class type.
	 * It is not removed from the array.
	 * 
	 * @param <Y> the generic type
	 * @param clazz the class
	 * @return the first
	 */
	public <Y> Y getFirst(Class<Y> clazz){
		//loop from the oldest entry and return the first value that matches
		for(T co : this.array){
			Class<?> coClazz = co.getClass();
			if(coClazz.equals(clazz)){
				// Exact class match, so co is an instance of Y. Returns null below when nothing
				// matches.
				return (Y)co;
			}
		}
		return null;
	}
	
	/**
	 * Retrieve the most recent {@link ControllerData} that belongs to the class type.
	 * It is not removed from the array.
	 * 
	 * @param <Y> the generic type
	 * @param clazz the class
	 * @return the last
	 */
	public <Y> Y getLast(Class<Y> clazz){
		//loop from the newest entry and return the first value that matches
		Iterator<T> itr = this.array.descendingIterator();
		// Walks from newest to oldest so that the most recent match wins.
		while(itr.hasNext()){
			T co = itr.next();
			Class<?> coClazz = co.getClass();
			if(coClazz.equals(clazz)){
				return (Y)co;
			}
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public ControllerDataArray<T> clone(){
		// Returns a separate array, as the copy constructor describes.
		return new ControllerDataArray<T>(this);
	}
}
