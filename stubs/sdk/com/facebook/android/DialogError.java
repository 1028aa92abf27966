// Plain stand-in for the sign-in service SDK: the sign-in dialog's error.
package com.facebook.android;

public class DialogError extends Throwable {
}
