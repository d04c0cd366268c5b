/*
 * Holds one float size that starts at 60. setSize with null resets it to 60, and clone returns a
 * separate copy made by copy.
 */
package com.tortaro.anywherepad.ui.tools.size;

public class SizeModel implements Cloneable{
	private float size =  60;

	public void setSize(Float size) {
		if(size==null){
			this.size = 60;
			return;
		}
		this.size = size;
	}
	public float getSize() {
		return size;
	}
	public SizeModel copy(){
		SizeModel newModel = new SizeModel();
		newModel.size = size;
		return newModel;
	}

	@Override
	public Object clone() {
		return copy();
	}
}
