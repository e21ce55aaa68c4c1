/*
 * Unchecked exception pairing a message with an integer code, read back through getCode.
 */
package de.belvarex.lib.math;

public class CodedException extends RuntimeException
{
	private int code = -1;

	public CodedException(String msg, int resourceKey)
	{
		super(msg);
		this.code = resourceKey;
	}

	public int getCode()
	{
		return code;
	}
}
