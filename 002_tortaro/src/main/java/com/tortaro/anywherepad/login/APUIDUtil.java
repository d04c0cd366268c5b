/*
 * A class in the login package that declares no members.
 */
package com.tortaro.anywherepad.login;

public class APUIDUtil {
}
