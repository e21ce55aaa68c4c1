/*
 * Shows the catalog's categories as a list and opens the screen for the one tapped; subclasses
 * supply the target activity classes. The catalog comes from the shared EntryLoader, so this
 * screen reads the same cached registry as the formula screens.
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
import de.belvarex.lib.android.mathExpert.util.PreferenceStore;
import de.belvarex.lib.android.mathExpert.util.UiUtils.ArgumentKey;
import de.belvarex.lib.formula2.Category;
import de.belvarex.lib.formula2.FormulaRegistry;

public abstract class CategoryListActivity extends FormulaMenuActivity {

  protected abstract Class<?> getCategoryClass();

  protected abstract Class<?> getSubCategoryClass();

  /**
   * Any failure while loading or building the list is shown to the user instead of crashing. On
   * the first load it leaves the list without an adapter, which onRestart checks.
   */
  protected void loadCategories(boolean loadError) {
    FormulaRegistry catalog = null;
    try {
      AppRegistry registry = AppRegistry.getInstance();
      EntryLoader loader = registry.getEntryLoader();
      int catalogId = getCatalogResId();
      catalog = loader.loadEntry(getApplicationContext(), catalogId);
      setContentView(R.layout.category_list);
      ArrayAdapter<Category> adapter = new ArrayAdapter<Category>(this,
          android.R.layout.simple_list_item_1, catalog.categories);
      setListAdapter(adapter);
      ListView lv = getListView();
      lv.setTextFilterEnabled(true);
    } catch (Exception ex) {
      UiUtils.showException(this, ex);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadCategories(false);
  }

  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    try {
      Category category = (Category) l.getAdapter().getItem(position);
      String categoryId = category.id;
      // The category with id 99 skips the category screen and opens the subcategory screen
      // directly, passing its own id as the subcategory id.
      if (categoryId.compareTo("99") == 0) {
        Intent myIntent = new Intent(this, getSubCategoryClass());
        UiUtils.putString(myIntent, ArgumentKey.subCategoryId, categoryId);
        startActivity(myIntent);
      } else {
        Intent myIntent = new Intent(this, getCategoryClass());
        UiUtils.putString(myIntent, ArgumentKey.categoryId, categoryId);
        startActivity(myIntent);
      }
    } catch (Exception ex) {
      UiUtils.showException(this, ex);
    }
  }

  @Override
  protected void onRestart() {
    try {
      // Only a missing or empty list is reloaded. A stored licence version below zero, which
      // LicenceActivity saves when the licence is declined, closes this screen instead.
      if (getListAdapter() == null || getListAdapter().getCount() == 0) {
        if (PreferenceStore.loadSettings(this).licenceVersion < 0) {
          finish();
        } else {
          loadCategories(true);
        }
      }
    } catch (Exception ex) {
      UiUtils.showException(this, ex);
    }
    super.onRestart();
  }
}
