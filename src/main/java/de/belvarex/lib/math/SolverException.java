package de.belvarex.lib.math;

/**
 * Raised when no solution exists or an iteration does not settle; the key selects the shown
 * message.
 */
public class SolverException extends CodedException
{
	// Konstruktor mit Meldung und Ressourcen-Code
	public SolverException(String msg, int resourceKey)
	{
		super(msg, resourceKey);
	}
}
