package de.belvarex.lib.formula;

/**
 * Error Exception.
 */
public class FormulaException extends IllegalArgumentException {
    /**
     * Error description String.
     */
    public String message = "";
    /**
     * Error code.
     */
    public ErrorCode errorCode;

    /**
     * Constructor for FormulaException.
     *
     * @param errorCode ErrorCode
     */
    public FormulaException(ErrorCode errorCode) {
        // Unchecked, since it extends IllegalArgumentException. super() sets no message, so
        // getMessage() returns null. Detail text lives in the public message field, which stays
        // empty unless the two-argument constructor is used.
        super();
        this.errorCode = errorCode;
    }

    /**
     * Constructor for FormulaException.
     *
     * @param errorCode   ErrorCode
     * @param formulaName detail text
     */
    public FormulaException(ErrorCode errorCode, String formulaName) {
        super();
        this.errorCode = errorCode;
        // formulaName becomes the detail text held in message.
        this.message = formulaName;
    }

    /**
     * Error codes for Exception.
     */
    public enum ErrorCode {
        /**
         * Missing expression.
         */
        MissingExpression,
        /**
         * Closing parenthesis without opening parentheses.
         */
        ClosingParenthesisWithoutOpeningParentheses,
        /**
         * Comma outside of parentheses.
         */
        CommaOutsideOfParentheses,
        /**
         * Closing parentheses is missing.
         */
        ClosingParenthesesIsMissing,
        /**
         * Too many closing parentheses.
         */
        TooManyClosingParentheses,
        /**
         * Unknown error in formula.
         */
        UnknownErrorInFormula,
        /**
         * Missing arguments for function.
         */
        MissingArgumentsForFunction,
        /**
         * Wrong number of arguments for function.
         */
        WrongNumberOfArgumentsForFunction,
        /**
         * Operation not between numbers.
         */
        OperationNotBetweenNumbers,
        /**
         * Formula can't be resolved.
         */
        FormulaCanNotBeResolved,
        /**
         * Something is wrong with this formula.
         */
        SomethingIsWrongWithThisFormula,
        /**
         * Formula error.
         */
        ErrFormula,
        /**
         * ErrExistingCalculatedParam
         */
        ErrExistingCalculatedParam
    }

}
