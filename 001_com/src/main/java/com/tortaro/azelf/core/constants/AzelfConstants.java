/*
 * Declares an empty constants holder class with no members.
 */
package com.tortaro.azelf.core.constants;

public class AzelfConstants {

}
