/*
 * Math error exception that passes its message and integer code straight to CodedException.
 */
package de.belvarex.lib.math;

public class MathException extends CodedException {

	public MathException(String msg, int resourceKey) {
		super(msg, resourceKey);
	}

}
