/*
 * Declares a package-private class with no members.
 */
package com.tortaro.anywherepad.login;

class OfflineLoginHelper {

}
