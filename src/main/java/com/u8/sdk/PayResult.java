/*
 * Empty result type with no fields or methods.
 */
package com.u8.sdk;

public class PayResult {
}
