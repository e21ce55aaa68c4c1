/*
 * Abstract activity that plots the curves passed in its launch extras. onCreate loads the stored
 * axis range, overrides bounds, point count and auto-scale flag with any extras, saves the merged
 * range back, then builds a CurvePlot from the name, calculation and display lists and hands it to
 * a full-size PlotView. onRestart reloads the stored range into the existing CurvePlot, so changes
 * made in PlotSettingsActivity apply on return. The menu opens plot settings, the plot help page,
 * or the page the caller passed as rawHtmlFileId.
 */
package de.belvarex.lib.android.mathExpert.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TableRow;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import de.belvarex.lib.android.mathExpert.R;
import de.belvarex.lib.android.mathExpert.util.PreferenceStore;
import de.belvarex.lib.android.mathExpert.util.UiUtils;
import de.belvarex.lib.android.mathExpert.util.UiUtils.ArgumentKey;
import de.belvarex.lib.android.mathExpert.util.UiUtils.BooleanKey;
import de.belvarex.lib.android.mathExpert.util.UiUtils.FormulaListKey;
import de.belvarex.lib.android.mathExpert.util.UiUtils.PlotKey;
import de.belvarex.lib.android.mathExpert.util.UiUtils.RawKey;
import de.belvarex.lib.formula2.AxisRange;
import de.belvarex.lib.solver.CurvePlot;

/**
 * Activity, welche Kurven zeichnet
 */
public abstract class PlotActivity extends BaseActivity {

	private final static String logTag = CalcMenuActivity.class.getSimpleName();

	protected abstract Class<?> getHelpClass();

	// Einstellungen fuer den Plot
	private AxisRange    plotSettings;
	private PlotView     plotView      = null;
	private String       varName       = "x";
	private CurvePlot    plotFormula   = null;
	/**
	 * Raw resource id of the page the info menu entry opens; stays -1 until a launch extra sets
	 * it.
	 */
	private int          helpFileId    = -1;
	// plot data
	private List<String> formulaNames;
	private List<String> formulaCalcs;
	private List<String> formulaDisplays;


	private boolean openPlotSettings() {
		try {
			Intent intent = new Intent(this, PlotSettingsActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			showError(e);
		}
		return true;
	}
	/**
	 * Starts the help class with pageId under rawHtmlFileId; like openPlotSettings, it returns
	 * true even when the start fails, after showing the error.
	 */
	protected boolean openInfoPage(int pageId) {
		try {
			Intent intent = new Intent(this, getHelpClass());
			UiUtils.putInt(intent, UiUtils.RawKey.rawHtmlFileId, pageId);
			startActivity(intent);
		} catch (Exception e) {
			showError(e);
		}
		return true;
	}

	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater optMenu = getMenuInflater();
		optMenu.inflate(R.menu.menu_plot_activity, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		int id = item.getItemId();
		if        (id == R.id.opt_menu_settings) {
			ret = openPlotSettings();
		} else if (id == R.id.opt_menu_help) {
			ret = openInfoPage(R.raw.formula_app_plot);
		} else if (id == R.id.opt_menu_info) {
			// helpFileId is still -1 here when the screen was opened without extras or without that
			// key.
			ret = openInfoPage(helpFileId);
		} else {
			Log.w(logTag, "unbekannte Option gewaehlt: " + item);
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override 
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	private void loadPlotSettings() {
		// Settings
		plotSettings = PreferenceStore.loadPlotSettings(this);
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		plotView = new PlotView(this);
		plotView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
		try {
			loadPlotSettings();
			// Args
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				formulaNames    = UiUtils.getStringArrayList(bundle, FormulaListKey.formulaNameList);
				formulaCalcs    = UiUtils.getStringArrayList(bundle, FormulaListKey.formulaCalcList);
				formulaDisplays = UiUtils.getStringArrayList(bundle, FormulaListKey.formulaDisplayList);
				// PlotSettings
				plotSettings.xMin       = BigDecimal.valueOf(UiUtils.getFloat(bundle, PlotKey.xMin, plotSettings.xMin.floatValue()));
				plotSettings.xMax       = BigDecimal.valueOf(UiUtils.getFloat(bundle, PlotKey.xMax, plotSettings.xMax.floatValue()));
				plotSettings.yMin       = BigDecimal.valueOf(UiUtils.getFloat(bundle, PlotKey.yMin, plotSettings.yMin.floatValue()));
				plotSettings.yMax       = BigDecimal.valueOf(UiUtils.getFloat(bundle, PlotKey.yMax, plotSettings.yMax.floatValue()));
				plotSettings.points     = UiUtils.getInt    (bundle, RawKey.ptCount, plotSettings.points);
				plotSettings.autoScaleY = UiUtils.getBoolean(bundle, BooleanKey.autoScaleY, plotSettings.autoScaleY);
				// write PlotSettings
				PreferenceStore.savePlotSettings(this, plotSettings);
				helpFileId = UiUtils.getInt(bundle, RawKey.rawHtmlFileId, -1);
				// varName keeps its default "x" unless this extra is present.
				String tmp = UiUtils.getString(bundle, ArgumentKey.varName);
				if (tmp != null) {
					varName = tmp;
				}
				// Formel fuer Plot
				plotFormula = new CurvePlot(formulaNames, formulaCalcs, formulaDisplays, varName, plotSettings.points,
						plotSettings.xMin, plotSettings.xMax, plotSettings.yMin,
						plotSettings.yMax, plotSettings.autoScaleY);
				// A throwaway TextView supplies the default text size, used as the layout unit for
				// a first resize against the full screen size; PlotView resizes again to its own
				// bounds on every draw.
				TextView tv = new TextView(this);
				Paint paint = tv.getPaint();
				float unit = paint.getTextSize();
				plotFormula.resize(UiUtils.getScreenWidth(this), UiUtils.getScreenHeight(this), unit);
				// setPlotFormulaObj also derives the view's text size and stroke widths from this
				// CurvePlot's unit.
				plotView.setPlotFormulaObj(plotFormula);
				// Titel
				String title = UiUtils.getString(bundle, ArgumentKey.activityTitle);
				setTitle(title);
			}
			// Also reached when there are no extras; the view then has no CurvePlot and paints
			// only its background. An exception earlier in the block skips this call.
			setContentView(plotView);
		} catch (Exception e) {
			showError(e);
		}
	}

	@Override 
	protected void onRestart() {
		// Skipped when onCreate built no CurvePlot, because the launch had no extras or failed
		// before that point.
		if (plotFormula != null) {
			try {
				loadPlotSettings();
				// Only range, point count and auto-scale flag are refreshed; the formula lists and
				// variable name keep their onCreate values.
				plotFormula.setData(plotSettings.xMin, plotSettings.xMax, plotSettings.yMin,
						plotSettings.yMax, plotSettings.points, plotSettings.autoScaleY);
			} catch (Exception e) {
				showError(e);
			}
		}
		super.onRestart();
	}
}
