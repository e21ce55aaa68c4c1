/*
 * Builds a FormulaRegistry from an Android XML resource in one pass with a pull parser, and caches
 * it for later calls of loadEntry. parseCatalog walks the start tags in document order. It keeps
 * the most recently opened Category, SubCategory, Formula, Result equation and Plot in locals, so
 * each nested tag attaches to whatever was opened last above it. Text attributes go through
 * readStringAttribute, which resolves string resource references. loadEntry parses only while the
 * cached registry is null, and then adds the stored favorites.
 */
package de.belvarex.lib.android.mathExpert.parser;

import android.content.Context;
import android.content.res.XmlResourceParser;

import de.belvarex.lib.android.mathExpert.R;
import de.belvarex.lib.android.mathExpert.util.EntryLoader;
import de.belvarex.lib.android.mathExpert.util.PreferenceStore;
import de.belvarex.lib.android.mathExpert.util.UiUtils;
import de.belvarex.lib.formula2.Category;
import de.belvarex.lib.formula2.Condition;
import de.belvarex.lib.formula2.Equation;
import de.belvarex.lib.formula2.Formula;
import de.belvarex.lib.formula2.FormulaGroup;
import de.belvarex.lib.formula2.FormulaRegistry;
import de.belvarex.lib.formula2.InputSpec;
import de.belvarex.lib.formula2.OptionList;
import de.belvarex.lib.math.MathUtil;
import de.belvarex.lib.util.InfoText;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CatalogParser implements EntryLoader {

  /**
   * Cached result shared by every loadEntry call on this instance. Null means either not yet
   * parsed or the last parse failed, and both cases trigger a fresh parse.
   */
  private FormulaRegistry catalog = null;

  /**
   * Resolves an attribute that holds a string resource reference, and never returns null. A
   * missing or empty attribute gives the R.string.empty text. A value that is not a resource
   * reference is logged and also gives that text. A reference whose lookup throws is logged and
   * gives three question marks.
   */
  private String readStringAttribute(Context c, XmlResourceParser xpp, String name) {

    String text = xpp.getAttributeValue(null, name);
    if ((text == null) || (text.length() == 0)) {
      return c.getResources().getString(R.string.empty);
    }

    int sid = xpp.getAttributeResourceValue(null, name, -1);
    if (sid == -1) {
      UiUtils.logError("Resource for attribute " + text + " not found.");
      return c.getResources().getString(R.string.empty);
    }
    try {
      text = c.getResources().getString(sid);
    } catch (Exception ex) {
      UiUtils.logError("Error getString for attribute " + text + ": " + ex.getMessage());
      text = "???";
    }
    return text;
  }

  /**
   * Rebuilds the cache from scratch on each call, and each START_TAG is handled by its name. Any
   * exception, including a bad number or a constant used as a parameter name, clears the cache and
   * is rethrown wrapped in IllegalArgumentException.
   */
  private void parseCatalog(Context c, int resourceId) {

    // Cursors for the innermost element of each kind. Only a later tag of the same kind replaces
    // them; end tags never reset them. So a child tag attaches to the last such element seen
    // anywhere earlier in the document.
    Category cat = null;
    OptionList subcat = null;
    Formula formula = null;
    Equation eq = null;
    FormulaGroup plot = null;

    XmlResourceParser xpp = null;
    try {
      catalog = new FormulaRegistry();
      catalog.categories = new ArrayList<Category>();

      xpp = c.getResources().getXml(resourceId);

      while (xpp.getEventType() != XmlResourceParser.END_DOCUMENT) {

        if (xpp.getEventType() == XmlResourceParser.START_TAG) {

          String tag = xpp.getName();
          if (tag.equals("Category")) {

            cat = new Category();
            cat.id = xpp.getAttributeValue(null, "id");
            cat.label = readStringAttribute(c, xpp, "nameId");
            cat.helpFileId = xpp.getAttributeResourceValue(null, "helpFileId", -1);
            // A disabled Category is still built and kept as the cursor. Its subcategories and
            // formulas are parsed and attached to it, but never reach the catalog.
            if (xpp.getAttributeBooleanValue(null, "enable", true)) {
              catalog.categories.add(cat);
            }
          } else if (tag.equals("SubCategory")) {

            subcat = new OptionList();
            // Same enable rule as for categories, defaulting to enabled; a disabled subcategory's
            // formulas are likewise kept out of the catalog.
            if (xpp.getAttributeBooleanValue(null, "enable", true)) {
              cat.subCategories.add(subcat);
            }
            subcat.label = readStringAttribute(c, xpp, "nameId");
            subcat.id = xpp.getAttributeValue(null, "id");
            subcat.helpFileId = xpp.getAttributeResourceValue(null, "helpFileId", -1);

          } else if (tag.equals("Formula")) {

            formula = new Formula();
            if (xpp.getAttributeBooleanValue(null, "enable", true)) {
              subcat.items.add(formula);
            }
            formula.id = xpp.getAttributeValue(null, "id");
            formula.label = readStringAttribute(c, xpp, "nameId");
            formula.expression = xpp.getAttributeValue(null, "expression");
            formula.helpFileId = xpp.getAttributeResourceValue(null, "helpFileId", -1);
            formula.description = readStringAttribute(c, xpp, "descId");
            formula.helpDescription = readStringAttribute(c, xpp, "helpDescId");
            formula.imageId = xpp.getAttributeResourceValue(null, "imageId", -1);
            formula.parameterPerRow = xpp.getAttributeIntValue(null, "parameterPerRow", -1);
            // The title joins the already resolved labels, e.g. category "Geometry" and
            // subcategory "Circle" give "Geometry - Circle".
            formula.title = String.format("%s - %s", cat.label, subcat.label);
          } else if (tag.equals("Parameter")) {

            final InputSpec p = new InputSpec();
            formula.variables.add(p);
            p.label = xpp.getAttributeValue(null, "name");
            // A name listed in MathUtil.constants aborts the whole parse through the catch below.
            if (MathUtil.constants.get(p.label) != null) {
              throw new IllegalArgumentException("Parameter '" + p.label
                  + "' is a constant.");
            }
            // A uomId resource reference wins and is localized; otherwise the literal uom text is
            // taken, which may be null.
            if (xpp.getAttributeResourceValue(null, "uomId", -1) == -1) {
              p.unit = xpp.getAttributeValue(null, "uom");
            } else {
              p.unit = readStringAttribute(c, xpp, "uomId");
            }
            p.description = readStringAttribute(c, xpp, "descId");
            p.readOnly = xpp.getAttributeBooleanValue(null, "readOnly", false);
            p.hidden = xpp.getAttributeBooleanValue(null, "hidden", false);
            p.setRule(xpp.getAttributeValue(null, "validationType"));
            p.setType(xpp.getAttributeValue(null, "dataType"));
            // Bounds are optional. A value BigDecimal cannot parse throws NumberFormatException,
            // which also aborts the parse.
            String val = xpp.getAttributeValue(null, "valueMin");
            if (val != null) {
              p.minimum = new BigDecimal(val);
            }
            val = xpp.getAttributeValue(null, "valueMax");
            if (val != null) {
              p.maximum = new BigDecimal(val);
            }
          } else if (tag.equals("Result")) {

            String name = xpp.getAttributeValue(null, "name");
            String equation = xpp.getAttributeValue(null, "formula");
            String desc = readStringAttribute(c, xpp, "descId");
            String helpDesc = readStringAttribute(c, xpp, "helpDescId");
            String notEmptyList = xpp.getAttributeValue(null, "notEmptyList");
            String notZeroList = xpp.getAttributeValue(null, "notZeroList");
            // without notEmpty/notZero lists the result is added as a plain equation
            if (InfoText.isEmpty(notEmptyList) && InfoText.isEmpty(notZeroList)) {
              eq = new Equation();
              formula.equations.add(eq);

              eq.label = name;
              eq.expression = equation;
              eq.description = desc;
              eq.helpDescription = helpDesc;
              String type = xpp.getAttributeValue(null, "type");
              eq.setMode(type);
            } else {
              // Otherwise Formula.addEquation builds the equation from the two lists. Its returned
              // object becomes the cursor, and the type attribute is not read on this path.
              eq = formula.addEquation(name, equation, notEmptyList, notZeroList, desc,
                  helpDesc);
            }
            // Applied on both paths, defaulting to false.
            eq.ignoreError = xpp.getAttributeBooleanValue(null, "ignoreError", false);
          }
          else if (tag.equals("Product")) {

            String equation = xpp.getAttributeValue(null, "formula");
            String desc = readStringAttribute(c, xpp, "descId");
            String helpDesc = readStringAttribute(c, xpp, "helpDescId");
            String condition = xpp.getAttributeValue(null, "condition");

            // Product, Sum, SqrSum, Function and Equal tags go straight to the matching Formula
            // method and do not move the eq cursor. A later Condition therefore still attaches to
            // the last Result.
            formula.addProductFormula(equation, condition, desc, helpDesc);
          } else if (tag.equals("Sum")) {

            String desc = readStringAttribute(c, xpp, "descId");
            String helpDesc = readStringAttribute(c, xpp, "helpDescId");
            String condition = xpp.getAttributeValue(null, "condition");
            String equation = xpp.getAttributeValue(null, "formula");

            formula.addSumFormula(equation, condition, desc, helpDesc);
          } else if (tag.equals("SqrSum")) {

            String desc = readStringAttribute(c, xpp, "descId");
            String helpDesc = readStringAttribute(c, xpp, "helpDescId");
            String condition = xpp.getAttributeValue(null, "condition");
            String equation = xpp.getAttributeValue(null, "formula");

            formula.addSquareSumFormula(equation, condition, desc, helpDesc);
          } else if (tag.equals("Function")) {

            String desc = readStringAttribute(c, xpp, "descId");
            String helpDesc = readStringAttribute(c, xpp, "helpDescId");
            String condition = xpp.getAttributeValue(null, "condition");
            String name = xpp.getAttributeValue(null, "name");
            String funcParam = xpp.getAttributeValue(null, "funcParam");
            String funcResult = xpp.getAttributeValue(null, "funcResult");

            formula.addFunctionFormula(name, funcParam, funcResult, condition, desc, helpDesc);
          } else if (tag.equals("Equal")) {

            String desc = readStringAttribute(c, xpp, "descId");
            String helpDesc = readStringAttribute(c, xpp, "helpDescId");
            String condition = xpp.getAttributeValue(null, "condition");
            String equation = xpp.getAttributeValue(null, "formula");

            formula.addSplitFormula(equation, condition, desc, helpDesc);
          }

          else if (tag.equals("Condition")) {
            final Condition cond = new Condition();
            // Attaches to the equation of the most recent Result tag.
            eq.conditions.add(cond);
            cond.label = xpp.getAttributeValue(null, "name");
            cond.setType(xpp.getAttributeValue(null, "type"));
          } else if (tag.equals("Plot")) {
            // Unlike other elements, Plot defaults to disabled; a disabled Plot creates nothing
            // and leaves formula.plot unchanged.
            if (xpp.getAttributeBooleanValue(null, "enable", false)) {
              plot = new FormulaGroup();
              formula.plot = plot;
              plot.varName = xpp.getAttributeValue(null, "varName");
              plot.autoScaleY = xpp.getAttributeBooleanValue(null, "autoScaleY", true);
              plot.xMin = xpp.getAttributeValue(null, "xMin");
              plot.xMax = xpp.getAttributeValue(null, "xMax");
              plot.yMin = xpp.getAttributeValue(null, "yMin");
              plot.yMax = xpp.getAttributeValue(null, "yMax");
              plot.helpFileId = xpp.getAttributeResourceValue(null, "helpFileId", -1);
              // Falls back to the formula's label when no name is set on the new group.
              if (plot.name == null || plot.name.length() == 0) {
                plot.name = formula.label;
              }
            }
          } else if (tag.equals("PlotFormula")) {

            // The two lists grow in step, so index i of formulaNames names formula i.
            plot.formulaNames.add(xpp.getAttributeValue(null, "name"));
            plot.formulas.add(xpp.getAttributeValue(null, "formula"));
          } else if (tag.equals("PlotCondition")) {
            final Condition cond = new Condition();
            plot.conditions.add(cond);
            cond.label = xpp.getAttributeValue(null, "name");
            cond.setType(xpp.getAttributeValue(null, "type"));
          }
        }
        // Advances past every event, including those not handled above, until END_DOCUMENT.
        xpp.next();
      }
      // Closing and clearing xpp here keeps the finally block from closing it a second time; after
      // a failure the finally block does the close.
      xpp.close();
      xpp = null;
    } catch (Exception e) {
      catalog = null;
      throw new IllegalArgumentException(e);
    } finally {
      if (xpp != null) {
        xpp.close();
      }
    }
  }

  /**
   * Returns the cached registry when present, so resourceId only matters until a parse succeeds.
   * Favorites are read from preferences once per parse and stored on the registry.
   */
  @Override
  public FormulaRegistry loadEntry(Context c, int resourceId) {

    if (catalog == null) {
      parseCatalog(c, resourceId);
      catalog.favorites = PreferenceStore.loadFavorites(c);
    }
    return catalog;
  }
}
