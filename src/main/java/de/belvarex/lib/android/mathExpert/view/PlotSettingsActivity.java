/*
 * Loads the plot preference screen and restricts the plot_points text field with a
 * RangeInputFilter bounded by 1 and 1000.
 */
package de.belvarex.lib.android.mathExpert.view;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.text.InputFilter;
import android.widget.EditText;

import de.belvarex.lib.android.mathExpert.R;
import de.belvarex.lib.util.RangeInputFilter;

public class PlotSettingsActivity extends PreferenceActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.plot_settings);
    EditTextPreference pref = (EditTextPreference) this.findPreference("plot_points");
    EditText ediText = pref.getEditText();
    InputFilter filterArray[] = new InputFilter[1];
    filterArray[0] = new RangeInputFilter(1, 1000);
    // setFilters replaces any filters the field already had with this single one.
    ediText.setFilters(filterArray);
  }

}
