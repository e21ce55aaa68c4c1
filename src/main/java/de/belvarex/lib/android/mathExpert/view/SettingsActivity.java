/*
 * Loads the formula preference screen and attaches a RangeInputFilter to each of its three numeric
 * text fields; each call of setFilters replaces that field's previous filters.
 */
package de.belvarex.lib.android.mathExpert.view;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.text.InputFilter;
import android.widget.EditText;

import de.belvarex.lib.android.mathExpert.R;
import de.belvarex.lib.math.MathUtil;
import de.belvarex.lib.util.RangeInputFilter;

public class SettingsActivity extends PreferenceActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.formula_settings);
    EditTextPreference pref = null;
    EditText ediText = null;
    InputFilter filterArray[] = null;

    pref = (EditTextPreference) this.findPreference("decimal_calculation_scale");
    ediText = pref.getEditText();
    filterArray = new InputFilter[1];
    // The calculation scale is capped by MathUtil.workingScale.
    filterArray[0] = new RangeInputFilter(1, MathUtil.workingScale);
    ediText.setFilters(filterArray);

    pref = (EditTextPreference) this.findPreference("decimal_scale");
    ediText = pref.getEditText();
    filterArray = new InputFilter[1];
    // The display scale stays five below the calculation cap, e.g. a working scale of 20 would
    // allow up to 15.
    filterArray[0] = new RangeInputFilter(1, MathUtil.workingScale - 5);
    ediText.setFilters(filterArray);

    pref = (EditTextPreference) this.findPreference("display_parameter_per_row");
    ediText = pref.getEditText();
    filterArray = new InputFilter[1];
    // Parameters per row are limited to 1 through 5.
    filterArray[0] = new RangeInputFilter(1, 5);
    ediText.setFilters(filterArray);
  }
}
