/*
 * Walks the app's screens the way a user would, with Robolectric. It resolves the launch intent
 * from the package manager, builds and sets up that activity, and prints its class name, title and
 * the texts of its visible views. It then takes the next intent the activity started during setup
 * and repeats, stopping after five screens or when a screen starts nothing.
 */
package de.belvarex.android.formulaApp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would: the LAUNCHER activity of AndroidManifest.xml, then each screen
 * it opens, and prints every screen's title and visible texts. Run it with the README's start
 * command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The chain ends when getNextStartedActivity returns null, and the limit of five stops a
		// loop of screens that open each other.
		for (int screen = 0; intent != null && screen < 5; screen++) {
			Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
			System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
			print(activity.getWindow().getDecorView());
			// Takes the intent the screen started during setup, which becomes the next screen to
			// build.
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// Needs an explicit intent carrying a component class name.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(View view) {
		// An invisible view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// The branch order matters: text views print their text, web views their page, and adapter
		// views their items without descending into their children; only other view groups are
		// walked recursively.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
			// Strips tags and collapses whitespace, so "<p>Hi\n there</p>" prints as "Hi there".
			System.out.println(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data
					.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
		} else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			for (int i = 0; i < ((AdapterView<?>) view).getAdapter().getCount(); i++) {
				System.out.println("- " + ((AdapterView<?>) view).getAdapter().getItem(i));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
