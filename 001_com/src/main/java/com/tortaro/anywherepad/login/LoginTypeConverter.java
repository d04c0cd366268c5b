/*
 * Hands LoginType's constants to EnumTransform, which the uploader binds for LoginType attributes.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.EnumTransform;

public class LoginTypeConverter extends EnumTransform {

  protected LoginType[] getTypes() {
    return LoginType.values();
  }

  @Override
  protected Enum<?>[] getConstants() {
    return getTypes();
  }

}
