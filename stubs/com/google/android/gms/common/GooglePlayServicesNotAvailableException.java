// Stand-in for Google Play services' exception: the services are missing.
package com.google.android.gms.common;

@SuppressWarnings("serial")
public class GooglePlayServicesNotAvailableException extends Exception {
}
