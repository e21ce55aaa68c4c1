/*
 * Reads and writes the app's settings, plot range and favorites in one private SharedPreferences
 * file named after the package plus "_preferences". Integers and decimals are kept as strings
 * through the get and put helpers, while booleans and the licence version use native types, so
 * each key must be read with the type it was written with. loadSettings also copies scale,
 * precision, rounding mode and angle unit into MathUtil's static fields, so calling it changes how
 * later MathUtil work rounds and formats. savePlotSettings and loadPlotSettings use matching keys,
 * and saveFavorites writes the comma list that loadFavorites splits.
 */
package de.belvarex.lib.android.mathExpert.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import de.belvarex.lib.formula2.AxisRange;
import de.belvarex.lib.formula2.RoundingOptions;
import de.belvarex.lib.math.MathUtil;
import de.belvarex.lib.util.InfoText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class PreferenceStore {

	// Integer preferences are stored as strings
	private static int getIntPref(final SharedPreferences prefs, final String ID, final int DEFAULT_VALUE) {
		String extracted = prefs.getString(ID, Integer.toString(DEFAULT_VALUE));
		// Parses the stored string, so "3" gives 3. A non-numeric string throws
		// NumberFormatException, and a key written with putInt makes getString throw
		// ClassCastException.
		return Integer.valueOf((extracted));
	}

	public final static RoundingOptions loadSettings(final Context ctx) {

		final SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);

		final RoundingOptions ret = new RoundingOptions();

		// Read with getInt because saveLicenceVersion writes this key as a native int, unlike the
		// other integer settings.
		ret.licenceVersion = prefs.getInt("ack_licence_version", 0);
		ret.scale = getIntPref(prefs, "decimal_scale", 3);
		ret.precision = getIntPref(prefs, "decimal_calculation_scale", 15);
		ret.parametersPerRow = getIntPref(prefs, "display_parameter_per_row", 2);
		ret.engineeringStyle = getBooleanPref(prefs, "display_engineering_style", false);
		ret.useSystemKeyboard = getBooleanPref(prefs, "use_system_keyboard", false);

		// Set here rather than read from the preferences, so it is always HALF_UP.
		ret.roundingMode = RoundingMode.HALF_UP;

		String temp = getStringPref(prefs, "angular_dimension_type", "");
		// An empty value keeps the RoundingOptions default angle unit. Any other value must match
		// an AngleUnit constant name exactly, or valueOf throws IllegalArgumentException.
		if (!InfoText.isEmpty(temp))
			ret.angleUnit = MathUtil.AngleUnit.valueOf(temp);

		// Keeps at least one parameter per row, so a stored "0" or "-2" becomes 1.
		if (ret.parametersPerRow <= 0)
			ret.parametersPerRow = 1;

		// Side effect on shared state: later MathUtil calls anywhere use these values until
		// loadSettings runs again.
		MathUtil.displayScale = ret.scale;
		MathUtil.defaultScale = ret.precision;
		MathUtil.roundingMode = ret.roundingMode;
		MathUtil.angleUnit = ret.angleUnit;
		return ret;
	}

	private static String getStringPref(final SharedPreferences prefs, final String ID, final String DEFAULT_VALUE) {
		return prefs.getString(ID, DEFAULT_VALUE);
	}

	private static BigDecimal getDecimalPref(final SharedPreferences prefs, final String ID, final BigDecimal DEFAULT_VALUE) {
		String temp = prefs.getString(ID, "");
		// A missing or empty string falls back to DEFAULT_VALUE. Any other text must parse as a
		// BigDecimal, or the constructor throws NumberFormatException.
		return (temp == null || temp.length() == 0) ? DEFAULT_VALUE : new BigDecimal(temp);
	}

	public static void saveLicenceVersion(final Context ctx, final int licenceVersion) {
		final SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("ack_licence_version", licenceVersion).commit();
		edit.commit();
	}

	public final static void savePlotSettings(final Context ctx, final AxisRange axisRange) {
		final SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = prefs.edit();

		putDecimalPref(edit, "plot_x_min", axisRange.xMin);
		putDecimalPref(edit, "plot_x_max", axisRange.xMax);
		putDecimalPref(edit, "plot_y_min", axisRange.yMin);
		putDecimalPref(edit, "plot_y_max", axisRange.yMax);

		// Stored as a native boolean, matching getBooleanPref in loadPlotSettings.
		edit.putBoolean("plot_y_autoscale", axisRange.autoScaleY);

		putIntPref(edit, "plot_points", axisRange.points);

		edit.commit();
	}

	private static void putIntPref(final SharedPreferences.Editor edit, final String ID, final int VALUE) {
		edit.putString(ID, Integer.toString(VALUE));
	}

	private static void putDecimalPref(final SharedPreferences.Editor edit, final String ID, final BigDecimal VALUE) {
		// toPlainString avoids exponent form, so 1E+3 is stored as "1000". A null VALUE throws
		// NullPointerException.
		edit.putString(ID, VALUE.toPlainString());

	}

	private static boolean getBooleanPref(final SharedPreferences prefs, final String ID, final boolean DEFAULT_VALUE) {
		return prefs.getBoolean(ID, DEFAULT_VALUE);
	}

	public final static AxisRange loadPlotSettings(final Context ctx) {

		final SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);

		final AxisRange ret = new AxisRange();

		ret.autoScaleY = getBooleanPref(prefs, "plot_y_autoscale", true);
		ret.xMin = getDecimalPref(prefs, "plot_x_min", new BigDecimal(-5));
		ret.xMax = getDecimalPref(prefs, "plot_x_max", new BigDecimal(5));
		ret.yMin = getDecimalPref(prefs, "plot_y_min", new BigDecimal(-5));
		ret.yMax = getDecimalPref(prefs, "plot_y_max", new BigDecimal(5));
		ret.points = getIntPref(prefs, "plot_points", 100);

		return ret;
	}

	public final static List<String> loadFavorites(final Context ctx) {

		final SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);

		final List<String> ret = new ArrayList<String>();
		String fav = prefs.getString("favorite_list", "");

		// An empty string is answered with an empty list here, because splitting "" would yield
		// one empty entry.
		if (InfoText.isEmpty(fav))
			return ret;

		// Empty entries between commas are kept, so "a,,b" gives three items, but split drops
		// trailing empty ones.
		String[] entries = fav.split(",");
		for (int i = 0; i < entries.length; i++)
			ret.add(entries[i]);

		return ret;
	}

	/**
	 * Writes the list in the comma format loadFavorites reads.
	 */
	public final static void saveFavorites(final Context ctx, final List<String> favorites) {
		final SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		// No escaping is done, so an entry that contains a comma comes back from loadFavorites as
		// two entries.
		prefs.edit().putString("favorite_list", String.join(",", favorites)).commit();
	}

	public static int getVersionCode(final Context ctx) throws PackageManager.NameNotFoundException {
		return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
	}


}
