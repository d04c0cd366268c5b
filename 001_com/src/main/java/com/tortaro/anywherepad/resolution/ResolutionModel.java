/*
 * Empty IModel implementation for resolutions, with no state or members.
 */
package com.tortaro.anywherepad.resolution;

import com.tortaro.azelf.model.IModel;

public class ResolutionModel implements IModel {
}
