/*
 * Checks the licence flow on a fresh install. The launcher, built without a stored licence
 * version, shows no categories and starts the licence screen. A button on that screen is clicked,
 * and the launcher is then taken through pause, stop, restart and resume as on a return. Accepting
 * stores the current version code and loads four categories; declining stores -1 and finishes the
 * launcher.
 */
package de.belvarex.android.formulaApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.belvarex.lib.android.mathExpert.util.PreferenceStore;
import de.belvarex.lib.android.mathExpert.view.LicenceActivity;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

	/** Starts the launcher on a fresh install and answers the licence screen it opens. */
	private ActivityController<MathExpertFreeActivity> answerLicence(int buttonId) {
		ActivityController<MathExpertFreeActivity> launcher = Robolectric.buildActivity(MathExpertFreeActivity.class).setup();
		// No list adapter yet: categories are loaded only after the licence is accepted.
		assertNull(launcher.get().getListAdapter());
		Intent next = shadowOf(launcher.get()).getNextStartedActivity();
		assertEquals(LicenceActivity.class.getName(), next.getComponent().getClassName());
		LicenceActivity licence = Robolectric.buildActivity(LicenceActivity.class, next).setup().get();
		licence.findViewById(buttonId).performClick();
		assertTrue(licence.isFinishing());
		// back on the launcher
		launcher.pause().stop().restart().start().resume();
		return launcher;
	}

	@Test
	public void acceptStoresTheVersionCodeAndLoadsTheCategories() throws Exception {
		MathExpertFreeActivity launcher = answerLicence(R.id.btnAckLicence).get();
		assertEquals(PreferenceStore.getVersionCode(launcher), PreferenceStore.loadSettings(launcher).licenceVersion);
		assertEquals(4, launcher.getListAdapter().getCount());
		assertEquals("Geometry", launcher.getListAdapter().getItem(0).toString());
		assertEquals("Favourites", launcher.getListAdapter().getItem(3).toString());
		// a second start goes straight to the categories
		MathExpertFreeActivity again = Robolectric.buildActivity(MathExpertFreeActivity.class).setup().get();
		// A second start with the stored version opens nothing, so no licence screen appears.
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals(4, again.getListAdapter().getCount());
	}

	@Test
	public void declineStoresMinusOneAndClosesTheApp() {
		MathExpertFreeActivity launcher = answerLicence(R.id.btnNotAckLicence).get();
		// Declining also closes the launcher itself, not only the licence screen.
		assertEquals(-1, PreferenceStore.loadSettings(launcher).licenceVersion);
		assertTrue(launcher.isFinishing());
	}
}
