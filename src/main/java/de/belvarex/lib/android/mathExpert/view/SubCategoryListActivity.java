/*
 * Lists the subcategories of one category, whose id arrives as an intent extra. The catalog comes
 * from the MathExpert provider, and the category is looked up by that id. Its title becomes the
 * screen title and its subcategories become the list items. Tapping an item starts the
 * subclass-chosen formula list screen, passing the tapped subcategory's id.
 */
package de.belvarex.lib.android.mathExpert.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.belvarex.lib.android.mathExpert.LayoutIds;
import de.belvarex.lib.android.mathExpert.common.MathExpert;
import de.belvarex.lib.android.mathExpert.common.NavigationExtras;
import de.belvarex.lib.android.mathExpert.common.Utils;
import de.belvarex.lib.calc.model.Catalog;
import de.belvarex.lib.calc.model.Category;
import de.belvarex.lib.calc.model.SubCategory;

public abstract class SubCategoryListActivity extends MenuListActivity {

    /**
     * Target screen for a tapped subcategory; subclasses choose the edition-specific class.
     */
    protected abstract Class getFormulaListClass();

    /**
     * wird ausgeloest, wenn die Activity erzeugt wird
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(LayoutIds.subCategoryList);
        Bundle extras = getIntent().getExtras();
        // Without extras nothing is loaded and the list stays empty.
        if (extras != null) {
            // Any exception during catalog loading, lookup or adapter setup is shown via
            // Utils.showError, leaving the list unfilled.
            try {
                String categoryId = Utils.getString(extras,
                        NavigationExtras.categoryId);
                Catalog cat = MathExpert.getInstance().getCatalogProvider().load(
                        getApplicationContext());
                Category c = cat.findCategory(categoryId);
                setTitle(c.title);
                // ArrayAdapter renders each SubCategory through its toString into the platform's
                // single-line item layout.
                setListAdapter(new ArrayAdapter<SubCategory>(this,
                        android.R.layout.simple_list_item_1, c.subCategories));
                // Typing filters the list against the items' text, which changes the positions
                // seen by onListItemClick.
                getListView().setTextFilterEnabled(true);
            } catch (Exception ex) {
                Utils.showError(this, ex);
            }
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        try {
            super.onListItemClick(l, v, position, id);
            Intent i = new Intent(this, this.getFormulaListClass());
            // The item is read from the adapter rather than from the category's list, so the
            // position matches the filtered view. For example, after filtering, position 0 is the
            // first visible match, not the first subcategory.
            SubCategory cg = (SubCategory) l.getAdapter().getItem(position);
            String subCategoryId = cg.id;
            Utils.putExtra(i,
                    NavigationExtras.subCategoryId,
                            subCategoryId);
            startActivity(i);
        } catch (Exception ex) {
            Utils.showError(this, ex);
        }
    }

}
