/* Stand-in for Serotonin's ShouldNeverHappenException. */
package com.serotonin;

public class ShouldNeverHappenException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ShouldNeverHappenException(Throwable cause) {
		super(cause);
	}
}
