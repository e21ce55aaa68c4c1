package de.belvarex.lib.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * InputFilter for Numbers
 * 
 */
public class RangeInputFilter implements InputFilter {
	private int min;
	private int max;

	/**
	 * Create a InputFilter for Numbers
	 * 
	 * @param min
	 *            Minimum valid value
	 * @param max
	 *            Maximum valid value
	 */
	public RangeInputFilter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	/**
	 * Check if number between to values
	 * 
	 * @param a
	 *            End of Range 1
	 * @param b
	 *            End of Range 2
	 * @param input
	 *            input value
	 * @return true if number between to values
	 */
	private boolean isInRange(int a, int b, int input) {
		// Bounds are inclusive and may come in either order: isInRange(10, 1, 5) is true.
		if (b > a) {
			return input >= a && input <= b;
		} else {
			return input >= b && input <= a;
		}
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		try {
			// Builds the text the edit would produce: "12" with "3" typed at the end gives "123",
			// rejected when max is 100.
			int input = Integer.parseInt(dest.toString().substring(0, dstart)
					+ source.toString() + dest.toString().substring(dend));

			if (isInRange(min, max, input))
				return null;

		} catch (NumberFormatException nfe) {
		}

		// Returning "" discards the edit, including one that leaves the field empty or holding
		// only "-", since neither parses.
		return "";
	}

}
