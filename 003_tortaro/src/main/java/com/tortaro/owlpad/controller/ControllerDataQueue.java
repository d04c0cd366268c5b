package com.tortaro.owlpad.controller;

/**
 * An {@link java.util.ArrayDeque} based storage class for queuing {@link ControllerData}.
 * 
 * @param <T> the generic type
 */
public class ControllerDataQueue <T extends ControllerData> extends ControllerDataArray<T>{
	
	/**
	 * Constructs a new {@link ControllerDataQueue}.
	 */
	public ControllerDataQueue(){
		super();
	}
	
	protected ControllerDataQueue(ControllerDataQueue<T> controllerDataQueue){
		super(controllerDataQueue);
	}
	
	/**
	 * Pops the oldest {@link ControllerData} off the queue.
	 * 
	 * @return the T
	 */
	public T pop(){
		// Takes from the oldest end (FIFO) and throws NoSuchElementException when empty.
		return this.removeFirst();
	}
	
	/**
	 * Retrieve the oldest {@link ControllerData} that belongs to the class type.
	 * It is removed from the array.
	 * 
	 * @param <Y> the generic type
	 * @param clazz the class
	 * @return the y
	 */
	public <Y extends T> Y popFirst(Class<Y> clazz){
		// When nothing matches, getFirst gives null and ArrayDeque.remove(null) returns false. The
		// result is then null and the queue is unchanged.
		Y co = this.getFirst(clazz);
		this.array.remove(co);
		return co;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public ControllerDataQueue<T> clone(){
		return new ControllerDataQueue<T>(this);
	}
}
