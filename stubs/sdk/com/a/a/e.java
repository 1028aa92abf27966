// Plain stand-in for the sign-in service SDK: the service's error.
package com.a.a;

public class e extends RuntimeException {
}
