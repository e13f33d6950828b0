// Stand-in for the Facebook SDK's exception.
package com.facebook;

@SuppressWarnings("serial")
public class FacebookException extends RuntimeException {
}
