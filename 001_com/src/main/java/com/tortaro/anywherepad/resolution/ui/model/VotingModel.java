/*
 * Empty marker interface that extends IModel and declares no members.
 */
package com.tortaro.anywherepad.resolution.ui.model;

import com.tortaro.azelf.model.IModel;

public interface VotingModel extends IModel {

}
