/*
 * A Thread subclass that declares no fields, constructors or methods of its own.
 */
package com.tortaro.anywherepad.login;

public class APUIDCheckRequestRunnable extends Thread implements Runnable {
}
