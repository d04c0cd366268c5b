/*
 * Callback that receives an AvatarChange; registered with AvatarColors or with the store.
 */
package com.tortaro.anywherepad.avatar;

import com.tortaro.anywherepad.network.Callback;

public interface AvatarListener extends Callback<AvatarChange> {
	
}
