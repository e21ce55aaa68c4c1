/*
 * Entry screen using the licence-checked category list unchanged.
 */
package de.belvarex.android.formulaApp;

final public class MathExpertFreeActivity extends LicensedBaseActivity {

}
