/*
 * Empty public class with no fields or methods.
 */
package com.sytetix.ads;

public class DefaultAdHelper {
}
