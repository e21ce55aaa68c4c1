/*
 * Plot screen bound to this app's formula catalog, with this app's help screen as its help target.
 */
package de.belvarex.android.formulaApp;

import de.belvarex.lib.android.mathExpert.view.PlotActivity;

public class MathExpertFreePlotActivity extends PlotActivity{

	@Override
	protected int getCatalogResId() {
		return R.xml.formula_definition;
	}
	
	@Override
	protected Class<?> getHelpClass() {
		return MathExpertFreeHelpActivity.class;
	}
}
