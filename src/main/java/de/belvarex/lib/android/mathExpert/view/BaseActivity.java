/*
 * Abstract activity base that routes exceptions, plain messages, titled messages and
 * string-resource messages to the matching UiUtils dialog helpers, and makes each subclass name
 * its catalogue resource.
 */
package de.belvarex.lib.android.mathExpert.view;

import android.app.Activity;

import de.belvarex.lib.android.mathExpert.util.UiUtils;

public abstract class BaseActivity extends Activity {

	protected abstract int getCatalogResId();

	protected void showError(Exception e) {
		UiUtils.showException(this, e);
	}
	protected void showMessage(String message) {
		UiUtils.showErrorDialog(this, message);
	}
	protected void showMessageWithTitle(String title, String message) {
		UiUtils.showInfoDialog(this, title, message);
	}
	protected void showMessageResource(int resourceId) {
		UiUtils.showErrorMessage(this, resourceId);
	}
}
