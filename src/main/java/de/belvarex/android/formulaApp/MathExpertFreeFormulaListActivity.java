/*
 * Formula list screen fed by this app's catalog and raw formula list. It names this app's
 * calculation and help screens as its formula and help targets.
 */
package de.belvarex.android.formulaApp;

import de.belvarex.lib.android.mathExpert.view.FormulaListActivity;

final public class MathExpertFreeFormulaListActivity extends FormulaListActivity {

	@Override
	protected int getCatalogResId() {
		return R.xml.formula_definition;
	}

	@Override
	public int getFormulaListResId() {
		return R.raw.formula_app_formula_list;
	}

	@Override
	protected Class<?> getFormulaClass() {
		return MathExpertFreeCalculationActivity.class;
	}

	@Override
	protected Class<?> getHelpClass() {
		return MathExpertFreeHelpActivity.class;
	}

}
