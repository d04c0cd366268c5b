/*
 * A package-private class with no members and no behavior of its own.
 */
package com.tortaro.anywherepad.network;

class NetworkMarker {

}
