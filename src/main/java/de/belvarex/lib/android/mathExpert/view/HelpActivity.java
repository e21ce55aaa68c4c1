/*
 * Shows help in one of two modes chosen by the intent extras: a raw HTML resource when
 * rawHtmlFileId is given, otherwise a page built from the formula named by formulaId. In the
 * formula mode it stacks four parts in the main linear layout: the description, an image or the
 * expression text, the help description, and an HTML table of parameter descriptions.
 */
package de.belvarex.lib.android.mathExpert.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.belvarex.lib.android.mathExpert.R;
import de.belvarex.lib.android.mathExpert.core.AppRegistry;
import de.belvarex.lib.android.mathExpert.util.EntryLoader;
import de.belvarex.lib.android.mathExpert.util.UiUtils;
import de.belvarex.lib.android.mathExpert.util.UiUtils.ArgumentKey;
import de.belvarex.lib.android.mathExpert.util.UiUtils.RawKey;
import de.belvarex.lib.formula2.Formula;
import de.belvarex.lib.formula2.FormulaRegistry;
import de.belvarex.lib.formula2.InputSpec;

public abstract class HelpActivity extends Activity {

  /**
   * Passed to WebView.loadDataWithBaseURL for both the raw HTML and the generated table.
   */
  private final String mimeType = "text/html";
  private final String encoding = "UTF-8";

  protected abstract int getCatalogResId();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.help);
    LinearLayout lnrLyt = (LinearLayout) findViewById(R.id.lnrlytMain);
    Intent myIntent = getIntent();
    Bundle bndParms = myIntent.getExtras();
    // Without extras there is nothing to show, so an error message appears and the layout stays
    // empty.
    if (bndParms == null) {
      UiUtils.showErrorMessage(this,
          R.string.err_invalid_parameters);
      return;
    }
    // -1 is the default when the extra is absent, and it selects the formula mode.
    int fileId = UiUtils.getInt(bndParms, RawKey.rawHtmlFileId, -1);
    if (fileId != -1) {
      try {
        String strDescription = UiUtils.readRawResource(this, fileId);
        WebView wv = new WebView(this);
        wv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT));
        wv.loadDataWithBaseURL(null, strDescription, mimeType, encoding, null);
        lnrLyt.addView(wv);
      } catch (Exception ex) {
        UiUtils.showException(this, ex);
      }
    } else {
      String formulaId = UiUtils.getString(bndParms, ArgumentKey.formulaId);
      AppRegistry appRegistry = AppRegistry.getInstance();
      EntryLoader loader = appRegistry.getEntryLoader();
      FormulaRegistry registry = loader.loadEntry(getApplicationContext(), getCatalogResId());
      Formula formula = registry.getFormula(formulaId);
      // An unknown formulaId ends with an error message and an empty layout.
      if (formula == null) {
        UiUtils.showErrorMessage(this,
            R.string.err_invalid_parameters);
        return;
      }
      this.setTitle(formula.label);
      // imageId is -1 when the XML gave none, and then the expression text is shown instead.
      if (formula.imageId >= 0) {
        View img = UiUtils.createScaledImageView(this, formula.imageId, false);
        lnrLyt.addView(img);
      } else {
        TextView expressionLine = new TextView(this);
        expressionLine.setText(formula.expression);
        expressionLine.setGravity(Gravity.CENTER_HORIZONTAL);
        lnrLyt.addView(expressionLine);
      }
      if (formula.helpDescription != null && formula.helpDescription.length() > 0) {
        TextView helpDescriptionLine = new TextView(this);
        helpDescriptionLine.setText(formula.helpDescription);
        helpDescriptionLine.setGravity(Gravity.CENTER_HORIZONTAL);
        UiUtils.applyPadding(helpDescriptionLine);
        lnrLyt.addView(helpDescriptionLine);
      }
      if (formula.description != null && formula.description.length() > 0) {
        TextView descriptionLine = new TextView(this);
        descriptionLine.setText(formula.description);
        descriptionLine.setGravity(Gravity.CENTER_HORIZONTAL);
        UiUtils.applyPadding(descriptionLine);
        // Inserted at index 0 so the description sits above the image or expression added earlier,
        // while the help description, already appended, stays below them.
        lnrLyt.addView(descriptionLine, 0);
      }
      StringBuffer htmlDocument = new StringBuffer();
      htmlDocument.append("<html><body bgcolor='#FAFAD2'><table border='0'>");
      for (int p = 0; p < formula.variables.size(); p++) {
        InputSpec spec = formula.variables.get(p);
        // Hidden parameters are left out of the help table.
        if (spec.hidden) {
          continue;
        }
        if (spec.description != null && spec.description.length() > 0) {
          // Each row pairs label and description. Since the buffer already holds the opening tags,
          // every row gets a leading newline; e.g. a parameter r described as radius adds a
          // newline, then <tr><td>r:</td><td>radius</td></tr>.
          htmlDocument.append(String.format("%s<tr><td>%s:</td><td>%s</td></tr>",
              (htmlDocument.length() > 0 ? "\n" : ""), spec.label, spec.description));
        }
      }
      htmlDocument.append("</table></body></html>");
      // The buffer always holds the wrapper tags, so this holds even when no parameter has a
      // description.
      if (htmlDocument.length() > 1) {
        WebView wv = new WebView(this);
        wv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT));
        wv.loadDataWithBaseURL(null, htmlDocument.toString(), mimeType, encoding, null);
        UiUtils.applyPadding(wv);
        lnrLyt.addView(wv);
      }
    }
  }
}
