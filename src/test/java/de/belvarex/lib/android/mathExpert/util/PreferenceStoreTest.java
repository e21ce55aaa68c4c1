/*
 * Checks that PreferenceStore reads settings, plot ranges and favourites from the app's default
 * shared preferences and writes them back, and that RangeInputFilter guards numeric fields.
 * loadSettings does more than return RoundingOptions: it also writes the display scale and the
 * angle unit into static MathUtil fields. restoreMathUtil resets those statics so that later tests
 * start from the same state.
 */
package de.belvarex.lib.android.mathExpert.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannedString;

import java.math.BigDecimal;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.belvarex.lib.formula2.AxisRange;
import de.belvarex.lib.formula2.RoundingOptions;
import de.belvarex.lib.math.MathUtil;
import de.belvarex.lib.util.RangeInputFilter;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Values written to this file are the ones PreferenceStore reads back, as the tests show.
	 * commit writes them synchronously, before the next load.
	 */
	private SharedPreferences.Editor prefs() {
		return app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit();
	}

	@After
	public void restoreMathUtil() {
		MathUtil.angleUnit = MathUtil.AngleUnit.DEG;
		MathUtil.displayScale = 3;
		MathUtil.defaultScale = 12;
	}

	/** The text the field would hold after typing text at the end of before; null keeps it. */
	private static CharSequence type(RangeInputFilter filter, String before, String text) {
		// Models typing text at the end of before: the destination spans before and the replaced
		// range is empty at its end. Under the InputFilter contract, null accepts the text and ""
		// rejects it.
		return filter.filter(text, 0, text.length(), new SpannedString(before), before.length(), before.length());
	}

	@Test
	public void rangeFiltersKeepOnlyNumbersInTheirRange() {
		RangeInputFilter filter = new RangeInputFilter(1, 100);
		// "10" plus "0" makes 100, which lies within 1 to 100. "101", a lone "0" and a lone minus
		// sign are rejected.
		assertNull(type(filter, "10", "0"));
		assertEquals("", type(filter, "10", "1"));
		assertEquals("", type(filter, "", "0"));
		assertEquals("", type(filter, "", "-"));
		// With the bounds given as 10 then 1, the value 5 is still accepted.
		assertNull(type(new RangeInputFilter(10, 1), "", "5"));
	}

	@Test
	public void settingsHaveDefaultsAndAtLeastOneFieldPerRow() {
		RoundingOptions defaults = PreferenceStore.loadSettings(app);
		// The defaults are licence version 0, scale 3, precision 15 and two fields per row.
		assertEquals(List.of(0, 3, 15, 2), List.of(defaults.licenceVersion, defaults.scale, defaults.precision, defaults.parametersPerRow));
		assertFalse(defaults.engineeringStyle || defaults.useSystemKeyboard);
		assertEquals(MathUtil.AngleUnit.DEG, defaults.angleUnit);

		// A per-row count of 0 comes back as 1. The scale and the angle unit are pushed into the
		// MathUtil statics.
		prefs().putString("display_parameter_per_row", "0").putString("decimal_scale", "6")
				.putString("angular_dimension_type", "GRAD").putBoolean("display_engineering_style", true).commit();
		RoundingOptions changed = PreferenceStore.loadSettings(app);
		assertEquals(1, changed.parametersPerRow);
		assertTrue(changed.engineeringStyle);
		assertEquals(6, MathUtil.displayScale);
		assertEquals(MathUtil.AngleUnit.GRAD, MathUtil.angleUnit);
	}

	@Test
	public void plotSettingsAndFavouritesAreStoredAsTheyAreRead() {
		AxisRange range = PreferenceStore.loadPlotSettings(app);
		// The default plot spans -5 to 5 on both axes with 100 points and an automatic y scale.
		assertEquals("-5 5 -5 5 100 true", range.xMin + " " + range.xMax + " " + range.yMin + " " + range.yMax + " " + range.points + " " + range.autoScaleY);
		range.xMin = new BigDecimal("1E+3");
		range.points = 7;
		PreferenceStore.savePlotSettings(app, range);
		AxisRange stored = PreferenceStore.loadPlotSettings(app);
		// "1E+3" is stored and read back equal to 1000 by compareTo, so its scale may differ from
		// the original.
		assertEquals(0, new BigDecimal(1000).compareTo(stored.xMin));
		assertEquals(7, stored.points);

		PreferenceStore.saveFavorites(app, List.of("121", "111"));
		assertEquals(List.of("121", "111"), PreferenceStore.loadFavorites(app));
		// Favourites are kept as one comma-joined string: an empty item between two commas
		// survives, while the trailing one is dropped.
		prefs().putString("favorite_list", "a,,b,").commit();
		assertEquals(List.of("a", "", "b"), PreferenceStore.loadFavorites(app));
	}
}
