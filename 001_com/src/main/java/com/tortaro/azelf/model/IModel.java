/*
 * Declares no methods; it is an empty marker type.
 */
package com.tortaro.azelf.model;

public interface IModel {

}
