package de.belvarex.lib.formula;

import java.util.List;

/**
 * Parentheses and commas must come back as the shared Token constants, because the parser compares
 * them with ==.
 */
public interface Tokenizer {
	
	/**
	 * 
	 * @param formula Eingabe Formel aufgeteilt in Tokens
	 * @return Eine Liste von Token
	 */
	List<Token> tokenize(String formula);
	
}
