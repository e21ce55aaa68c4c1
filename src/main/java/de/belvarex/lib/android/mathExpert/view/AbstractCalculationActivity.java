package de.belvarex.lib.android.mathExpert.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.belvarex.lib.android.mathExpert.R;
import de.belvarex.lib.android.mathExpert.core.AppRegistry;
import de.belvarex.lib.android.mathExpert.util.PreferenceStore;
import de.belvarex.lib.android.mathExpert.util.ShakeDetector;
import de.belvarex.lib.android.mathExpert.util.UiUtils;
import de.belvarex.lib.formula2.FieldValue;
import de.belvarex.lib.formula2.Formula;
import de.belvarex.lib.formula2.FormulaRegistry;
import de.belvarex.lib.formula2.InputSpec;
import de.belvarex.lib.formula2.RoundingOptions;
import de.belvarex.lib.solver.EquationSolver;
import de.belvarex.lib.math.MathUtil;
import de.belvarex.lib.util.InfoText;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public abstract class AbstractCalculationActivity
extends
  BaseActivity
{

  /**
   * Der LogTag dieser Klasse.
   */
  private static final String logTag = AbstractCalculationActivity.class.getSimpleName();


  /**
   * Die Formel.
   */
  private Formula formula = null;

  /**
   * Die Eingabebedienelemente.
   */
  private Hashtable<String, EditText> paramViews = new Hashtable<String, EditText>();

  /**
   * Die Eingabewerte.
   */  
  private Hashtable<String, FieldValue> paramValues = new Hashtable<String, FieldValue>();

  /**
   * Die Ergebnisse.
   */
  private List<String> resultLines = null;

  /**
   * Der Einstellungsdatensatz.
   */
  private RoundingOptions settings;

  /**
   * Der geklickte Parameter im Kontextmenue.
   */
  private String contextParamName = null;

  /**
   * Der Sensor fuer die Schuetteldetektion.
   */
  private SensorManager   sensorManager   = null;

  /**
   * Der Listener des Schuettelereignisses.
   */
  private ShakeDetector   shakeListener   = null;


  /**
   * Liest die Parameterwerte aus den Eingabebedienelemente in den Wertespeicher.
   * 
   * @param alsoReset auch die Werte nicht eingabefaehiger Felder leeren
   * @return die Anzahl der gesetzten Eingabewerte
   */
  private int collectInputs(boolean alsoReset) {
    Enumeration<String> paramKeys   = this.paramViews.keys();
    String              controlId;
    EditText            paramView   = null;
    FieldValue          paramValue  = null;
    String              inputValue  = null;
    int                 valueCount  = 0;

    while (paramKeys.hasMoreElements()) {
      controlId  = paramKeys.nextElement();
      paramView  = this.paramViews.get(controlId);
      paramValue = this.paramValues.get(controlId);

      if (paramView.isEnabled()) {
        inputValue = paramView.getText().toString();
        if ((inputValue != null) && (inputValue.length() > 0)) {
          valueCount++;
          // A field whose text still equals the stored value's display text keeps the stored
          // value. This stops a rounded display string from replacing the full-precision result.
          if (isModified(paramView, paramValue)) {
            paramValue.setValue(inputValue);
          }
        } else {
          paramValue.clear();
        }
      } else if (alsoReset) {
        paramValue.clear();
      }
    }

    return valueCount;
  }

  /**
   * Wandelt den Parameterwert in ein Editable-Objekt.
   * 
   * @param paramValue der Parameterwert im Rechenwertobjekt
   * @return der Rechenwert als Editable-Objekt
   */
  private Editable toEditable(FieldValue paramValue) {
    Editable valueStr;
    if (FieldValue.isEmpty(paramValue)) {
      // Empty or null values show the R.string.empty resource rather than leaving the field blank.
      valueStr = Editable.Factory.getInstance().newEditable(
                   getResources().getString(R.string.empty));
    } else {
      // Zeichenfolge des Wertes ermitteln
      String displayText = paramValue.getDisplayText();
      
      // auf kursive Darstellung umschalten, falls die Darstellung gerundet ist.
      valueStr = Editable.Factory.getInstance().newEditable(displayText);
      if (paramValue.isRounded()) {
        // The whole text is shown in italics when the stored value is rounded for display.
        valueStr.setSpan(new StyleSpan(Typeface.ITALIC), 
                         0, 
                         displayText.length(), 
                         Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }

    return valueStr;
  }  

  /**
   * Erstellt eine neue Zeile in der uebergebenen Tabelle.
   * 
   * @param tableLayout die Tabelle
   * @param rowViews die Bedienelemente der Zeile
   */
  private void addRow(TableLayout tableLayout,
                      List<View>  rowViews) {

    TableRow rowLayout = new TableRow(this);

    for (int idx = 0; idx < rowViews.size(); idx++) {
      rowLayout.addView(rowViews.get(idx));
    }

    tableLayout.addView(rowLayout);

  }  

  /**
   * Entscheidet, ob das Eingabefeld durch den Benutzer veraendert wurde.
   * 
   * @param inputView Das Eingabebedienelement
   * @param value Der Inhalt des Parameters
   * 
   * @return true, wenn das Eingabebedienelement inhaltlich verschieden vom Parameterwert ist
   */
  private boolean isModified(final EditText inputView,
                             final FieldValue  value) {

    // A missing view or an empty stored value always counts as modified. The comparison is against
    // the display text, so a field showing a rounded result reads as unchanged.
    return (inputView == null) ||
           FieldValue.isEmpty(value) || 
           (inputView.getText().toString().compareTo(value.getDisplayText()) != 0);

  }

  /**
   * Wertet einen Ausdruck mit den aktuellen Parameterwerten aus.
   */
  private BigDecimal parseDecimal(String formula) 
  throws IllegalArgumentException {

    return EquationSolver.evaluateFormula(formula, paramValues);

  }

  /**
   * Laedt die Einstellungen.
   */
  private void loadSettings()
  {
    try {
      // Einstellungen einlesen
      this.settings = PreferenceStore.loadSettings(this);
      // This sets a static field, so the setting applies to every FieldValue display in the
      // process, not just this screen.
      FieldValue.scientificNotation = this.settings.engineeringStyle;

    } catch (Exception excCause) {
      this.showError(excCause);
    }
  }

  /**
   * Loest die Gleichungen
   */
  private void calculate()
  {
    try {
      // collectInputs counts only enabled fields that hold text, and the read-only fields are built
      // disabled. The count can reach the number of fields only when every field is an enabled
      // input with text, which leaves nothing to solve. Passing true also clears the disabled
      // result fields, so results from an earlier run do not feed into this one.
      if (this.collectInputs(true) == paramViews.size()) {
        showMessageResource(R.string.err_no_calculation_param);
      } else {  
        // Validieren 
        if (this.validateInputs()) {
          // Berechnen
          this.resultLines = EquationSolver.solve(this.formula, this.paramValues, false);

          // Ergebnisausgabe 
          Enumeration<String> paramKeys   = this.paramViews.keys();
          String              controlId;
          EditText            paramView   = null;
          FieldValue          paramValue  = null;

          while (paramKeys.hasMoreElements()) {
            controlId  = paramKeys.nextElement();
            paramValue = this.paramValues.get(controlId);
            paramView  = this.paramViews.get(controlId);
            paramView.setText(toEditable(paramValue));
            
          }
          // This second check reports any solved value outside its defined range or rule. Its
          // result is not used.
          this.validateInputs();
        }
      }
    } catch (Exception excCause) {
      this.showError(excCause);

      // Nicht eingabfaehige Felder leeren
      Enumeration<String> paramKeys   = this.paramViews.keys();
      EditText            paramView   = null;

      while (paramKeys.hasMoreElements()) {
        paramView = this.paramViews.get(paramKeys.nextElement());
        if (paramView != null) {
          if (!paramView.isEnabled()) {
            paramView.setText(toEditable((FieldValue)null));
          }
        }
      }

    }
  }

  /**
   * Prueft die Eingabewerte gegen die Restriktionen aus der Formelspezifikation.
   * 
   * @return ergebnis der Validierung
   */
  private boolean validateInputs() {

    boolean isValid   = false;

    if (this.formula != null) {
      isValid = true;
      InputSpec  paramDef   = null;
      FieldValue paramValue = null;
      for (int idx = 0; idx < this.formula.variables.size(); idx ++) {
        paramDef  = this.formula.variables.get(idx);

        // Liegt ein Eingabewert zur Beruecksichtigung vor?
        paramValue = this.paramValues.get(paramDef.label);
        // Parameters without a value are skipped, so an empty field never fails validation.
        if ((paramValue == null) || (paramValue.isNull())) {
          continue;
        }

        // Erfuellung der Typenrestriktion pruefen
        if (!paramDef.satisfiesRule(paramValue)) {
          String validationTypeStr = this.getResources()
                                                 .getStringArray(R.array.paramobj_validation_type)[paramDef.rule.ordinal()];
          this.showMessage(this.getResources().getString(R.string.err_parameter_validation_failed) + 
                           "\n" + paramDef.label + ": " + validationTypeStr);
          isValid = false;
        }

        // Intervalpruefung
        if (!paramDef.isInRange(paramValue)) {
          // This builds "min, leq symbol, value, leq symbol, max", leaving out either end when it
          // is null. Every failing parameter gets its own message; the loop does not stop at the
          // first failure.
          String intervalStr = "";
          if (paramDef.minimum != null) {
            intervalStr = FieldValue.toDisplayString(paramDef.minimum) + this.getResources().getString(R.string.lbl_symbol_leq);
          }
          intervalStr += toEditable(paramValue);
          if (paramDef.maximum != null) {
            intervalStr = intervalStr + this.getResources().getString(R.string.lbl_symbol_leq) + FieldValue.toDisplayString(paramDef.maximum);
          }
          this.showMessage(this.getResources().getString(R.string.err_parameter_validation_failed) + 
                           "\n" + paramDef.label + ": " + intervalStr);
          isValid = false;
        }
      }
    }

    return isValid;

  }

  /**
   * Zeigt die Ergebnisausgabe.
   */
  private boolean showDescription() 
  {
    if (this.resultLines != null) {
      StringBuilder sb = new StringBuilder();
      for (int idx = 0; idx < this.resultLines.size(); idx++) { 
        sb.append(this.resultLines.get(idx));
        sb.append("\n\n");
      }
      this.showMessageWithTitle(this.getResources().getString(R.string.tl_calc_desc), sb.toString());
    }

    // Always returns true so the menu selection counts as handled, even when there are no results.
    return true;
  }

  /**
   * Liefert den Formelkatalog dieser Anwendung.
   */
  private FormulaRegistry catalog()
  {
    return AppRegistry.getInstance().getEntryLoader().loadEntry(this.getApplicationContext(), this.getCatalogResId());
  }

  /**
   * Speichert die Favoriten, damit sie einen Neustart ueberdauern.
   */
  private boolean saveFavorites()
  {
    PreferenceStore.saveFavorites(this, this.catalog().favorites);

    // Haken setzen
    return true;
  }

  /**
   * Zeigt die Hilfeseite zur Formel.
   */
  private boolean showFormulaInfo() 
  {
    if (this.formula != null) {
      Intent intentInfo = new Intent(this, this.getHelpClass());
      UiUtils.putString(intentInfo, UiUtils.ArgumentKey.formulaId, this.formula.id);
      this.startActivity(intentInfo);
    }

    // Haken setzen
    return true;
  }

  /**
   * Prueft, ob die Einschraenkungen der Ursprungsformel eingehalten werden.
   * 
   * @return true, falls die Einschraenkungen der Ursprungsformel eingehalten werden.
   */
  private boolean checkPlotCondition() {
    // This returns false when the formula has no plot, which makes the plot button show the
    // condition warning. Passing false keeps the result fields' stored values.
    boolean result = false;

    if (this.formula.plot != null) {
      // Eingabewerte einlesen
      this.collectInputs(false);
      result = EquationSolver.allConditionsMet(this.formula.plot.conditions, this.paramValues);
    }

    return result;
  }

  /**
   * Liefert die Activity-Klasse, die die Funktionsgrafik anzeigt.
   */
  protected abstract Class<?> getPlotClass();

  /**
   * Answers the activiy class that displays formula information. 
   * @return the activiy class that displays formula information
   */
  protected abstract Class<?> getHelpClass();

  /**
   * Liefert true, wenn das Ergebnis eine Ergebnisausgabe besitzt.
   * 
   * @return true, wenn das Ergebnis einen Erlaeuterungstext besitzt.
   */
  private boolean hasResults()
  {
    return (this.resultLines != null) && (this.resultLines.size() > 0);
  }

  /**
   * Setzt den Rechner zurueck.
   */
  private boolean resetInputs()
  {
    // Views are blanked first and then every value holder is cleared, including those of hidden
    // variables. Dropping resultLines disables the description menu item.
    Enumeration<String> paramKeys = this.paramViews.keys();
    String              key       = null;
    EditText            editText  = null;
    while (paramKeys.hasMoreElements()) {
      key = paramKeys.nextElement();
      editText = this.paramViews.get(key);
      editText.setText(toEditable((FieldValue)null));
    }

    Enumeration<String> valueKeys = this.paramValues.keys();
    FieldValue          value     = null;
    while (valueKeys.hasMoreElements()) {
      key = valueKeys.nextElement();
      value = this.paramValues.get(key);
      value.clear();
    }
    
    if (this.resultLines != null) {
      this.resultLines.clear();
      this.resultLines = null;
    }
    
    return true;
  }

  /**
   * Bestimmt den zur Esingabewertart passenden Eingabetyp.
   * 
   * @param valueType der Typ der Eingabe
   * 
   * @return Der Eingabetyp des Eingabefeldes
   */
  protected int inputTypeOf(InputSpec.ValueType valueType) {
    // Types not listed, and any default, get a plain unsigned number keyboard. Angles allow sign
    // and decimals like signed decimals.
    int result = InputType.TYPE_CLASS_NUMBER;

    switch (valueType) {
      case integerSigned: result = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
      break;
      case decimalUnsigned: result = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
      break;
      case decimalSigned: result = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
      break;
      case text: result = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE;
      break;
      case angle: result = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
      break;
      default: break;
    }

    return result;
  }

  protected void buildScreen() {

    // load settings
    this.loadSettings();

    // Argumente auswerten
    Bundle arguments = this.getIntent().getExtras();  
    if (arguments != null) {

      // Id der Formel ermitteln
      String formulaId  = UiUtils.getString(arguments, UiUtils.ArgumentKey.formulaId);

      // Formel laden
      this.formula = this.catalog().getFormula(formulaId);
      // The formula is looked up by the id from the intent within the group for this layout. The
      // screen is only built when the intent carries extras.
      this.setTitle(this.formula.label);
      TableLayout calculationTable = (TableLayout)this.findViewById(R.id.tblytCalculation);

      // Hauptbereich fuer Formelbild und Erlaeuterung
      LinearLayout mainLayout = (LinearLayout)this.findViewById(R.id.lnrlytMain);

      // Register Schaltflaechenreihe
      LinearLayout buttonLayout = (LinearLayout)this.findViewById(R.id.lnrlytBtn);

      // Ausgabe des Bildes der Funktionsformel 
      if (this.formula.imageId >= 0) {
        mainLayout.addView(UiUtils.createScaledImageView(this,
                                                         this.formula.imageId, 
                                                         (this.formula.variables.size() > 0)), 
                           0);
      } else if ((this.formula.helpDescription != null) && (this.formula.helpDescription.length() > 0)) {
        TextView helpDescriptionView = new TextView(this);
        helpDescriptionView.setText(this.formula.helpDescription);
        helpDescriptionView.setGravity(Gravity.CENTER_HORIZONTAL);
        UiUtils.applyPadding(helpDescriptionView);
        // Views are inserted at index 0, so the description added below ends up above the formula
        // image or symbol.
        mainLayout.addView(helpDescriptionView, 0);
      }

      // Ausgabe der Erlaeuterung
      if ((this.formula.description != null) && (this.formula.description.length() > 0)) {
        TextView formulaDescView = new TextView(this);
        formulaDescView.setText(this.formula.description);
        formulaDescView.setGravity(Gravity.CENTER_HORIZONTAL);
        UiUtils.applyPadding(formulaDescView );
        mainLayout.addView(formulaDescView, 0);
      }

      // Ausgabe der Schaltflaeche zur Berechnung der Gleichung aus der Formelbeschreibung heraus
      if (this.formula.equations.size() > 0) {
        Button  calculateButton = new Button(this);
        calculateButton.setText(R.string.lbl_calc);
        calculateButton.setGravity(Gravity.CENTER);
        calculateButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        calculateButton.setOnClickListener(new Button.OnClickListener() {

          public void onClick(View view) {
            AbstractCalculationActivity.this.calculate();
          }

        });
        buttonLayout.addView(calculateButton);
      }

      // Ausgabe der Schaltflaeche zur grafischen Darstellung einer Funktion
      if (this.formula.plot != null) {
        Button  plotButton = new Button(this);
        plotButton.setText(R.string.lbl_plot);
        plotButton.setGravity(Gravity.CENTER);
        plotButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        plotButton.setOnClickListener(new View.OnClickListener() {

          public void onClick(View view) 
          {
            // Reflect on calculation parameter
            if (AbstractCalculationActivity.this.checkPlotCondition()) {
              AbstractCalculationActivity.this.openPlot();
            } else {
              StringBuilder sb = new StringBuilder();
              sb.append(AbstractCalculationActivity.this.getResources().getString(R.string.err_condition_validation_failed));
              for (int idx = 0;  idx < AbstractCalculationActivity.this.formula.plot.conditions.size(); idx++) { 
                if (idx > 0) {
                  sb.append(", "); 
                }
                sb.append(AbstractCalculationActivity.this.formula.plot.conditions.get(idx));
              }
              AbstractCalculationActivity.this.showMessageWithTitle(
                AbstractCalculationActivity.this.getResources().getString(R.string.tl_warning), 
                sb.toString());
            }
          }

        });
        buttonLayout.addView(plotButton);

      }

      // Ausgabe der Schaltflaeche fuer weitere Informationen zur Formel
      boolean requiresHelp = false;
      InputSpec paramDef;
      for (int idx = 0; idx < this.formula.variables.size(); idx++) {
        paramDef = this.formula.variables.get(idx);
        // The help button is shown if any shown parameter has a description or the formula has an
        // info text. Descriptions of hidden parameters are ignored.
        if (!paramDef.hidden && !requiresHelp &&
            ((paramDef.description != null) && (paramDef.description.length() > 0))) {
          requiresHelp = true;
          break;
        }
      }
      if (requiresHelp || 
          ((this.formula.helpDescription != null) && (this.formula.helpDescription.length() > 0))) {
        Button  calculateButton = new Button(this);
        calculateButton.setText(" ? ");
        calculateButton.setGravity(Gravity.CENTER);
        calculateButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        calculateButton.setOnClickListener(new View.OnClickListener() {

          public void onClick(View view) 
          {
            AbstractCalculationActivity.this.showFormulaInfo();
          }

        });
        buttonLayout.addView(calculateButton);
      }

      // Ausgabe der Parameter

      // - Ermittlung der Spaltenbreiten
      TextView labelField = new TextView(this);
      int labelWidth = 0;
      int textWidth  = 0;
      for (int idx = 0; idx < this.formula.variables.size(); idx++) {
        paramDef = this.formula.variables.get(idx);

        // Einheit der Zahl
        if (paramDef.type == InputSpec.ValueType.angle) {
          switch (MathUtil.angleUnit) {
            // The angle unit is assigned to the parameter from the current global angle setting.
            // This happens before labels are measured and created, on every screen build.
            case DEG: paramDef.unit =  this.getString(R.string.uom_deg);
            break;
            case RAD: paramDef.unit =  this.getString(R.string.uom_rad);
            break;
            case GRAD: paramDef.unit =  this.getString(R.string.uom_grad);
            break;
            default: break;
          }
        }

        // Only editable parameters get a label view, so only their labels decide the label column
        // width.
        if (!paramDef.hidden) {
          textWidth = UiUtils.measureTextWidth(labelField.getPaint(), paramDef.getLabel());
          if (textWidth > labelWidth) {
            labelWidth = textWidth;
          }          
        }
      }

      // - Festlegung der Bedienelementbreiten und der Spaltenzahl
      int unitCount  = (this.formula.parameterPerRow > 0) ? 
                          this.formula.parameterPerRow : 
                            this.settings.parametersPerRow;
      int rawWidth  = UiUtils.getScreenWidth(this);
      // These starting values hold only if the loop below does not run. For any positive
      // unitCount, the loop always overwrites fieldWidth and columnCount.
      int fieldWidth = (rawWidth / unitCount) - labelWidth ;
      int spaceWidth = UiUtils.getScreenWidthUnits(this);
      int columnCount = unitCount * 2;
      // Each parameter takes four views (spacer, label, field, spacer), so a row of idx parameters
      // needs idx * 4 columns. The loop tries the most parameters per row first and takes the
      // first count whose field would be wider than the label, falling back to one per row.
      // Example: width 720, label 100, spacer 20, unitCount 3. With 3 per row the field is 240 -
      // 100 - 40 = 100, which is not wider than 100. With 2 per row it is 360 - 100 - 40 = 220, so
      // unitCount becomes 2 and columnCount becomes 8.
      for (int idx = unitCount; idx > 0; idx--) {
        columnCount = idx * 4;
        fieldWidth = (rawWidth / idx) - labelWidth - (spaceWidth * 2);
        if ((fieldWidth > labelWidth) || (idx == 1)) {
          unitCount = idx;
          break;
        }
      }

      // - Ausgabe der Parameter
      List<View> rowViews = new ArrayList<View>();
      int readOnlyCount = 0;
      String controlId;
      for (int idx = 0; idx < this.formula.variables.size(); idx++) {
        // Design parameters
        paramDef = this.formula.variables.get(idx);

        // Zugehoerige Variable im Datenspeicher bereitstellen
        this.paramValues.put(paramDef.label, new FieldValue(paramDef.type));

        // Anhand der Pflichtvorgaben abgrenzen
        if (!paramDef.hidden) {
          if (paramDef.readOnly) {
            readOnlyCount++;
          }

          // Nach allen Pflichtvorgaben abgrenzen
          if ((rowViews.size() > 0) && (readOnlyCount == 1)) {
            addRow(calculationTable, rowViews);
            rowViews.clear();
          }

          // Eingabe des Wertes
          if ((rowViews.size() > 0) && ((rowViews.size() % 2) == 0)) {
            rowViews.add(new TextView(this));
          }

          // Panel 1 / Column 1
          TextView widthDummy  = new TextView(this);
          widthDummy.setWidth(spaceWidth);
          rowViews.add(widthDummy);

          // Panel 2 / Column 2
          labelField = new TextView(this);
          labelField.setText(paramDef.getLabel());
          labelField.setWidth(labelWidth);
          rowViews.add(labelField);

          // Panel 3 / Column 3
          EditText inputField = new EditText(this);
          // Read-only parameters are the results of the calculation. They are shown disabled and
          // unfocusable, so the user cannot type into them, and collectInputs skips them.
          inputField.setEnabled(!paramDef.readOnly);
          inputField.setFocusable(!paramDef.readOnly);
          inputField.setWidth(fieldWidth);
          if (this.settings.useSystemKeyboard) {
            // The system keyboard setting uses a text input type so that characters outside the
            // numeric keyboard can be entered.
            inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
          } else {
            inputField.setInputType(this.inputTypeOf(paramDef.type));
          }
          // This enables the copy and paste menu built in onCreateContextMenu for each input
          // field.
          this.registerForContextMenu(inputField);
          rowViews.add(inputField);

          // Panel 4 / Column 4
          widthDummy  = new TextView(this);
          widthDummy.setWidth(spaceWidth);
          rowViews.add(widthDummy);

          // Register Ein- und Ausgabe
          controlId = paramDef.label;
          this.paramViews.put(controlId, inputField);

          // Neue Zeile, wenn voll
          if (rowViews.size() >= columnCount) {
            addRow(calculationTable, rowViews);
            rowViews.clear();
          }
        }
      }
      // Ausgabe der restlichen Parameter in letzter Zeile
      if (rowViews.size() > 0) {
        addRow(calculationTable, rowViews);
        rowViews.clear();
      }

    } else {
      this.showMessageResource(R.string.err_invalid_parameters);
    }

  }

  /**
   * Nimmt die Berechnung der Funktionsgrafik vor.
   */
  protected boolean openPlot() 
  {
    try {
      // Zusatzwerte an die Grafikausgabe uebergeben und einfuegen
      if (this.formula.plot != null) {
        // Eingabewerte einlesen
        this.collectInputs(false);
        
        // Einhalten der Einschraenkungen validieren
        if (EquationSolver.allConditionsMet(this.formula.plot.conditions, this.paramValues)) {

          // Anzeige initialisieren 
          String[]      variableParts;
          ArrayList<String>   formulaNames = new ArrayList<String>();
          ArrayList<String>   calcLines   = new ArrayList<String>();
          ArrayList<String>   dispLines   = new ArrayList<String>();

          // Je Gleichung:
          for (int idx = 0; idx < this.formula.plot.formulas.size(); idx++) {
            // - Gleichung ermitteln
            variableParts = EquationSolver.substituteVariables(this.formula.plot.formulas.get(idx), this.paramValues);
            if (variableParts != null){
              // The substituted expression is used only when it has at least three parts, with
              // part 0 as the calculation string and part 2 as the display name. The formula name
              // is taken from the same index, so formulaNames must line up with expressions.
              if ((variableParts.length >= 3) && !InfoText.isEmpty(variableParts[0]) && !InfoText.isEmpty(variableParts[2])) {
                // - Rechenausdruck
                calcLines.add(variableParts[0]);
                // - Displayname
                dispLines.add(variableParts[2]);
                // - Formelbeschreibung
                formulaNames.add(this.formula.plot.formulaNames.get(idx));
              }
            }
          }


          // No activity is started when no expression could be substituted.
          if (calcLines.size() > 0) {
            // Open plot activity
            Intent intent = new Intent(this, this.getPlotClass());
  
            // Formellisten uebergeben
            UiUtils.putStringArrayList(intent, UiUtils.FormulaListKey.formulaNameList, formulaNames);
            UiUtils.putStringArrayList(intent, UiUtils.FormulaListKey.formulaCalcList, calcLines);
            UiUtils.putStringArrayList(intent, UiUtils.FormulaListKey.formulaDisplayList, dispLines);
  
            // Bereichsgroessen fuer Ausgabe
            if (!InfoText.isEmpty(this.formula.plot.xMin)) {
              // Each bound is evaluated with the current parameter values. If evaluation fails,
              // that key is left out of the intent. The BigDecimal is narrowed to float.
              try {
                UiUtils.putFloat(intent, UiUtils.PlotKey.xMin, this.parseDecimal(this.formula.plot.xMin).floatValue());
              } catch (IllegalArgumentException iaeCause) {
                // Eingabe verhindert Initialisierung
              }
            }
            if (!InfoText.isEmpty(this.formula.plot.xMax)) {
              try {
                UiUtils.putFloat(intent, UiUtils.PlotKey.xMax, this.parseDecimal(this.formula.plot.xMax).floatValue());
              } catch (IllegalArgumentException iaeCause) {
                // Eingabe verhindert Initialisierung
              }
            }
            if (!InfoText.isEmpty(this.formula.plot.yMin)) {
              try {
                UiUtils.putFloat(intent, UiUtils.PlotKey.yMin, this.parseDecimal(this.formula.plot.yMin).floatValue());
              } catch (IllegalArgumentException iaeCause) {
                // Eingabe verhindert Initialisierung
              }
            }
            if (!InfoText.isEmpty(this.formula.plot.yMax)) {
              try {
                UiUtils.putFloat(intent, UiUtils.PlotKey.yMax, this.parseDecimal(this.formula.plot.yMax).floatValue());
              } catch (IllegalArgumentException iaeCause) {
                // Eingabe verhindert Initialisierung
              }
            }
            UiUtils.putBoolean(intent, UiUtils.BooleanKey.autoScaleY, this.formula.plot.autoScaleY);
  
            // Freiwaehlbare Funktionsvariable
            UiUtils.putString(intent, UiUtils.ArgumentKey.varName, this.formula.plot.varName);
  
            // Titelzeile
            UiUtils.putString(intent, UiUtils.ArgumentKey.activityTitle, this.formula.plot.name);
  
            // Steuerungshilfe
            if (this.formula.plot.helpFileId >= 0) {
              UiUtils.putInt(intent, UiUtils.RawKey.rawHtmlFileId, this.formula.plot.helpFileId);
            }
  
            // Show plot
            this.startActivity(intent);
          }
        }
      }

    } catch (Exception excCause) {
      this.showError(excCause);
    }

    // Haken setzen
    return true;
  }

  /**
   * Verarbeitet den Kontextmenueklick
   */
  @Override
  public boolean onContextItemSelected(MenuItem menuItem)
  {
    EditText    paramView   = paramViews.get(contextParamName);
    FieldValue  paramValue  = paramValues.get(contextParamName);
    final String CLIP_PASTE = getString(R.string.menu_context_paste);
    final String CLIP_COPY  = getString(R.string.menu_context_copy);
    final String CLIP_COPY_ALL = getString(R.string.menu_context_copy_all);
    final String CLIP_PASTE_ALL = getString(R.string.menu_context_paste_all);
    final String CLIP_DELETE = getString(R.string.menu_context_delete);
    final String CLIP_DELETE_ALL = getString(R.string.menu_context_delete_all);
    if ((paramView != null) && (paramValue != null)) {
      ClipboardManager    clipboardManager  = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
      // Menu items are added by title only, with no ids, so they are matched by their localized
      // title. These strings must stay identical to those used in onCreateContextMenu.
      String              selectedItemId = menuItem.getTitle().toString();
      if (CLIP_COPY.compareTo(selectedItemId) == 0) {
        // Variable kopieren
        if (isModified(paramView, paramValue)) {
          clipboardManager.setText(paramView.getText().toString());
        } else {
          clipboardManager.setText(paramValue.getPlainText());
        }
        return true;
      }

      if (CLIP_COPY_ALL.compareTo(selectedItemId) == 0) {
        // Alle Variablen kopieren
        StringBuffer        clipboardText = new StringBuffer();
        Enumeration<String> paramKeys   = this.paramViews.keys();
        String              controlId;
        paramView  = null;
        paramValue = null;
        String              varText  = null;
        String              valueText  = null;
        // Hashtable enumeration order is unspecified, so copied pairs do not follow the on-screen
        // field order.
        while (paramKeys.hasMoreElements()) {
          controlId  = paramKeys.nextElement();

          // Text der Variable
          varText  = controlId;

          // Wert der Variable
          paramView  = this.paramViews.get(controlId);
          paramValue = this.paramValues.get(controlId);
          valueText = null;
          if (isModified(paramView, paramValue)) {
            valueText = paramView.getText().toString();
          } else {
            valueText = paramValue.getPlainText();
          }

          // Einfuegen
          InfoText.append(clipboardText, varText, valueText);
        }
        clipboardManager.setText(clipboardText.toString());
        return true;
      }

      if (CLIP_PASTE.compareTo(selectedItemId) == 0) {
        // Variable einfuegen
        paramView.setText(clipboardManager.getText());
        return true;
      }

      String paramName = null;
      // A per-variable paste item is titled with the paste label, a colon and the variable name.
      // The name is recovered by cutting off the label and the colon.
      if (selectedItemId.startsWith(CLIP_PASTE + ":")) {
        // Variable einfuegen
        paramName = selectedItemId.substring(CLIP_PASTE.length() + 1);
        CharSequence clipboardText = clipboardManager.getText();
        if (!InfoText.isEmpty(clipboardText.toString())) {
          Hashtable<String,String> paramTable = InfoText.parse(clipboardText.toString());
          if (paramTable != null) {
            paramView.setText(paramTable.get(paramName));
          }
        }
        return true;
      }

      if (CLIP_PASTE_ALL.compareTo(selectedItemId) == 0) {
        // Alle Variablen einfuegen
        CharSequence clipboardText = clipboardManager.getText();
        if (!InfoText.isEmpty(clipboardText.toString())) {
        Hashtable<String,String> paramTable = InfoText.parse(clipboardText.toString());
        if (paramTable != null) {
          Enumeration<String> paramKeys   = paramTable.keys();
          String              controlId;
          String              userInput;
          paramView  = null;
          // Clipboard keys with no matching input field are ignored. Only the text is set; values
          // are read at the next calculation.
          while (paramKeys.hasMoreElements()) {
            controlId  = paramKeys.nextElement();
            userInput  = paramTable.get(controlId);
            paramView = this.paramViews.get(controlId);
            if (paramView != null) {
              paramView.setText(userInput);
            }
          }
        }
        }
        return true;
      }

      if (CLIP_DELETE_ALL.compareTo(selectedItemId) == 0) {
        // Alle Variablen loeschen
        this.resetInputs();
        return true;
      } 

      if (CLIP_DELETE.compareTo(selectedItemId) == 0) {
        // Variable loeschen
        paramView.setText("");
        return true;
      } 

    }
    return super.onContextItemSelected(menuItem);
  }

  /**
   * Initalisiert einen neuen Dialog fuer das uebergebene Id.
   * 
   * @param savedInstanceState der Modulstatus
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    this.setContentView(R.layout.calculation);

    try {
      // Sensor-Manager und Shake-Listener bereitstellen
      this.sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);        
      if (this.sensorManager != null) {
        this.shakeListener = new ShakeDetector();
        this.shakeListener.setShakeListener(new ShakeDetector.OnShakeListener() {

          @Override
          public void onShake() {
            // A shake clears all inputs, values and results, the same as the reset menu item.
            AbstractCalculationActivity.this.resetInputs();
          }

        });
      }

      // Ausgabeelemente erzeugen
      this.buildScreen();
    } catch (Exception excCause) {
      this.showError(excCause);
    }

  }

  /**
   * Zeigt das Kontextmenue zu einer Zahl.
   */
  @Override
  public void onCreateContextMenu(ContextMenu contextMenu,
                                  View        view,
                                  ContextMenu.ContextMenuInfo contextMenuInfo) 
  {

    if (view instanceof EditText) {

      // Name des zu bearbeitenden Feldes feststellen
      this.contextParamName = null;
      Enumeration<String> controlKeys = this.paramViews.keys();
      String              controlId;
      while ((this.contextParamName == null) && controlKeys.hasMoreElements()) {
        controlId = controlKeys.nextElement();
        // The field is found by identity among the registered inputs. Views not registered get no
        // custom items.
        if (this.paramViews.get(controlId) == view) {
          this.contextParamName = controlId;
        }
      }

      // Menuelemente erzeugen
      if (this.contextParamName != null) {
        contextMenu.clear();

        // Titel festlegen
        contextMenu.setHeaderTitle(R.string.app_name_math_expert_lib);

        // Menueeelemente je Eintrag
        contextMenu.add(R.string.menu_context_copy);
        contextMenu.add(R.string.menu_context_delete);
        contextMenu.add(R.string.menu_context_copy_all);
        contextMenu.add(R.string.menu_context_delete_all);

        // Variablen aus der Zwischenablage
        ClipboardManager    clipboardManager  = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        CharSequence clipboardText = clipboardManager.getText();
        if (clipboardText != null) {
          if (!InfoText.isEmpty(clipboardText.toString())) {
          Hashtable<String,String> paramTable = InfoText.parse(clipboardText.toString());
            // Clipboard text that does not parse as key-value pairs offers only a plain paste.
            // Otherwise paste-all is offered, plus one item per formula variable present in the
            // clipboard.
            if (paramTable == null) {
              contextMenu.add(R.string.menu_context_paste);
            } else {
              InputSpec paramDef = null;
              String pasteStr = this.getString(R.string.menu_context_paste) + ":";
              contextMenu.add(R.string.menu_context_paste_all);
              for (int idx = 0; idx < this.formula.variables.size(); idx++) {
                paramDef = this.formula.variables.get(idx);
                if (paramTable.get(paramDef.label) != null) {
                  contextMenu.add(pasteStr + paramDef.label);
                }
              }
            }
          }
        }
      }
    }

    super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
  }

  /**
   * Creates the options menue
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Inflate the menu; this adds items to the action bar if it is present.
    MenuInflater menuInflater = this.getMenuInflater();
    menuInflater.inflate(R.menu.menu_calc_activity, menu);

    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Verarbeitet das Auswaehlen eines Optionsmenuee-Eintrages. 
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem)
  {
    boolean hasProcessed = false;
    int     menuItemId = menuItem.getItemId();

    // Favoriten hinzufuegen
    if (menuItemId == R.id.opt_menu_favorite_add) {
      // Formel zu den Favoriten hinzufuegen
      this.catalog().favorites.add(this.formula.id);
      hasProcessed = this.saveFavorites();
    } else if (menuItemId == R.id.opt_menu_favorite_delete) {
      // Formel aus den Favoriten entfernen
      this.catalog().favorites.remove(this.formula.id);
      hasProcessed = this.saveFavorites();

      // Berechnung
    } else if (menuItemId == R.id.opt_menu_calc_desc) {
      // Beschreibung des Ergebnisses
      hasProcessed = this.showDescription();

      // Neue Berechnung
    } else if (menuItemId == R.id.opt_menu_reset) {
      // Rechner auf Anfangszustand zuruecksetzen
      hasProcessed = this.resetInputs();

      // Hilfe
    } else if (menuItemId == R.id.opt_menu_help) {
      // Hilfeseite der Formel oder der Anwendung anzeigen
      Intent intentInfo = new Intent(this, this.getHelpClass());
      // The formula's own help file is shown when it has one; otherwise the general app help.
      int rawInfoHelpId = (this.formula.helpFileId >= 0) ? 
                            this.formula.helpFileId : 
                              R.raw.formula_app_info;
      UiUtils.putInt(intentInfo, UiUtils.RawKey.rawHtmlFileId, rawInfoHelpId);
      this.startActivity(intentInfo);
      hasProcessed = true;
    } else if (menuItemId == R.id.opt_menu_info) {
      // Informationen zur Formel anzeigen
      hasProcessed = this.showFormulaInfo();

      // Unbekannte Aktion
    } else {
      Log.w(logTag, "unbekannte Option gewaehlt: " + menuItem);
      hasProcessed = super.onOptionsItemSelected(menuItem);
    }

    return hasProcessed;
  }

  /**
   * Entfernt den Shake-Listener, wenn der Dialog nicht mehr im Vordergrund ist.
   */
  @Override
  protected void onPause() {

    if ((this.sensorManager != null) && (this.shakeListener != null)) {
      this.sensorManager.unregisterListener(this.shakeListener);
    }

    super.onPause();
  }

  /**
   * Behandelt die Eintraege des Optionsmenuees vorm Anzeigen.
   * 
   * @param menu das Optionsmenue
   * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    // Beschreibung hinzufuegen
    boolean hasDescription = this.hasResults();
    // The result description item is enabled only after a calculation has left result lines.
    menu.findItem(R.id.opt_menu_calc_desc).setEnabled(hasDescription);

    // Ist die Formel bereits den Favoriten hinzugefuegt?
    boolean savedFormula = this.catalog().favorites.contains(this.formula.id);

    // Absteckung entsprechend
    menu.findItem(R.id.opt_menu_favorite_add).setVisible(!savedFormula);
    menu.findItem(R.id.opt_menu_favorite_delete).setVisible(savedFormula);

    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {

    // Einstellungen neu laden
    this.loadSettings();

    // Restore user's input
    if (savedInstanceState != null) {
      // The fields already exist here because onCreate built the screen. Restored text reaches the
      // stored values only at the next collectInputs. The key prefix must match
      // onSaveInstanceState.
      Enumeration<String> controlKeys   = this.paramViews.keys();
      String              controlId;
      EditText            userInput     = null;
      while (controlKeys.hasMoreElements()) {
        controlId  = controlKeys.nextElement();
        userInput  = this.paramViews.get(controlId);
        if (userInput != null) {
          userInput.setText(savedInstanceState.getString("PARAM_NAME_" + controlId));
        }
      }
    }
    super.onRestoreInstanceState(savedInstanceState);

  }

  /**
   * Initialisiert den Shake-Listener, wenn der Dialog sichtbar ist.
   */
  @Override
  protected void onResume() {

    super.onResume();
    if ((this.sensorManager != null) && (this.shakeListener != null)) {
      sensorManager.registerListener(
        this.shakeListener,
        this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
        SensorManager.SENSOR_DELAY_UI);
    }

  }

  /**
   * Speichert die Anwendereingaben.
   */
  @Override
  protected void onSaveInstanceState(Bundle savedInstanceState) {

    // Save user's input
    if (savedInstanceState != null) {
      Enumeration<String> controlKeys   = this.paramViews.keys();
      String              controlId;
      EditText            userInput     = null;
      while (controlKeys.hasMoreElements()) {
        controlId  = controlKeys.nextElement();
        userInput  = this.paramViews.get(controlId);
        if (userInput != null) {
          savedInstanceState.putString("PARAM_NAME_" + controlId, userInput.getText().toString());
        }
      }
    }

    super.onSaveInstanceState(savedInstanceState);

  }

}
