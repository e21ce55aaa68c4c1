/*
 * Decides whether the category list may load by comparing the saved licence level against a
 * threshold. When the level is too low, it shows an info alert and opens the licence screen
 * instead of loading. It also supplies the free-edition screen classes that the inherited list and
 * menu code use to build navigation intents.
 */
package de.belvarex.android.formulaApp;

import android.content.Intent;

import de.belvarex.lib.android.mathExpert.common.Settings;
import de.belvarex.lib.android.mathExpert.common.Utils;
import de.belvarex.lib.android.mathExpert.view.LicenceActivity;

public abstract class MathExpertFreeActivityBase extends
        de.belvarex.lib.android.mathExpert.view.CategoryListActivity {

    /**
     * Any exception while loading settings or the threshold is shown to the user, and the method
     * then reports unlicensed because the flag keeps its false default.
     */
    private boolean isLicensed() {
        boolean licensed = false;
        try {
            licensed = Settings.load(this).licenseLevel >= Settings
                    .getLicenseThreshold(this);
        } catch (Exception ex) {
            Utils.showError(this, ex);
        }
        return licensed;
    }

    /**
     * Final, so subclasses cannot bypass the licence check before the parent loads categories.
     */
    @Override
    protected final void loadCategories(boolean update) {
        if (isLicensed()) {
            super.loadCategories(update);
        } else {
            Utils.showAlert(this, getResources()
                    .getString(
                            R.string.tl_info),
                    getResources().getString(
                            R.string.msg_math_expert_pro_available));
            startActivity(new Intent(this, LicenceActivity.class));
        }
    }


    @Override
    protected final Class getSubCategoryClass() {
        return MathExpertFreeSubCategoryListActivity.class;
    }

    @Override
    protected final Class getFormulaListClass() {
        return MathExpertFreeFormulaListActivity.class;
    }

    @Override
    protected final Class getHelpActivityClass() {
        return MathExpertFreeHelpActivity.class;
    }

}
