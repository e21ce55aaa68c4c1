/*
 * Evaluates a formula string to a BigDecimal by reducing a mutable token list in place. evaluate
 * rejects misplaced brackets and commas, then calls reduceParentheses from index 0 until one token
 * remains. reduceParentheses walks one bracket level, recursing into nested ones, and hands each
 * comma- or bracket-delimited argument to applyOperators, which collapses it to one token. A
 * bracketed comma list becomes one multi-value token that a preceding function takes as its
 * arguments.
 */
package de.belvarex.lib.formula;

import static de.belvarex.lib.formula.Token.CLOSE_PARENTHESIS;
import static de.belvarex.lib.formula.Token.OPEN_PARENTHESIS;
import static de.belvarex.lib.formula.Token.SEPARATOR;
import static de.belvarex.lib.formula.Token.ofNumber;
import static de.belvarex.lib.formula.Token.ofNumbers;
import static java.lang.Math.max;

import java.math.BigDecimal;
import java.util.List;

public class FormulaParser2 {

    /**
     * The returned list must allow add, remove and set, and brackets and commas must be the shared
     * Token constants, since they are matched with ==.
     */
    private final Tokenizer tokenizer;

    public FormulaParser2() {
        this.tokenizer = new FormulaParser();
    }

    public FormulaParser2(Tokenizer tokenizer) {
        this.tokenizer = tokenizer;
    }


    /**
     * j marks where the current argument starts and i counts its tokens. Each finished argument is
     * collapsed to one token, so at the end the arguments sit at startIndex to j - 1, and several
     * of them are merged into one NumbersToken.
     */
    private void reduceParentheses(List<Token> tokens, int startIndex) {
        int i = 0;
        int j = startIndex;
        boolean finished = false;

        // Remove open parenthesis
        if (tokens.get(startIndex) == OPEN_PARENTHESIS) {
            tokens.remove(startIndex);
        }

        // A precedence-1 operator with nothing to its left gets a zero operand, so - 3 is read as
        // 0 - 3.
        if (tokens.get(startIndex).getType() == FormulaOperator.class && ((FormulaOperator) tokens.get(startIndex)).getPrecedence() == 1) {
            tokens.add(startIndex, ofNumber(BigDecimal.ZERO));
        }

        while (j + i < tokens.size()) {
            Token token = tokens.get(j + i);
            if (token == OPEN_PARENTHESIS) {
                // The nested level collapses to one token at this same position. i is not
                // advanced, so the next iteration counts that token in the current argument.
                reduceParentheses(tokens, j + i);
            } else if (token == CLOSE_PARENTHESIS || token == SEPARATOR) {
                if (i == 0) {
                    throw new FormulaException(FormulaException.ErrorCode.MissingExpression);
                }
                applyOperators(tokens, j, i);
                // The argument is now one token at j, so the delimiter sits at j + 1.
                tokens.remove(j + 1);
                j++;
                if (token == CLOSE_PARENTHESIS) {
                    i = 0;
                    finished = true;
                    break;
                } else {
                    i = 0;
                    // The next argument gets a zero operand for its leading sign as well.
                    if (tokens.get(j).getType() == FormulaOperator.class && ((FormulaOperator) tokens.get(j)).getPrecedence() == 1) {
                        tokens.add(j, ofNumber(BigDecimal.ZERO));
                    }
                }
            } else {
                i++;
            }
        }

        // Reached when no closing bracket ends the level. For (1+2)*3 the first call removes the
        // brackets and stops, leaving 3 * 3, and evaluate's next call takes this branch to get 9.
        if (!finished && j + i == tokens.size()) {
            applyOperators(tokens, j, i);
            j++;
        }

        // Shrink tokens
        if (startIndex + 1 != j) {
            BigDecimal[] numbers = new BigDecimal[j - startIndex];
            for (int index = j - 1; index >= startIndex; index--) {
                numbers[index - startIndex] = tokens.remove(index).getValue();
                j--;
            }
            tokens.add(startIndex, ofNumbers(numbers));
        }

    }

    /**
     * Functions go first, scanned right to left, so in f g 2 the function g takes 2 before f takes
     * g's result. A function applies only at the range start or where no value stands to its left,
     * and it consumes the next number or number list.
     */
    private void applyOperators(List<Token> tokens, int startIndex, int size) {
        for (int j = startIndex + size - 2; j >= startIndex; j--) {
            // Function token at this position, if any
            final FormulaFunction function = (tokens.get(j).getType() == FormulaFunction.class) ? tokens.get(j).getFunction() : null;
            if (function != null && (j == startIndex || (tokens.get(j - 1).getType() != BigDecimal.class && tokens.get(j - 1).getType() != BigDecimal[].class))) {
                BigDecimal[] numbers;
                Token next = tokens.get(j + 1);
                if (next.getType() == BigDecimal.class || next.getType() == BigDecimal[].class) {
                    numbers = next.getValues();
                } else {
                    throw new FormulaException(FormulaException.ErrorCode.MissingArgumentsForFunction, function.getName() + "()");
                }
                if (!function.acceptsArgCount(numbers.length)) {
                    throw new FormulaException(FormulaException.ErrorCode.WrongNumberOfArgumentsForFunction, function.getName() + "()");
                }
                tokens.remove(j + 1);
                tokens.set(j, ofNumber(function.apply(numbers)));
                size--;
            }
        }

        // Evaluate operations
        while (size > 1) {
            // Get max precedence from operators inside the token range
            int maxPrecedence = Integer.MIN_VALUE;
            for (int j = startIndex; j < startIndex + size; j++) {
                maxPrecedence = (tokens.get(j).getType() == FormulaOperator.class) ? max(maxPrecedence, tokens.get(j).getOperator().getPrecedence()) : maxPrecedence;
            }

            // n is the range size as this pass shrinks it. Each pass applies, left to right, every
            // operator of the top precedence present, so 8 - 3 - 2 becomes 5 - 2, then 3.
            int n = size;

            // Apply operators
            for (int j = startIndex + 1; j < startIndex + n - 1; j++) {
                if (tokens.get(j).getType() == FormulaOperator.class && tokens.get(j).getOperator().getPrecedence() == maxPrecedence) {
                    FormulaOperator operation = tokens.get(j).getOperator();
                    Token o1 = tokens.get(j - 1);
                    Token o2 = tokens.get(j + 1);

                    if (o1.getType() != BigDecimal.class) {
                        throw new FormulaException(FormulaException.ErrorCode.OperationNotBetweenNumbers);
                    } else if (o2.getType() != BigDecimal.class) {
                        // A precedence-1 operator right after another operator, as in 2 * - 3, is
                        // folded with zero first, giving 2 * -3.
                        if (o2.getType() == FormulaOperator.class && o2.getOperator().getPrecedence() == 1 && j + 2 < startIndex + n && tokens.get(j + 2).getType() == BigDecimal.class) {
                            tokens.remove(j + 1);
                            o2 = ofNumber(o2.getOperator().apply(BigDecimal.ZERO, tokens.get(j + 1).getValue()));
                            tokens.set(j + 1, o2);
                            n--;
                        } else {
                            throw new FormulaException(FormulaException.ErrorCode.OperationNotBetweenNumbers);
                        }
                    }
                    // Replace all three tokens with its value
                    tokens.set(j, ofNumber(operation.apply(o1.getValue(), o2.getValue())));
                    tokens.remove(j + 1);
                    tokens.remove(j - 1);
                    j--;
                    n -= 2;
                }
            }

            // If we didn't change the token range then we throw an exception
            if (size == n) {
                // Also thrown when the range holds no operator, e.g. 2 3, since maxPrecedence then
                // stays Integer.MIN_VALUE.
                throw new FormulaException(FormulaException.ErrorCode.FormulaCanNotBeResolved);
            }

            size = n;
        }
    }

    public BigDecimal evaluate(String formula) {
        List<Token> tokens = tokenizer.tokenize(formula);
        int parentheses = 0;
        for (Token token : tokens) {
            // Count open and close parentheses
            if (token == OPEN_PARENTHESIS) {
                parentheses++;
            } else if (token == CLOSE_PARENTHESIS) {
                parentheses--;
            }

            if (parentheses < 0) {
                throw new FormulaException(FormulaException.ErrorCode.ClosingParenthesisWithoutOpeningParentheses);
            } else if (token == SEPARATOR && parentheses == 0) {
                throw new FormulaException(FormulaException.ErrorCode.CommaOutsideOfParentheses);
            }
        }

        if (parentheses > 0) {
            throw new FormulaException(FormulaException.ErrorCode.ClosingParenthesesIsMissing);
        } else if (parentheses < 0) {
            throw new FormulaException(FormulaException.ErrorCode.TooManyClosingParentheses);
        }

        // When there are more than one token left we should keep resolving
        // parts since we have multiple operations to execute
        while (tokens.size() > 1) {
            reduceParentheses(tokens, 0);
        }

        // Check final token
        if (!tokens.isEmpty() && tokens.get(0).getType() == BigDecimal.class) {
            return tokens.get(0).getValue();
        } else {
            throw new FormulaException(FormulaException.ErrorCode.UnknownErrorInFormula);
        }
    }


}
