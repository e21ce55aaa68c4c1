package a.a.a.a.a.a.a;

import android.util.Log;

/**
 * Stand-in for an outside hook that is not part of this project: UiUtils.showException hands it
 * every exception before the error dialog shows. This stand-in only logs the exception with its
 * stack trace.
 */
public class a_2 {

	public static void a(Exception ex) {
		Log.e("MathExpertLibrary", "Exception before error dialog", ex);
	}
}
