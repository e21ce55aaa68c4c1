/*
 * Builds a calculator screen for one formula, named by the formulaId intent extra. onCreate loads
 * that formula from the catalog, creates a Value for every variable in values and an EditText for
 * every non-parameter variable in inputFields, both keyed by variable name, and lays the fields
 * out in a table. calculate copies the text of the editable fields into their Values, validates
 * them, runs FormulaCalculator and writes every Value back into its field. The context menu and
 * options menu copy, paste and clear fields, show results, open help, detail and graph-list
 * screens, and toggle favorites; subclasses supply the target activities through getDetailClass
 * and getListClass. A shake detector is registered only while the screen is resumed, and field
 * texts are carried through recreation in the saved-instance bundle.
 */
package de.belvarex.lib.android.mathExpert.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.belvarex.lib.android.mathExpert.R;
import de.belvarex.lib.android.mathExpert.core.AndroidUtil;
import de.belvarex.lib.android.mathExpert.core.BooleanExtra;
import de.belvarex.lib.android.mathExpert.core.ConfigLoader;
import de.belvarex.lib.android.mathExpert.core.FloatExtra;
import de.belvarex.lib.android.mathExpert.core.FormulaRepository;
import de.belvarex.lib.android.mathExpert.core.IntExtra;
import de.belvarex.lib.android.mathExpert.core.ListExtra;
import de.belvarex.lib.android.mathExpert.core.ShakeDetector;
import de.belvarex.lib.android.mathExpert.core.StringExtra;
import de.belvarex.lib.formula.calc.FormulaCalculator;
import de.belvarex.lib.formula.model.Config;
import de.belvarex.lib.formula.model.Formula;
import de.belvarex.lib.formula.model.FormulaCatalog;
import de.belvarex.lib.formula.model.Value;
import de.belvarex.lib.formula.model.ValueType;
import de.belvarex.lib.formula.model.Variable;
import de.belvarex.lib.math.CalculationException;
import de.belvarex.lib.math.EvaluationException;
import de.belvarex.lib.math.MathSettings;
import de.belvarex.lib.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public abstract class CalculationActivity extends StdActivity {
	private static final String TAG = CalculationActivity.class.getSimpleName();
	/**
	 * Stays null until onCreate finds the formula in the catalog; most handlers below dereference
	 * it without a check.
	 */
	Formula formula = null;
	/**
	 * Maps each non-parameter variable name to its EditText. The keys are enumerated in Hashtable
	 * order, not in the formula's variable order.
	 */
	Hashtable inputFields = new Hashtable();
	/**
	 * Maps every variable name, parameters included, to its Value. Parameters therefore have a
	 * Value here but no entry in inputFields.
	 */
	Hashtable values = new Hashtable();
	/**
	 * Result strings from the last successful FormulaCalculator.calculate call. The field is null
	 * before that call and after clearInputs, and showResults casts each entry to String.
	 */
	List results = null;

	// for shake
	private SensorManager sensorManager;
	/**
	 * Created at the start of onCreate's try block, before the formula is loaded, so onResume and
	 * onPause find it even when loading the formula later fails.
	 */
	private ShakeDetector shakeDetector;

	/**
	 * Loaded by initConfig. Its columns and textInput values drive the layout in onCreate, and its
	 * precision is copied into the static Value.precision.
	 */
	private Config config;
	/**
	 * Set by onCreateContextMenu to the variable name of the field that was long-pressed, then
	 * read by onContextItemSelected. It stays null when the pressed view is not one of the inputs.
	 */
	private String selectedKey = null;

	@Override
	protected void onResume() {
		super.onResume();
		// Listens to the default accelerometer at UI rate. onPause removes the listener again, so
		// no shake events arrive while the screen is in the background.
		sensorManager.registerListener(shakeDetector,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		/*
		 * Zum Stoppen des Sensor-Listeners wird der SensorManager in
		 * onPause unregistriert
		 */
		sensorManager.unregisterListener(shakeDetector);
		super.onPause();
	}

	/**
	 * @return int real applied input-fields
	 */
	private int applyInputs(boolean forceClear) {
		// For each field: an enabled field with empty text clears its Value; one with text counts
		// as an input and copies its text into the Value when isChanged says it differs. A
		// disabled (calculated) field is cleared only when forceClear is set. calculate passes
		// true so that old results do not act as inputs; the graph paths pass false so results of
		// an earlier calculation stay defined. Example: two filled editable fields and one
		// calculated field give 2.
		String key;
		EditText input;
		Value value;
		int inputs = 0;
		Enumeration keys = this.inputFields.keys();
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			input = (EditText) this.inputFields.get(key);
			value = (Value) this.values.get(key);
			if (input.isEnabled()) {
				String inputStr = input.getText().toString();
				if (inputStr == null || inputStr.length() <= 0) {
					value.clear();
				} else {
					inputs++;
					// Comparing with the display text keeps a Value untouched when its field still
					// shows exactly what calculate wrote into it.
					if (isChanged(input, value)) {
						value.setText(inputStr);
					}
				}
			} else {
				if (forceClear) {
					value.clear();
				}
			}
		}
		return inputs;
	}

	/**
	 * A null or empty Value yields the noValue resource text, which calculate and clearInputs use
	 * to reset fields. Otherwise the Value's display text is returned, set in italics over its
	 * whole length when the Value is marked as calculated.
	 */
	private Editable createEditable(Value value) {
		Editable result = null;
		if (Value.isNullOrEmpty(value)) {
			// default
			result = Editable.Factory.getInstance().newEditable(
					this.getResources()
							.getString(R.string.noValue));
		} else {
			String displayStr = value.getDisplayText();
			result = Editable.Factory.getInstance()
					.newEditable(displayStr);
			if (value.isCalculated()) {
				result.setSpan(
						new StyleSpan(android.graphics.Typeface.ITALIC), 0,
						displayStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return result;
	}


	private BigDecimal parseValue(String formulaPart) {
		// Evaluates an expression string against the current Values; openResultsList uses it for
		// the graph axis bounds.
		return FormulaCalculator.evaluate(formulaPart, this.values);
	}

	private void addRow(TableLayout table, List fields) {
		// Adds the views to a new row in list order. Callers clear the list afterwards and reuse
		// it, while the row keeps the views.
		TableRow row = new TableRow(this);
		for (int i = 0; i < fields.size(); i++) {
			row.addView((View) fields.get(i));
		}
		table.addView(row);
	}

	private static boolean isChanged(EditText input, Value value) {
		// A plain string comparison, so a field reading "2.50" counts as changed against a Value
		// displayed as "2.5". A missing field or an empty Value also counts as changed.
		return input == null
				|| Value.isNullOrEmpty(value)
				|| input.getText().toString().compareTo(value.getDisplayText()) != 0;
	}

	/**
	 * Calculates the missing values from the entered ones.
	 */
	static void calculate(CalculationActivity activity) {
		try {
			// applyInputs counts only enabled, non-empty fields, while size counts every field.
			// The message can therefore appear only when every field is editable and filled; with
			// any calculated field present the check cannot fire.
			if (activity.applyInputs(true) == activity.inputFields.size()) {
				// all fields are filled, nothing left to calculate
				AndroidUtil.showMessage(activity, R.string.tooManyInputs);
				return;
			}
			// On a validation failure, validateInputs has already shown its messages, and the
			// Values keep the applied inputs.
			if (activity.validateInputs()) {
				// The returned list is kept for the Results menu item. The loop below then writes
				// every Value back into its field, so calculated values appear in italics.
				activity.results = FormulaCalculator.calculate(
						activity.formula, activity.values);
				String key;
				Value value;
				Enumeration keys = activity.inputFields.keys();
				while (keys.hasMoreElements()) {
					key = (String) keys.nextElement();
					value = (Value) activity.values.get(key);
					((EditText) activity.inputFields.get(key))
							.setText(activity.createEditable(value));
				}
				// check the calculated values too
				activity.validateInputs();
				return;
			}
			return;
		} catch (CalculationException exc) {
			AndroidUtil.showError(activity, exc);
		} catch (EvaluationException exc) {
			AndroidUtil.showError(activity, exc);
		} catch (Exception exc) {
			AndroidUtil.showError(activity, exc);
		}
		// reset calculated fields
		EditText input;
		// After an error only the disabled (calculated) fields are reset to the noValue text, so
		// no stale result stays visible. Text the user typed in enabled fields stays.
		Enumeration keys = activity.inputFields.keys();
		while (keys.hasMoreElements()) {
			input = (EditText) activity.inputFields.get(keys.nextElement());
			if (input != null && !input.isEnabled()) {
				input.setText(activity.createEditable(null));
			}
		}
	}

	static boolean canOpenFormulaList(CalculationActivity activity) {
		// Only a formula with a graph can open the list. Inputs are applied without clearing
		// calculated Values, so results from an earlier calculation count toward
		// graph.requiredVariables.
		boolean available = false;
		if (activity.formula.graph != null) {
			activity.applyInputs(false);
			available = FormulaCalculator.areDefined(
					activity.formula.graph.requiredVariables, activity.values);
		}
		return available;
	}

	final boolean validateInputs() {
		// Returns false when no formula is loaded. Otherwise it checks every variable, parameters
		// included, that has a non-empty Value. Each failed check shows its own message, so one
		// variable can produce two messages, and the method returns false if any check failed.
		if (this.formula != null) {
			boolean inputsAllOk = true;
			Variable field;
			Value value;
			boolean typeOk, valueOk;

			for (int i = 0; i < this.formula.variables.size(); i++) {
				field = (Variable) this.formula.variables.get(i);
				value = (Value) this.values.get(field.name);
				if (value != null && !value.isEmpty()) {
					typeOk = field.isValid(value);
					if (!typeOk) {
						// The unit name is looked up by the ordinal of field.unit in the units
						// string array, so the array must list names in the same order as the
						// enum.
						String unitName = getResources().getStringArray(
								R.array.units)[field.unit
								.ordinal()];
						AndroidUtil.showMessage(this, getResources()
								.getString(
										R.string.invalidInput)
								+ "\n" + field.name + ": " + unitName);
						inputsAllOk = false;
					}
					{
						valueOk = value == null ? false : true;
						if (valueOk) {
							// check value is in range
							BigDecimal bVal = value.getValue();
							// compareTo ignores BigDecimal scale, so 1.0 and 1.00 compare as equal
							// here. Bounds are inclusive: a value equal to max or min passes.
							if (field.max != null
									&& bVal.compareTo(field.max) > 0) {
								valueOk = false;
							} else if (field.min != null
									&& bVal.compareTo(field.min) < 0) {
								valueOk = false;
							}
						}
						if (!valueOk) {
							String output = "";
							// Builds the allowed range around the current value. Example: with min
							// 0, max 100 and value 150, the message reads 0, separator, 150,
							// separator, 100, with the separator text taken from resources; a
							// missing bound and its separator are left out.
							if (field.min != null) {
								output = Value.format(field.min)
										+ this.getResources()
												.getString(
														R.string.rangeSeparator);
							}
							output += this.createEditable(value);
							if (field.max != null) {
								output += this
										.getResources()
										.getString(
												R.string.rangeSeparator)
										+ Value.format(field.max);
							}

							AndroidUtil.showMessage(this, getResources()
									.getString(
											R.string.invalidInput)
									+ "\n" + field.name + ": " + output);
							inputsAllOk = false;
						}
					}
				}
			}
			return inputsAllOk;
		}
		return false;
	}

	private boolean showResults() {
		// Joins the result strings with blank lines into one info dialog and does nothing when no
		// results are stored. It returns true in every case, so the menu event counts as handled.
		if (this.results != null) {
			StringBuilder resultStr = new StringBuilder();
			for (int i = 0; i < this.results.size(); i++) {
				resultStr.append((String) this.results.get(i));
				resultStr.append("\n\n");
			}
			AndroidUtil.showInfo(this, getResources()
					.getString(
							R.string.results), resultStr.toString());
		}
		return true;
	}

	final boolean openFormulaDetail() {
		if (this.formula != null) {
			// Passes the formula id to the subclass's detail activity; nothing happens while no
			// formula is loaded.
			Intent formulaDetailIntent = new Intent(this, getDetailClass());
			AndroidUtil.putExtra(formulaDetailIntent, StringExtra.formulaId,
					this.formula.id);
			this.startActivity(formulaDetailIntent);
		}
		return true;
	}

	final boolean clearInputs() {
		String key;
		EditText input;
		Value value;
		// Resets every field to the noValue text, then clears every Value, including parameter
		// Values that have no field. Dropping results disables the Results item in
		// onPrepareOptionsMenu.
		Enumeration keys = this.inputFields.keys();
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			input = (EditText) this.inputFields.get(key);
			input.setText(this.createEditable(null));
		}
		keys = this.values.keys();
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			value = (Value) this.values.get(key);
			value.clear();
		}

		if (this.results != null) {
			this.results.clear();
			this.results = null;
		}
		return true;
	}

	/**
	 * Target activity for the formula detail and the help page; both are opened with extras from
	 * this class.
	 */
	protected abstract Class getDetailClass();

	/**
	 * Target activity that receives the graph formula lists and axis settings from
	 * openResultsList.
	 */
	protected abstract Class getListClass();

	protected final boolean openResultsList() {
		try {
			// Follows the same gate as canOpenFormulaList. Each graph formula is resolved against
			// values and kept only when the resolved array has a non-empty calc string at index 0
			// and a display string at index 2. The name at the same index in graph.names is kept
			// with it, so the three lists stay aligned. Example: of three formulas, if the second
			// fails, the lists hold entries 0 and 2.
			if (formula.graph != null) {
				this.applyInputs(false);
				if (FormulaCalculator.areDefined(formula.graph.requiredVariables, values)) {
					String formelName;
					List formelNameList = new ArrayList();
					List formelCalcList = new ArrayList();
					List formelDisplayList = new ArrayList();
					String[] resultTbl;
					for (int i = 0; i < formula.graph.formulas.size(); i++) {
						resultTbl = FormulaCalculator.resolve((String) formula.graph.formulas
								.get(i), values);
						/*
						 * 0. calcStr 1. -- 2. displayStr
						 */
						if (resultTbl != null
								&& resultTbl.length >= 3
								&& !StringUtil
										.isEmpty(resultTbl[0])
								&& !StringUtil
										.isEmpty(resultTbl[2])) {

							formelCalcList.add(resultTbl[0]);
							formelDisplayList.add(resultTbl[2]);
							formelName = (String) formula.graph.names.get(i);
							formelNameList.add(formelName);
						}
					}
					// When no formula resolves, no activity is started, but the method still
					// returns true.
					if (formelCalcList.size() > 0) {
						Intent resultList = new Intent(this, getListClass());
						AndroidUtil.putExtra(resultList, ListExtra.formulaNameList,
								formelNameList);
						AndroidUtil.putExtra(resultList, ListExtra.formulaCalcList,
								formelCalcList);
						AndroidUtil.putExtra(resultList, ListExtra.formulaDisplayList,
								formelDisplayList);

						// inputs to Float
						if (!StringUtil
								.isEmpty(formula.graph.xMin)) {
							try {
								BigDecimal bd = this.parseValue(formula.graph.xMin);
								Float flt = bd.floatValue();
								AndroidUtil.putExtra(resultList, FloatExtra.xMin, flt);
							} catch (IllegalArgumentException exc) {
								// nothing
							}
						}
						if (!StringUtil
								.isEmpty(formula.graph.xMax)) {
							try {
								BigDecimal bd = this.parseValue(formula.graph.xMax);
								Float flt = bd.floatValue();
								AndroidUtil.putExtra(resultList, FloatExtra.xMax, flt);
							} catch (IllegalArgumentException exc) {
								// nothing
							}
						}
						if (!StringUtil
								.isEmpty(formula.graph.yMin)) {
							try {
								BigDecimal bd = this.parseValue(formula.graph.yMin);
								Float flt = bd.floatValue();
								AndroidUtil.putExtra(resultList, FloatExtra.yMin, flt);
							} catch (IllegalArgumentException exc) {
								// nothing
							}
						}
						if (!StringUtil
								.isEmpty(formula.graph.yMax)) {
							try {
								BigDecimal bd = this.parseValue(formula.graph.yMax);
								Float flt = bd.floatValue();
								AndroidUtil.putExtra(resultList, FloatExtra.yMax, flt);
							} catch (IllegalArgumentException exc) {
								// nothing
							}
						}
						AndroidUtil.putExtra(resultList, BooleanExtra.autoScaleY,
								formula.graph.autoScaleY);
						AndroidUtil.putExtra(resultList, StringExtra.varName,
								formula.graph.varName);
						AndroidUtil.putExtra(resultList, StringExtra.activityTitle,
								formula.graph.title);
						// A negative help resource id means the graph has no help page, so the
						// extra is added only for ids of zero or more.
						if (formula.graph.helpResId >= 0) {
							AndroidUtil.putExtra(resultList, IntExtra.rawHtmlFileId,
									formula.graph.helpResId);
						}
						this.startActivity(resultList);
					}
					return true;
				}
			}
		} catch (Exception exc) {
			AndroidUtil.showError(this, exc);
		}
		return true;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Context items are matched by their title text, because onCreateContextMenu adds them by
		// title only and they carry no distinct item ids.
		EditText input = (EditText) this.inputFields.get(this.selectedKey);
		Value value = (Value) this.values.get(this.selectedKey);
		String pasteStr = getString(
				R.string.paste);
		String copyStr = getString(
				R.string.copy);
		String fillStr = getString(
				R.string.copyAll);
		String pasteAllStr = getString(
				R.string.pasteAll);
		String resetStr = getString(
				R.string.clear);
		String resetAllStr = getString(
				R.string.clearAll);

		// Falls back to the superclass when selectedKey does not map to both a field and a Value.
		if (input == null || value == null) {
			return super.onContextItemSelected(item);
		}

		ClipboardManager cManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		String contextMenuItemStr = item.getTitle().toString();
		if (copyStr.compareTo(contextMenuItemStr) == 0) {
			// Copies the typed text when it differs from the Value's display text; otherwise it
			// copies the Value's own text rather than the displayed form.
			if (isChanged(input, value)) {
				cManager.setText(input.getText().toString());
			} else {
				cManager.setText(value.getText());
			}
			return true;
		} else if (fillStr.compareTo(contextMenuItemStr) == 0) {
			StringBuffer sb = new StringBuffer();
			String varName;
			EditText fillInput;
			Value fillValue;
			// Writes one name-value entry per field through StringUtil.appendEntry, in the format
			// that parseEntries reads back for Paste All.
			Enumeration keys = this.inputFields.keys();
			while (keys.hasMoreElements()) {
				varName = (String) keys.nextElement();
				fillInput = (EditText) this.inputFields.get(varName);
				fillValue = (Value) this.values.get(varName);

				StringUtil
						.appendEntry(
								sb,
								varName,
								isChanged(fillInput, fillValue) ? fillInput
										.getText().toString() : fillValue
										.getText());
			}
			cManager.setText(sb.toString());
			return true;
		} else if (pasteStr.compareTo(contextMenuItemStr) == 0) {
			// Plain paste puts the whole clipboard text into the selected field.
			input.setText(cManager.getText());
			return true;
		} else if (contextMenuItemStr.startsWith(pasteStr + ":")) {
			String varName = contextMenuItemStr.substring(pasteStr.length() + 1);
			String clipbordStr = cManager.getText().toString();
			if (!StringUtil.isEmpty(clipbordStr)) {
				Hashtable vars = StringUtil.parseEntries(clipbordStr);
				if (vars == null) {
					// nothing
				} else {
					input.setText((CharSequence) vars.get(varName));
				}
			}
			return true;
		} else if (pasteAllStr.compareTo(contextMenuItemStr) == 0) {
			String clipbordStr = cManager.getText().toString();
			if (!StringUtil.isEmpty(clipbordStr)) {
				Hashtable vars = StringUtil.parseEntries(clipbordStr);
				if (vars == null) {
					// nothing
				} else {
					String varName, varValue;
					Enumeration newVarNames = vars.keys();
					EditText fillInput;
					while (newVarNames.hasMoreElements()) {
						varName = (String) newVarNames.nextElement();
						varValue = (String) vars.get(varName);
						// Entries whose name has no field, such as parameters, are skipped.
						fillInput = (EditText) this.inputFields.get(varName);
						if (fillInput != null) {
							fillInput.setText(varValue);
						}
					}
				}
			}
			return true;
		} else if (resetAllStr.compareTo(contextMenuItemStr) == 0) {
			this.clearInputs();
			return true;
		} else if (resetStr.compareTo(contextMenuItemStr) == 0) {
			// Clearing one field empties its text, unlike Clear All, which writes the noValue
			// text.
			input.setText("");
			return true;
		}
		return super.onContextItemSelected(item);
	}

	private void initConfig() {
		// apply config
		try {
			// On failure the error is shown and config keeps its previous value. Because
			// Value.precision is static, a successful load changes the precision of every Value.
			this.config = ConfigLoader.load(this);
			Value.precision = this.config.precision;
		} catch (Exception exc) {
			AndroidUtil.showError(this, exc);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.calculation);
		try {
			this.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			this.shakeDetector = new ShakeDetector();
			this.shakeDetector.setOnShakeListener(new ShakeCalculationListener(this));

			// apply config
			this.initConfig();

			// Without extras, only the noFormula message is shown and the table stays empty.
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// formulaId
				String fId = AndroidUtil.getString(extras,
						StringExtra.formulaId);
				this.formula = FormulaRepository.getInstance().getCatalogLoader().load(
						this.getApplicationContext()).getFormula(fId);

				this.setTitle(formula.name);

				Variable field;
				TextView separator, nameTV;
				EditText input;
				ImageView img;

				// ContentView
				TableLayout table = (TableLayout) this
						.findViewById(R.id.inputTable);
				LinearLayout mainTitle = (LinearLayout) this
						.findViewById(R.id.titleLayout);
				LinearLayout buttonsLayout = (LinearLayout) this
						.findViewById(R.id.buttonLayout);

				// The image and the description exclude each other; the description is used only
				// when no image resource is set. Both are inserted at index 0 of the title layout.
				if (formula.imageResId >= 0) {
					img = new ImageView(this);
					img.setImageResource(formula.imageResId);
					img.setAdjustViewBounds(true);
					mainTitle.addView(img, 0);
				} else {
					if (formula.description != null && formula.description.length() > 0) {
						TextView descrTV = new TextView(this);
						descrTV.setText(formula.description);
						descrTV.setGravity(Gravity.CENTER_HORIZONTAL);
						mainTitle.addView(descrTV, 0);
					}
				}

				// Inserted at index 0 after the image or description, so the formula text ends up
				// above them.
				if (formula.formulaText != null && formula.formulaText.length() > 0) {
					TextView formTV = new TextView(this);
					formTV.setText(formula.formulaText);
					formTV.setGravity(Gravity.CENTER_HORIZONTAL);
					mainTitle.addView(formTV, 0);
				}

				Button btn;
				if (formula.equivalents.size() > 0) {
					btn = new Button(this);
					btn.setText(R.string.equivalents);
					btn.setGravity(Gravity.CENTER);
					btn.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));

					btn.setOnClickListener(new EquivalentsClickListener(this));
					buttonsLayout.addView(btn);
				}

				if (formula.graph != null) {
					// add "formula list"-Button
					btn = new Button(this);
					btn.setText(R.string.formulaList);
					btn.setGravity(Gravity.CENTER);
					btn.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					btn.setOnClickListener(new FormulaListClickListener(this));
					buttonsLayout.addView(btn);
				}

				// add info button
				boolean infoAreDefined = false;
				// The loop stops at the first non-parameter variable with info text. Because &&
				// binds tighter than ||, the button appears when such a variable exists or the
				// formula has its own info text.
				for (int i = 0; (i < formula.variables.size() && !infoAreDefined); i++) {
					field = (Variable) formula.variables
							.get(i);
					if (!field.parameter && field.info != null
							&& field.info.length() > 0) {
						infoAreDefined = true;
					}
				}
				if (infoAreDefined || formula.info != null
						&& formula.info.length() > 0) {
					// ?-Button
					btn = new Button(this);
					btn.setText(" ? ");
					btn.setGravity(Gravity.CENTER);
					btn.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));

					btn.setOnClickListener(new InfoClickListener(this));
					buttonsLayout.addView(btn);
				}

				// determine pre-label width (necessary for proportional input)
				TextView dummyLabel = new TextView(this);
				int maxLabelWidth = 0;
				int curVal;
				for (int i = 0; i < formula.variables.size(); i++) {
					field = (Variable) formula.variables
							.get(i);
					if (field.type == ValueType.angle) {
						// special handling for angle
						switch (MathSettings.angleUnit) {
						case DEG:
							field.unitLabel = getString(
									R.string.unitDeg);
							break;
						case RAD:
							field.unitLabel = getString(
									R.string.unitRad);
							break;
						case GRAD:
							field.unitLabel = getString(
									R.string.unitGrad);
							break;
						default:
							break;
						}
					}
					// determine Label width (but skip for parameters)
					if (!field.parameter) {
						curVal = AndroidUtil.getTextWidth(dummyLabel.getPaint(),
								field.getLabel());
						if (curVal > maxLabelWidth) {
							maxLabelWidth = curVal;
						}
					}
				}

				int noCols, inputWidth, maxCols;
				noCols = formula.columns;
				// A formula column count of zero or less falls back to the config value. Columns
				// are then dropped while an input would not be wider than the widest label.
				// Example: screen 480, label 100, 3 columns gives 160 - 100 = 60, which is not
				// more than 100; 2 columns gives 140, so maxCols becomes 4.
				if (noCols <= 0) {
					noCols = config.columns;
				}
				int screenWidth = AndroidUtil.getScreenWidth(this);
				maxCols = noCols * 2;
				inputWidth = screenWidth / noCols - maxLabelWidth;
				while (noCols > 1 && inputWidth <= maxLabelWidth) {
					noCols--;
					maxCols = noCols * 2;
					inputWidth = screenWidth / noCols - maxLabelWidth;
				}

				int paramCount = 0;
				List row = new ArrayList();
				/*
				 * define all inputs (label+input+empty[mod(2)=0])
				 */
				for (int i = 0; i < formula.variables.size(); i++) {
					field = (Variable) formula.variables
							.get(i);

					// The Value is created before parameters are skipped, so parameters get a
					// Value but no field.
					this.values.put(field.name,
							new Value(field.type));
					// skip parameters
					if (field.parameter) {
						continue;
					}
					if (field.calculated) {
						paramCount++;
					}

					// When the first calculated variable arrives, the pending row is flushed so
					// that calculated fields start on a new row.
					if (row.size() > 0 && paramCount == 1) {
						this.addRow(table, row);
						row.clear();
					}

					// An empty separator view goes before each new label and input pair. Example
					// with maxCols 4: label and input give 2 views; a separator, label and input
					// make 5, which flushes the row.
					if (row.size() > 0 && row.size() % 2 == 0) {
						// add empty separator
						separator = new TextView(this);
						row.add(separator);
					}
					// prepare row
					nameTV = new TextView(this);
					nameTV.setText(field.getLabel());
					nameTV.setWidth(maxLabelWidth);
					row.add(nameTV);

					// create input
					input = new EditText(this);
					// Calculated variables are outputs: their fields are disabled and unfocusable,
					// which is how applyInputs and calculate tell them apart from inputs.
					input.setEnabled(!field.calculated);
					input.setFocusable(!field.calculated);
					input.setWidth(inputWidth);
					// With textInput set, every field uses a text keyboard. Otherwise the keyboard
					// follows the value type: angle shares the signed decimal keyboard, and
					// integerUnsigned and unlisted types get a plain number keyboard.
					if (this.config.textInput) {
						input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
					} else {
						int inputType;
						switch (field.type) {
						case integerSigned:
							inputType = InputType.TYPE_CLASS_NUMBER
									| InputType.TYPE_NUMBER_FLAG_SIGNED;
							break;
						case decimalUnsigned:
							inputType = InputType.TYPE_CLASS_NUMBER
									| InputType.TYPE_NUMBER_FLAG_DECIMAL;
							break;
						case angle:
						case decimalSigned:
							inputType = InputType.TYPE_CLASS_NUMBER
									| InputType.TYPE_NUMBER_FLAG_SIGNED
									| InputType.TYPE_NUMBER_FLAG_DECIMAL;
							break;
						case text:
							inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE;
							break;
						case integerUnsigned:
						default:
							inputType = InputType.TYPE_CLASS_NUMBER;
						}
						input.setInputType(inputType);
					}
					// A long press on the field then reaches onCreateContextMenu, which finds the
					// field's key by identity.
					this.registerForContextMenu(input);
					row.add(input);
					this.inputFields.put(field.name,
							input);
					if (row.size() >= maxCols) {
						this.addRow(table, row);
						row.clear();
					}
				} // for inputs over all
				// Flushes the last, partly filled row.
				if (row.size() > 0) {
					this.addRow(table, row);
					row.clear();
				}
			} // parameters defined
			else {
				AndroidUtil
						.showMessage(
								this,
								R.string.noFormula);
			}
		} catch (Exception exc) {
			// Any setup failure shows the error and leaves the screen as far as it was built.
			AndroidUtil.showError(this, exc);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		if (v instanceof EditText) {
			EditText input;
			this.selectedKey = null;
			// Finds the key of the pressed view by reference and stops at the first match.
			Enumeration keys = this.inputFields.keys();
			while (this.selectedKey == null && keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				input = (EditText) this.inputFields.get(key);
				if (input == v) {
					this.selectedKey = key;
				}
			}
			if (this.selectedKey != null) {
				// Copy, Clear, Copy All and Clear All are always offered. Paste items depend on
				// the clipboard: text that parseEntries accepts adds Paste All plus one "Paste:"
				// item per formula variable found in it; other non-empty text adds plain Paste; an
				// empty clipboard adds none. These titles must match the ones compared in
				// onContextItemSelected.
				menu.clear();
				menu
						.setHeaderTitle(
								R.string.editValue);
				menu
						.add(
								R.string.copy);
				menu
						.add(
								R.string.clear);
				menu
						.add(
								R.string.copyAll);
				menu
						.add(
								R.string.clearAll);
				// add clipboard values
				ClipboardManager cManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				CharSequence cmEntry = cManager.getText();
				if (cmEntry != null) {
					String cmStr = cmEntry.toString();
					Hashtable vars = null;
					if (!StringUtil.isEmpty(cmStr)) {
						// check valid entry
						vars = StringUtil.parseEntries(cmStr);
						if (vars == null) {
							menu
									.add(
											R.string.paste);
						} else {
							menu
									.add(
											R.string.pasteAll);
							String pasteStr = getString(
									R.string.paste)
									+ ":";

							Variable field;
							for (int i = 0; i < this.formula.variables
									.size(); i++) {
								field = (Variable) this.formula.variables
										.get(i);

								if (vars.get(field.name) != null) {
									menu
											.add(pasteStr + field.name);
								}
							}
						}
					}
				}
			}
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.calculation, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int action = item.getItemId();
		boolean result = true;
		// Each branch returns the value of its helper; the help and favorite branches keep true.
		if (action == R.id.menuResults) {
			result = showResults();
		} else if (action == R.id.menuClear) {
			result = clearInputs();
		} else if (action == R.id.menuHelp) {
			Intent intent = new Intent(this, this.getDetailClass());
			// Uses the formula's own help resource when its id is zero or more, and the general
			// help file otherwise.
			AndroidUtil.putExtra(intent, IntExtra.rawHtmlFileId,
					formula.helpResId >= 0 ? formula.helpResId
							: R.raw.help);
			this.startActivity(intent);
		} else if (action == R.id.menuFormulaDetail) {
			result = openFormulaDetail();
		} else if (action == R.id.menuFavorite) {
			// Toggles the id in the catalog's favoriteIds list, then stores the whole list as one
			// comma-joined string under favorite_list in the package's default preference file,
			// opened with mode 0. Example: ids a and b give "a,b"; an empty list gives an empty
			// string. commit writes synchronously.
			FormulaCatalog favorites = FormulaRepository.getInstance().getCatalogLoader().load(
					this.getApplicationContext());
			String formulaId = formula.id;
			if (favorites.favoriteIds.contains(formulaId)) {
				favorites.favoriteIds.remove(formulaId);
			} else {
				favorites.favoriteIds.add(formulaId);
			}
			// store the favorites as comma separated list
			List favoriteIds = favorites.favoriteIds;
			SharedPreferences.Editor editor = getSharedPreferences(
					getPackageName() + "_preferences", 0).edit();
			String favoriteList = "";
			for (int i = 0; i < favoriteIds.size(); i++) {
				if (i > 0) {
					favoriteList += ",";
				}
				favoriteList += (String) favoriteIds.get(i);
			}
			editor.putString("favorite_list", favoriteList);
			editor.commit();
		} else {
			Log.w(TAG, "unbekannte Option gewaehlt: " + item);
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// results
		menu.findItem(R.id.menuResults).setEnabled(
				this.results != null && results.size() > 0);
		boolean inFavorites = false;
		FormulaCatalog favorites = FormulaRepository.getInstance().getCatalogLoader().load(
				this.getApplicationContext());
		String formulaId = formula.id;
		// The favorite icon shows a close symbol for a formula already in favorites and an add
		// symbol otherwise, so it reflects each toggle the next time the menu is prepared.
		inFavorites = favorites.favoriteIds.contains(formulaId);

		// set icon
		menu.findItem(R.id.menuFavorite).setIcon(
				inFavorites ? android.R.drawable.ic_menu_close_clear_cancel
						: android.R.drawable.ic_menu_add);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reloads the config before restoring. The fields are created in code without view ids, so
		// their text travels in this bundle under PARAM_NAME_ plus the variable name. Only field
		// texts are restored; the Values are filled from them on the next applyInputs.
		this.initConfig();
		if (savedInstanceState != null) {
			EditText input;
			Enumeration keys = this.inputFields.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				input = (EditText) this.inputFields.get(key);
				if (input != null) {
					input.setText(savedInstanceState.getString("PARAM_NAME_"
							+ key));
				}
			}
		}
		// Always call the superclass so it can restore the view hierarchy
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the current text of every field, calculated ones and noValue placeholders
		// included, under the same keys that onRestoreInstanceState reads.
		if (outState != null) {
			EditText input;
			Enumeration keys = this.inputFields.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				input = (EditText) this.inputFields.get(key);
				if (input != null) {
					outState.putString("PARAM_NAME_" + key, input.getText()
							.toString());
				}
			}
		}
		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(outState);
	}
}
