/*
 * Combines the color and point decoration contracts into one interface.
 */
package com.tortaro.a.decoration;

public interface ImageDecoration extends ColorDecoration, PointDecoration {

}
