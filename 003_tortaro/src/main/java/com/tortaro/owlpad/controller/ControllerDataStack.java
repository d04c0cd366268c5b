package com.tortaro.owlpad.controller;

/**
 * An {@link java.util.ArrayDeque} based storage class for popping {@link ControllerData}.
 * 
 * @param <T> the generic type
 */
public class ControllerDataStack <T extends ControllerData>  extends ControllerDataArray<T>{

	/**
	 * Constructs a new {@link ControllerDataStack}.
	 */
	public ControllerDataStack(){
		super();
	}
	
	protected ControllerDataStack(ControllerDataStack<T> controllerDataStack){
		super(controllerDataStack);
	}
	
	/**
	 * Pops the newest {@link ControllerData} off the stack.
	 * 
	 * @return the T
	 */
	public T pop(){
		// Takes from the newest end (LIFO), opposite to ControllerDataQueue.pop. Throws
		// NoSuchElementException when empty.
		return this.removeLast();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public ControllerDataStack<T> clone(){
		// Returns a ControllerDataStack so that the copy keeps LIFO pop.
		return new ControllerDataStack<T>(this);
	}
}
