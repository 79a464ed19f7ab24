// Stand-in for Google Play services' exception of the same name, so the catches compile.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
