/*
 * A checked exception that carries only a message, with no cause.
 */
package com.vallemex.photo.util;

public final class PhotoException extends Exception {

	public PhotoException(String message) {
		super(message);
	}
	
}
