/* Stand-in for Serotonin's InvalidArgumentException (no registry serves the library). */
package com.serotonin;

public class InvalidArgumentException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidArgumentException(String message) {
		super(message);
	}
}
