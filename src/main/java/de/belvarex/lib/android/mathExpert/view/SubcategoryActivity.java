/*
 * Abstract list activity showing the subcategories of the category named by the categoryId extra,
 * loaded from the catalogue through AppRegistry's entry loader. The category label becomes the
 * title, each OptionList is listed by its string form, and tapping one starts the formula-list
 * class with that entry's id as subCategoryId.
 */
package de.belvarex.lib.android.mathExpert.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.belvarex.lib.android.mathExpert.R;
import de.belvarex.lib.android.mathExpert.core.AppRegistry;
import de.belvarex.lib.android.mathExpert.util.UiUtils;
import de.belvarex.lib.formula2.Category;
import de.belvarex.lib.formula2.OptionList;

/**
 * SubcategoryActivity
 */
public abstract class SubcategoryActivity extends FormulaMenuActivity {

	protected abstract Class<?> getFormulaListClass();

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subcategory_list);
		Bundle bundle = getIntent().getExtras();
		// Without extras the layout is shown with no adapter and the title is left unchanged.
		if (bundle != null) {
			try {
				String categoryId = UiUtils.getString(bundle, UiUtils.ArgumentKey.categoryId);
				Category category = AppRegistry.getInstance().getEntryLoader()
					.loadEntry(getApplicationContext(), getCatalogResId())
					.getCategory(categoryId);
				// Titelzeile
				setTitle(category.label);
				ArrayAdapter<OptionList> adapter = new ArrayAdapter<OptionList>(this, 
						android.R.layout.simple_list_item_1, category.subCategories);
				setListAdapter(adapter);
				ListView lv = getListView();
				lv.setTextFilterEnabled(true);
			} catch (Exception e) {
				showError(e);
			}

		}
	}

	@Override 
	protected void onListItemClick(ListView l, View v, int position, long id) {
		try {
			super.onListItemClick(l, v, position, id);
			// Formeln auswaehlen/suchen
			Intent intent = new Intent(this, getFormulaListClass());
			// Items are the OptionList objects from category.subCategories, so this cast matches
			// the adapter built in onCreate.
			OptionList ol = (OptionList) l.getAdapter().getItem(position);
			UiUtils.putString(intent, UiUtils.ArgumentKey.subCategoryId, ol.id);
			startActivity(intent);

		} catch (Exception e) {
			showError(e);
		}
	}
}
