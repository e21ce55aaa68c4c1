/*
 * Punctuation token. The parser tells brackets and commas apart by instance, not by character.
 */
package de.belvarex.lib.formula;

class SymbolToken extends Token {
    
    private final char symbol;
    
    public SymbolToken(char symbol) {
        this.symbol = symbol;
    }
    
    @Override
    public Class<Character> getType() {
        return Character.class;
    }
}
