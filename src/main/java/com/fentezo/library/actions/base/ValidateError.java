/*
 * Exception with the fixed message "409 Conflict"; its constructor takes no details.
 */
package com.fentezo.library.actions.base;

public class ValidateError extends Exception {
	public ValidateError() {
		super("409 Conflict");
	}
}
