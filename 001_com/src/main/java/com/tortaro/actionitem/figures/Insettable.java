/*
 * Lets a figure take separate horizontal and vertical inset amounts.
 */
package com.tortaro.actionitem.figures;

public interface Insettable {

	void setHorizontalInset(int inset);

	void setVerticalInset(int inset);

}
