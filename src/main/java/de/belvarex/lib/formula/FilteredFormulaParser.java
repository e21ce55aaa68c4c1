/*
 * Builds lookup tables per formula: only operators whose symbol occurs in the text and functions
 * whose name plus "(" occurs are registered, both maps are rebuilt on every call, and constants
 * are assigned once.
 */
package de.belvarex.lib.formula;

import de.belvarex.lib.math.MathUtil;

import java.util.HashMap;

public class FilteredFormulaParser extends FormulaParser {
    @Override
    protected void ensureInitialized(String formula) {
        operators = new HashMap<String, FormulaOperator>();
        for (int i = 0; i < FormulaOperator.OPERATORS.length; i++) {
            if (formula.indexOf(FormulaOperator.OPERATORS[i].getSymbol()) >= 0) {
                addOperator(FormulaOperator.OPERATORS[i]);
            }
        }
        functions = new HashMap<String, FormulaFunction>();
        for (int i = 0; i < FormulaFunction.FUNCTIONS.length; i++) {
            // A plain substring test, so a formula containing "asin(" also registers sin.
            if (formula.indexOf(FormulaFunction.FUNCTIONS[i].getName() + "(") >= 0) {
                addFunction(FormulaFunction.FUNCTIONS[i]);
            }
        }
        if (constants == null) {
            constants = MathUtil.constants;
        }
    }
}
