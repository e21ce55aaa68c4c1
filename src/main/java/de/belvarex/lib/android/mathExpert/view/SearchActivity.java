/*
 * Abstract list activity that runs a formula search for the query in an ACTION_SEARCH intent and
 * lists the hits. runSearch loads the catalogue through AppRegistry's entry loader, searches it
 * with the query and the current locale, and maps each Formula to a row of label, title and id;
 * tapping a row starts the formula class with that id. onNewIntent replaces the stored intent and
 * searches again, so a new query refreshes the same screen.
 */
package de.belvarex.lib.android.mathExpert.view;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.belvarex.lib.android.mathExpert.R;
import de.belvarex.lib.android.mathExpert.core.AppRegistry;
import de.belvarex.lib.android.mathExpert.util.UiUtils;
import de.belvarex.lib.formula2.Formula;

/**
 * SearchActivity
 */
public abstract class SearchActivity extends FormulaMenuActivity {

	protected abstract Class<?> getFormulaClass();

	private void runSearch(Intent intent) {
		try {
			// An intent with any other action sets no adapter, so no results are shown.
			if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
				String query = intent.getStringExtra(SearchManager.QUERY);
				List<Formula> found = AppRegistry.getInstance().getEntryLoader()
					.loadEntry(getApplicationContext(), getCatalogResId())
					.searchFormulas(query, getResources().getConfiguration().locale);
				ArrayList<Map<String, String>> hits = new ArrayList<Map<String, String>>();
				for (int i = 0; i < found.size(); i++) {
					Formula f = found.get(i);
					Map<String, String> line = new HashMap<String, String>();
					line.put("name", f.label);
					line.put("parent", f.title);
					// The id is not displayed in the row; onListItemClick reads it back to pick
					// the formula.
					line.put("id", f.id);
					hits.add(line);
				}
				// show results
				String[] from = new String[] { "name", "parent" };
				int[] to = new int[] { android.R.id.text1, android.R.id.text2 };
				SimpleAdapter adapter = new SimpleAdapter(this, // context
						hits, android.R.layout.simple_list_item_2, from, to); // line
				setListAdapter(adapter);
				ListView lv = getListView();
				lv.setTextFilterEnabled(true);
			}
		} catch (Exception e) {
			UiUtils.showException(this, e);
		}
	}
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		setTitle(R.string.search_hint);
		Intent intent = getIntent();
		runSearch(intent);
	}
	
	@Override 
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		try {
			// Formel-Auswahl-Activity -> Berechnen
			Intent intent = new Intent(this, getFormulaClass());
			// The cast relies on the adapter being the SimpleAdapter built in runSearch, whose
			// items are these maps.
			Map<String, String> line = (Map<String, String>) l.getAdapter().getItem(position);
			UiUtils.putString(intent, UiUtils.ArgumentKey.formulaId, line.get("id"));
			startActivity(intent);
		} catch (Exception e) {
			UiUtils.showException(this, e);
		}
	}
	// neuer Suchbegriff ...
	@Override 
	protected void onNewIntent(Intent intent) {
		// setIntent comes first so later getIntent calls see the new query, not the launching one.
		setIntent(intent);
		runSearch(intent);
	}
}
