package com.tortaro.anywherepad.utils.crypto;

import java.security.GeneralSecurityException;

/**
 * Represents and exception occurred when interacting with hashing algorithm.
 *
 */
public class HashingException
      extends GeneralSecurityException {

   /** Constructor with reference to the original exception.
    *  @parm thrown the original exception occurred */
   public HashingException(Throwable thrown) {

      // The message is fixed, so callers can tell failures apart only by the wrapped cause.
      super("Error encountered in password hashing.", thrown);
   }
}
