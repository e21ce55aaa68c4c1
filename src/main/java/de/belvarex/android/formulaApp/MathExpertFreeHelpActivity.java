/*
 * Help screen reading its content from this app's formula catalog resource.
 */
package de.belvarex.android.formulaApp;

import de.belvarex.lib.android.mathExpert.view.HelpActivity;

public class MathExpertFreeHelpActivity extends HelpActivity {

	@Override
	protected int getCatalogResId() {
		
		return R.xml.formula_definition;
	}
}
