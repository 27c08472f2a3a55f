/*
 * Declares an empty public class in the result package, with no members.
 */
package com.lorlenix.wygamesdk.result;

public class ResponseCodeConstant {
}
