/*
 * Lists the formulas of one subcategory, named by the subCategoryId extra, and opens either the
 * formula screen or the help screen for the item tapped. The data comes from the shared cached
 * catalog through the EntryLoader.
 */
package de.belvarex.lib.android.mathExpert.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.belvarex.lib.android.mathExpert.R;
import de.belvarex.lib.android.mathExpert.core.AppRegistry;
import de.belvarex.lib.android.mathExpert.util.EntryLoader;
import de.belvarex.lib.android.mathExpert.util.UiUtils;
import de.belvarex.lib.android.mathExpert.util.UiUtils.ArgumentKey;
import de.belvarex.lib.android.mathExpert.util.UiUtils.RawKey;
import de.belvarex.lib.formula2.Formula;
import de.belvarex.lib.formula2.FormulaRegistry;
import de.belvarex.lib.formula2.OptionList;

public abstract class FormulaListActivity extends FormulaMenuActivity {

  protected abstract Class<?> getFormulaClass();

  /**
   * Without extras the list stays empty; any exception from loading or looking up the subcategory
   * is shown to the user.
   */
  private void loadFormulas() {
    try {
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
        String subCategoryId = UiUtils.getString(extras, ArgumentKey.subCategoryId);

        AppRegistry registry = AppRegistry.getInstance();
        EntryLoader loader = registry.getEntryLoader();
        int catalogId = getCatalogResId();
        FormulaRegistry catalog = loader.loadEntry(getApplicationContext(), catalogId);
        OptionList subCategory = catalog.getSubCategory(subCategoryId);
        this.setTitle(subCategory.label);
        ArrayAdapter<Formula> adapter = new ArrayAdapter<Formula>(this,
            android.R.layout.simple_list_item_1, subCategory.items);
        setListAdapter(adapter);
        ListView lv = getListView();
        lv.setTextFilterEnabled(true);
      }
    } catch (Exception ex) {
      UiUtils.showException(this, ex);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.formula_list);
    loadFormulas();
  }

  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    try {
      Formula formula = (Formula) l.getAdapter().getItem(position);
      // A help-only formula opens its help file instead of the formula screen.
      if (formula.isHelpOnly()) {
        // The help screen reads rawHtmlFileId and shows that raw HTML resource.
        Intent myIntent = new Intent(this, getHelpClass());
        UiUtils.putInt(myIntent, RawKey.rawHtmlFileId, formula.helpFileId);
        startActivity(myIntent);
      } else {
        Intent myIntent = new Intent(this, getFormulaClass());
        UiUtils.putString(myIntent, ArgumentKey.formulaId, formula.id);
        startActivity(myIntent);
      }
    } catch (Exception ex) {
      UiUtils.showException(this, ex);
    }
  }

  /**
   * The list is rebuilt on every start, so it reflects the cached catalog after returning from
   * another screen. Together with onCreate, this loads twice on first launch.
   */
  @Override
  protected void onStart() {
    loadFormulas();
    super.onStart();
  }

}
