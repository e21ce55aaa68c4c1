/*
 * Subcategory screen over this app's catalog and raw formula list. It names this app's formula
 * list and help screens as the classes it hands off to.
 */
package de.belvarex.android.formulaApp;

import de.belvarex.lib.android.mathExpert.view.SubcategoryActivity;

public final class MathExpertFreeSubCategoryListActivity extends SubcategoryActivity {
	

	@Override
	protected int getCatalogResId() {
		return R.xml.formula_definition;
	}

	@Override
	public int getFormulaListResId() {
		return R.raw.formula_app_formula_list;
	}

	@Override
	protected Class<?> getFormulaListClass() {
		return MathExpertFreeFormulaListActivity.class;
	}

	@Override
	protected Class<?> getHelpClass() {
		
		return MathExpertFreeHelpActivity.class;
	}
}
