/*
 * Binds the library calculation screen to this app's formula catalog resource. It names this app's
 * help and plot screens as the classes it uses.
 */
package de.belvarex.android.formulaApp;

import de.belvarex.lib.android.mathExpert.view.AbstractCalculationActivity;

/**
 * Calculation form to calculate the results and plot the graphs.
 *
 */
public class MathExpertFreeCalculationActivity extends AbstractCalculationActivity {

	@Override
	protected int getCatalogResId() {
		return R.xml.formula_definition;
	}
	
	@Override
	protected Class<?> getHelpClass() {
		return MathExpertFreeHelpActivity.class;
	}
	
	@Override
	protected Class<?> getPlotClass() {
		return MathExpertFreePlotActivity.class;
	}
}
