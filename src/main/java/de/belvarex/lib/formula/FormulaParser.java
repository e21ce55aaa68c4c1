/*
 * Splits a formula string into a flat list of Token objects. tokenize first calls
 * ensureInitialized so the operator, function and constant maps exist, then scans left to right:
 * whitespace is skipped, parentheses and commas become fixed tokens, runs of digits and the
 * decimal separator become number tokens, and anything else must start a constant, a function name
 * followed by "(", or an operator. Subclasses can override ensureInitialized to decide which
 * entries the maps hold.
 */
package de.belvarex.lib.formula;

import de.belvarex.lib.math.MathUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormulaParser implements Tokenizer {
    /**
     * Map of {@link FormulaOperator}s by symbol.
     */
    protected Map<String, FormulaOperator> operators = null;
    /**
     * Map of {@link FormulaFunction}s by name.
     */
    protected Map<String, FormulaFunction> functions = null;
    /**
     * Map of constants by name.
     */
    protected Map<String, BigDecimal> constants = null;
    /**
     * The character that separates integers from decimals.
     */
    private char decimalSeparator = '.';

    /**
     * Hinzufügen einer Funktion.
     *
     * @param function Funktion
     */
    public void addFunction(FormulaFunction function) {
        // Only getName() is used as the key; inverses are not registered. Before the first tokenize
        // the maps are built here. An entry with the same name replaces the earlier one.
        if (functions == null) {
            ensureInitialized("");
        }
        functions.put(function.getName(), function);
    }

    /**
     * Hinzufügen eines Operators.
     *
     * @param operator Operator
     */
    public void addOperator(FormulaOperator operator) {
        // Before the first tokenize, the defaults are loaded first, so an added operator with a
        // default's symbol replaces it.
        if (operators == null) {
            ensureInitialized("");
        }
        operators.put(operator.getSymbol(), operator);
    }

    protected void ensureInitialized(String formula) {
        if (operators == null) {
            // The map is assigned before the loop, so each addOperator call sees it non-null and
            // puts directly instead of calling back into this method.
            operators = new HashMap<String, FormulaOperator>();
            for (int i = 0; i < FormulaOperator.OPERATORS.length; i++) {
                addOperator(FormulaOperator.OPERATORS[i]);
            }
        }
        if (functions == null) {
            functions = new HashMap<String, FormulaFunction>();
            for (int i = 0; i < FormulaFunction.FUNCTIONS.length; i++) {
                addFunction(FormulaFunction.FUNCTIONS[i]);
            }
        }
        if (constants == null) {
            // Shares MathUtil's map object, not a copy.
            constants = MathUtil.constants;
        }
    }

    @Override
    public List<Token> tokenize(String formula) {
        ensureInitialized(formula);
        int len = formula.length();
        List<Token> list = new ArrayList<Token>();
        int n = 0;
        while (n < len) {
            char lastChar = formula.charAt(n);
            if (Character.isWhitespace(lastChar)) {
                ++n;
                continue;
            } else if (lastChar == '(') {
                list.add(Token.OPEN_PARENTHESIS);
                ++n;
                continue;
            } else if (lastChar == ')') {
                list.add(Token.CLOSE_PARENTHESIS);
                ++n;
                continue;
            } else if (lastChar == ',') {
                list.add(Token.SEPARATOR);
                ++n;
                continue;
            } else if (!(Character.isDigit(lastChar) || lastChar == decimalSeparator)) {
                // constants first, then functions followed by "(", then operators; the first match wins
                boolean found = false;
                // Holds the matched key; its length is how far n advances, and the empty start
                // lets any non-empty key pass the length test.
                String bestToken = "";
                for (String str : constants.keySet()) {
                    if (formula.startsWith(str, n) && str.length() > bestToken.length()) {
                        found = true;
                        bestToken = str;
                        list.add(Token.ofNumber(constants.get(str)));
                        break;
                    }
                }
                if (!found) {
                    for (String str : functions.keySet()) {
                        String tmp = str + "(";
                        if (formula.startsWith(tmp, n) && tmp.length() > bestToken.length()) {
                            // Stores the name without "(", so n stops at the parenthesis and the
                            // next pass emits OPEN_PARENTHESIS, e.g. "max(1,2)" advances by 3 when
                            // no constant matches there.
                            bestToken = str;
                            found = true;
                            list.add(functions.get(str));
                            break;
                        }

                    }
                }
                if (!found) {
                    for (String str : operators.keySet()) {
                        if (formula.startsWith(str, n) && str.length() > bestToken.length()) {
                            bestToken = str;
                            found = true;
                            list.add(operators.get(str));
                            break;
                        }
                    }
                }
                if (!found) {
                    // Reached when nothing starts at n, such as a letter that begins no constant,
                    // function call or operator.
                    throw new FormulaException(FormulaException.ErrorCode.SomethingIsWrongWithThisFormula);
                }
                n += bestToken.length();
                continue;
            }
            int p = n + 1;
            // A number may start with the separator, so ".5" is read as 0.5.
            boolean isDecimal = lastChar == decimalSeparator ? true : false;
            while (p < len) {
                char ch = formula.charAt(p);
                if (Character.isDigit(ch)) {
                    ++p;
                    continue;
                } else if (ch == decimalSeparator && !isDecimal) {
                    ++p;
                    isDecimal = true;
                    continue;
                } else {
                    break;
                }
            }
            // A lone separator yields ".", which the BigDecimal constructor rejects with
            // NumberFormatException.
            list.add(Token.ofNumber(new BigDecimal(formula.substring(n, p))));
            n = p;
        }
        return list;
    }

}
