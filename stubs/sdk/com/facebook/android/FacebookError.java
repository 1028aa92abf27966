// Plain stand-in for the sign-in service SDK: the service's error.
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
