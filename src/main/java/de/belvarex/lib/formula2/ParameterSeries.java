/*
 * Holds a named series over one variable that steps from start by increment, plus the computed
 * results stored by position. valueAt produces the input for a position, and setValue records the
 * matching result. getMinimum and getMaximum then scan those results.
 */
package de.belvarex.lib.formula2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ParameterSeries extends FormulaElement {

	private BigDecimal end;
	private BigDecimal increment;
	
	/**
	 * Example: start 1, increment 0.5, index 4 gives 1 + 0.5·4 = 3.0; index 0 gives start.
	 */
	public BigDecimal valueAt(int index) {
		return start.add(increment.multiply(BigDecimal.valueOf(index)));
	}

	private BigDecimal start;

	private String variable = null;
	private String name = null;
	private String expression = null;
 
	private List<BigDecimal> values = new ArrayList<BigDecimal>();

	public ParameterSeries(String name, String expression, String variable, BigDecimal start, BigDecimal end, BigDecimal increment) {
		super();
		this.name = name;
		this.expression = expression;
		this.label = name;
		this.variable = variable;
		this.start = start;
		this.end = end;
		this.increment = increment;		
	}

	public BigDecimal getIncrement() {
		return increment;
	}

	/**
	 * Appends when posIndex equals the current size and overwrites otherwise, so results must
	 * first be stored in order 0, 1, 2, …; a gap makes List.set throw IndexOutOfBoundsException.
	 */
	public void setValue(int posIndex, BigDecimal value) {
		if (values.size() == posIndex) {
			values.add(value);
		}else {
			values.set(posIndex, value);			
		}		
	}
	
	/**
	 * @return Variable
	 */
	public String getVariable() {
		return variable;
	}

	public BigDecimal getValue(int posIndex) {
		return values.get(posIndex);
	}
	
	/**
	 * @return Rechenausdruck
	 */
	public String getExpression() {
		return expression;
	}

	/**
	 * Null entries are skipped; if no value is stored, or all are null, the result is null.
	 * getMaximum follows the same rule.
	 */
	public BigDecimal getMinimum() {
		BigDecimal v = null;
		BigDecimal vmin = null;
		for(int i = 0; i < values.size(); i++) {
			v = values.get(i);
			if (v == null) continue;
			if (vmin == null) {
				vmin = v;
			}else if (v.compareTo(vmin) < 0) {
				vmin = v;
			}
		}
		return vmin;
	}

	public BigDecimal getMaximum() {
		BigDecimal v = null;
		BigDecimal vmax = null;
		for(int i = 0; i < values.size(); i++) {
			v = values.get(i);
			if (v == null) continue;
			if (vmax == null) {
				vmax = v;
			}else if (v.compareTo(vmax) > 0) {
				vmax = v;				
			}
		}
		return vmax;
	}
	
		
}
