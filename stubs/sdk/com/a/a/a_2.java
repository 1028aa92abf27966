// Plain stand-in for the sign-in service SDK: the sign-in dialog's error.
package com.a.a;

public class a_2 extends Exception {
}
