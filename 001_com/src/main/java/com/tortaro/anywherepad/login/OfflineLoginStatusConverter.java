/*
 * Hands OfflineLoginStatus's constants to EnumTransform, which the uploader binds for status
 * attributes.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.EnumTransform;

public class OfflineLoginStatusConverter extends EnumTransform {

    protected OfflineLoginStatus[] getStatuses() {
      return OfflineLoginStatus.values();
    }

    @Override
    protected Enum<?>[] getConstants() {
      return getStatuses();
    }

}
