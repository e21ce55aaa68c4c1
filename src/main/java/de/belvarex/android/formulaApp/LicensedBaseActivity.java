/*
 * Category list screen that opens the licence screen instead of loading categories until the saved
 * licence version reaches the installed version code. It also points category, subcategory, help
 * and catalog lookups at this app's own screens and resources.
 */
package de.belvarex.android.formulaApp;

import android.content.Intent;

import de.belvarex.lib.android.mathExpert.util.PreferenceStore;
import de.belvarex.lib.android.mathExpert.util.UiUtils;
import de.belvarex.lib.android.mathExpert.view.CategoryListActivity;
import de.belvarex.lib.android.mathExpert.view.LicenceActivity;
import de.belvarex.lib.formula2.RoundingOptions;

public abstract class LicensedBaseActivity extends CategoryListActivity {

	/**
	 * Licensed when the saved licence version is at least the current version code: 12 against
	 * code 12 passes, 11 fails. Any load error is shown to the user and counts as unlicensed.
	 */
	private boolean isLicensed() {
		boolean bRet = false;
		try {
			
			RoundingOptions options = PreferenceStore.loadSettings(this);
			if (options.licenceVersion >= PreferenceStore.getVersionCode(this)) {
				bRet = true;
			}
		} catch (Exception ex) {
			UiUtils.showException(this, ex);
		}

		return bRet;
	}
	
	@Override
	protected Class<?> getCategoryClass() {
		return MathExpertFreeSubCategoryListActivity.class;
	}

	@Override
	protected Class<?> getSubCategoryClass() {
		return MathExpertFreeFormulaListActivity.class;
	}
	
	@Override
	protected void loadCategories(boolean bShowConfigDialog) {
		if (!isLicensed()) {
			
			startActivity(new Intent(this, LicenceActivity.class));
		} else {
			super.loadCategories(bShowConfigDialog);
		}
	}

	@Override
	protected Class<?> getHelpClass() {
		return MathExpertFreeHelpActivity.class;
	}

	@Override
	protected int getCatalogResId() {
		
		return R.xml.formula_definition;
	}

	@Override
	public int getFormulaListResId() {
		
		return R.raw.formula_app_formula_list;
	}
}
