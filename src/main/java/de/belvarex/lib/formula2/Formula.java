/*
 * Turns textual relations between variables into Equation objects, each solving for one variable,
 * and appends them to the shared equations list in call order. The public add methods split a
 * relation on '=' and on a separator (· for products, + for sums and square sums, only '=' for
 * chains), then call a private isolation method once per position on each side. Generated
 * expressions reference variables as [VAR_name] and get a Condition for each referenced variable,
 * plus extra conditions parsed from a name=type&name=type string. Numeric literals and names in
 * MathUtil.constants are written inline and never become targets. The sign rule of
 * addSquareSumFormula looks up variables, so the InputSpecs should be added first.
 */
package de.belvarex.lib.formula2;

import de.belvarex.lib.formula2.Condition.ConditionType;
import de.belvarex.lib.formula2.Equation.SolveMode;
import de.belvarex.lib.formula2.InputSpec.ValueRule;
import de.belvarex.lib.math.MathUtil;
import de.belvarex.lib.formula.FormulaFunction;
import de.belvarex.lib.util.InfoText;

import java.util.ArrayList;
import java.util.List;

/**
 * Eine physikalische bzw. technische Formel
 * 
 * @see InputSpec
 * @see Equation
 * @see Condition
 * @see FormulaRegistry
 * @see FormulaGroup
 * @see OptionList
 */
public class Formula extends FormulaElement {

	/**
	 * Kurze Beschreibung der physikalischen Formel
	 */
	public String title;


	/**
	 * Beschreibender Text dazu
	 */
	public String description;
	
	/**
	 * Variablen der Formel
	 */
	public List<InputSpec> variables = new ArrayList<InputSpec>();
	
	/**
	 * Gleichungen, mit denen die Variablen berechnet werden können
	 */
	public List<Equation> equations = new ArrayList<Equation>();
	
	/**
	 * Übergeordnete Kategorie/Gruppe
	 */
	public FormulaGroup plot = null;

	/**
	 * Hilfetext zur Formel
	 */
	public String helpDescription;

	/**
	 * Parameter je Zeile
	 */
	public int parameterPerRow;
	
	/**
	 * isHelpOnly requires -1 here, but the field starts at 0, so it must be set to -1 explicitly
	 * for a help-only formula.
	 */
	public int imageId;

	/**
	 * Formelausdruck
	 */
	public String expression;	
	
	/**
	 * Hilfedatei (-1 = nicht gesetzt)
	 */
	public int helpFileId = -1;
	
	/**
	 * True for names found in MathUtil.constants or for strings made only of digits, '.', '-', '('
	 * and ')'; e.g. "3.5" and "(-2)" count, while "2e3" and "a1" do not.
	 */
	private boolean isConstant(String constant) {
		if (constant == null || constant.length() == 0) return false;
		if (MathUtil.constants.get(constant) != null) return true;
		for (int i = 0; i < constant.length(); i++) {
			Character c = constant.charAt(i);
			if (c == '.') continue;
			if (c == '-') continue;
			if (c == '(') continue;
			if (c == ')') continue;
			if (!Character.isDigit(c)) return false;
		}
		return true;
	}
	
	/**
	 * Matches only when the string starts with a registered function name directly followed by
	 * '('; with a registered "sin", "sin(x)" matches but " sin(x)" with a leading space does not.
	 */
	private boolean isFunctionCall(String call) {
		if (call == null || call.length() == 0) return false;
		if (call.indexOf('(') < 0) return false; // no function
		for (int i = 0; i < FormulaFunction.FUNCTIONS.length; i++) {
			if (call.startsWith(FormulaFunction.FUNCTIONS[i].getName() + "(")) return true;
		}
		return false;
	}
	
	/**
	 * A match at index 0 is treated as not found, so a term like "^2" with no base name is
	 * rejected by the caller.
	 */
	private int findSquareExponent(String sp) {
		int at = -1;
		at = sp.indexOf("^2");
		if (at > 0) return at;
		at = sp.indexOf(""+'²');
		if (at > 0) return at;
		return -1;
	}
	
	/**
	 * Solves a square-sum relation for mainVar, which stands at termIdx in vars, with terms as the
	 * other side. For a^2+b^2=c^2 solving for c gives sqrt((sqr([VAR_a])+sqr([VAR_b]))), and
	 * solving for a gives sqrt((sqr([VAR_c])-sqr([VAR_b]))). Other-side squares are added and
	 * same-side squares subtracted.
	 */
	private void addSquareRootIsolations(String mainVar, String[] terms, String[] vars, int termIdx, String label, String description, String helpDescription) {
		if (isConstant(mainVar)) return;
		Equation eq; 
		eq = new Equation();
		eq.label = mainVar;
		eq.description = description;
		eq.helpDescription = helpDescription;						
		eq.mode = SolveMode.calculationRoot;
		StringBuilder gl = new StringBuilder();
		gl.append("(");
		for (int nn = 0; nn < terms.length; nn++) {
			if (nn > 0) {gl.append("+");}
			String notvar = terms[nn];
			if (isConstant(notvar)) {
				gl.append(String.format("sqr(%s)", notvar));
			}else {
				gl.append(String.format("sqr([VAR_%s])", notvar));
				Condition condt = new Condition();
				condt.label = terms[nn];
				condt.type = ConditionType.notEmpty;
				eq.conditions.add(condt);					
			}
		}
		// Counts further occurrences of mainVar on its own side; for a^2+a^2=c^2 solving the first
		// a gives div 1, so the sum is divided by 2 before the root.
		int div = 0;
		for (int nn = 0; nn < vars.length; nn++) {
			if (nn == termIdx) continue; // omit factor k
			if (mainVar.equals(vars[nn])) {
				div++; // BSP:  p = p + const ==> p + p = const ==> 2*p =const (=> (p1+p2)/2 = const) 
			}else {
				gl.append("-");
				String v2 = vars[nn];
				if (isConstant(v2)) {
					gl.append(String.format("sqr(%s)", v2));
				}else {
					gl.append(String.format("sqr([VAR_%s])", v2));
					Condition condt = new Condition();
					condt.label = vars[nn];
					condt.type = ConditionType.notEmpty;
					eq.conditions.add(condt);		
				}
			}		
		}
		gl.append(")");	
		if (div > 0) {
			eq.expression = String.format("sqrt((%s)/%d)", gl.toString(), div + 1);							
		}else {
			eq.expression = String.format("sqrt(%s)", gl.toString());						
		}
		// nicht-positive Variablen erhalten die negative Wurzel
		InputSpec ispec = findVariable(eq.label); 
		// findVariable returns null when no InputSpec has this label, and then the positive root
		// is kept.
		if (ispec != null && ispec.rule == ValueRule.notPositive) eq.expression = String.format("(-1%s(%s))", "\u00b7", eq.expression);
		// Caller conditions are appended after the operand conditions, so both must hold.
		eq.conditions.addAll(parseConditions(label));
		equations.add(eq);
	}
	
	/**
	 * Ermittlung einer Variablen anhand des Labels
	 */
	private InputSpec findVariable(String name) {
		// Exact, case-sensitive label match; null entries are skipped and the first match wins.
		for (int k = 0; k < variables.size(); k++) {			
			InputSpec vartmp = variables.get(k);
			if (vartmp != null) {
				if (vartmp.label.compareTo(name) == 0) {
					return vartmp;
				}
			}
		}		
		return null;
	}
	
	/**
	 * Same scheme as the square-root variant but without squares: for p1+p2=p3, solving p1 gives
	 * ([VAR_p3]-[VAR_p2]) and solving p3 gives ([VAR_p1]+[VAR_p2]). Constants are written inline
	 * without a condition. For p+p=c, each p gives ((([VAR_c]))/2).
	 */
	private void addSumDifferenceIsolations(String mainVar, String[] terms, String[] vars, int termIdx, String label, String description, String helpDescription) {
		if (isConstant(mainVar)) return;
		Equation eq; 
		eq = new Equation();
		eq.label = mainVar;
		eq.description = description;
		eq.helpDescription = helpDescription;						
		StringBuilder gl = new StringBuilder();
		gl.append("(");
		for (int nn = 0; nn < terms.length; nn++) {
			if (nn > 0) {gl.append("+");}
			String notvar = terms[nn];
			if (!isConstant(notvar)) {
				gl.append(String.format("[VAR_%s]", notvar));
				Condition condt = new Condition();
				condt.label = terms[nn];
				condt.type = ConditionType.notEmpty;
				eq.conditions.add(condt);					
			}else {
				gl.append(notvar);
			}
		}
		int div = 0;
		for (int nn = 0; nn < vars.length; nn++) {
			if (nn == termIdx) continue; // omit factor k
			if (mainVar.equals(vars[nn])) {
				div++; // BSP:  p = p + const ==> p + p = const ==> 2*p =const (=> (p1+p2)/2 = const) 
			}else {
				gl.append("-");
				String v2 = vars[nn];
				if (!isConstant(v2)) {
					gl.append(String.format("[VAR_%s]", v2));
					Condition condt = new Condition();
					condt.label = vars[nn];
					condt.type = ConditionType.notEmpty;
					eq.conditions.add(condt);		
				}else {
					gl.append(v2);
				}
			}		
		}
		gl.append(")");	
		if (div > 0) {
			eq.expression = String.format("((%s)/%d)", gl.toString(), div+1);						
		}else {
			eq.expression = gl.toString();									
		}		
		eq.conditions.addAll(parseConditions(label));
		equations.add(eq);		
	}
	
	/**
	 * Used for chains like a=b=c. It adds one equation per other position rather than one combined
	 * equation, so solving a gives a=([VAR_b]) and a=([VAR_c]). Positions that hold the same name
	 * as mainVar are skipped.
	 */
	private void addSumIsolations(String mainVar, String[] terms, int termIdx, String label, String description, String helpDescription) {
		if (isConstant(mainVar)) return;
		Equation eq; 
		for (int nn = 0; nn < terms.length; nn++) {
			if (nn == termIdx) continue;
			String notvar = terms[nn];
			if (mainVar.equals(notvar)) continue;
			eq = new Equation();
			eq.label = mainVar;
			eq.description = description;
			eq.helpDescription = helpDescription;						
			if (isConstant(notvar)) {
				eq.expression = String.format("(%s)", notvar);
			} else {
				Condition condt = new Condition();
				condt.label = terms[nn];
				condt.type = ConditionType.notEmpty;
				eq.conditions.add(condt);
				eq.expression = String.format("([VAR_%s])",terms[nn]);
			}
			eq.conditions.addAll(parseConditions(label));
			equations.add(eq);
		}
		
	}
	
	/**
	 * Solves a product relation for mainVar. Other-side factors multiply and same-side factors
	 * divide: for a·b=c, solving a gives ([VAR_c]/[VAR_b]), and solving c gives ([VAR_a]·[VAR_b]).
	 * Function calls are neither targets nor given conditions, and they are copied as written.
	 */
	private void addProductIsolations(String mainVar, String[] terms, String[] vars, int termIdx, String label, String description, String helpDescription) {
		if (isConstant(mainVar)) return;
		if (isFunctionCall(mainVar)) return;
		Equation eq; 
		eq = new Equation();
		eq.label = mainVar;
		eq.description = description;
		eq.helpDescription = helpDescription;						
		StringBuilder gl = new StringBuilder();
		gl.append("(");
		for (int nn = 0; nn < terms.length; nn++) { // terms -> dividend
			if (nn > 0) {gl.append("\u00b7");}
			String gvar = terms[nn];
			if (isConstant(gvar)) {
				gl.append(gvar);											
			}else if (isFunctionCall(gvar)) {
				gl.append(gvar);						
			}else {
				gl.append(String.format("[VAR_%s]", gvar));	
				Condition condt = new Condition();
				condt.label = terms[nn];
				condt.type = ConditionType.notEmpty;
				eq.conditions.add(condt);
			}
			
		}
		// div counts mainVar's occurrences on its own side, including termIdx, and becomes the
		// root degree. For a·a=c solving the first a, div reaches 2 and the result is
		// (sqrt(([VAR_c]))).
		int div = 1;
		for (int nn = 0; nn < vars.length; nn++) {
			if (nn == termIdx) continue; // omit factor k
			if (mainVar.equals(vars[nn])) {
				div++; // gleicher Faktor mehrfach => Wurzel
			}else {
				gl.append("/");
				String v2 = vars[nn];
				if (isConstant(v2)) {
					gl.append(v2);
				}else if (isFunctionCall(v2)) {
					gl.append(v2);
				}else {
					gl.append(String.format("[VAR_%s]", v2));
					Condition condt = new Condition();
					condt.label = vars[nn];
					// These factors end up in the denominator, so they need a non-zero value, not
					// just a non-empty one.
					condt.type = ConditionType.notZero; // <> 0
					eq.conditions.add(condt);		
				}
			}			
		}
		gl.append(")");	
		if (div == 1) {
			eq.expression = gl.toString();
		}else if (div == 2) {
			// q = sqrt(p·v/(alpha·t))
			eq.expression = String.format("(sqrt(%s))", gl.toString());			
		}else {
			// q = root(p·v/(alpha·t),3)
			eq.expression = String.format("(root(%s, %d))", gl.toString(), div);						
		}
		eq.conditions.addAll(parseConditions(label));
		equations.add(eq);				
	}
	
	/**
	 * "a=notZero&b=higherZero" gives two Conditions. A part without exactly one '=' throws
	 * IllegalArgumentException, and an empty input gives an empty list. Nothing is trimmed, so "a
	 * = zero" yields label "a " and type " zero", which setType turns into notEmpty.
	 */
	private List<Condition> parseConditions(String gcond) {
		String[] condarr;
		List<Condition> gconds = new ArrayList<Condition>();
		if (!InfoText.isEmpty(gcond)) {
			if (gcond.indexOf("&") >= 0) {
				condarr = gcond.split("\\&");				
			}else {
				condarr = new String[] {gcond};
			}
			for (int l = 0; l < condarr.length; l++) {
				String[] parts = condarr[l].split("=");
				if (parts.length != 2) throw new IllegalArgumentException("Invalid condition definition");
				Condition condt = new Condition();
				condt.label = parts[0];
				condt.setType(parts[1]);	
				gconds.add(condt);
			}
		}
		return gconds;
	}
	
	/**
	 * @param label field Equation.label
	 * @param formula Formeltext, Parameter durch Leerzeichen umgeben
	 * @param needsParts Parameter (durch Komma getrennt), die nicht leer sein dürfen
	 * @param nonZero Parameter (durch Komma getrennt), die nicht 0 sein dürfen
	 * @param description field Equation.description
	 * @param helpDescription field Equation.helpDescription
	 */	
	public Equation addEquation(String label, String formula, String needsParts, String nonZero, String description, String helpDescription) {
		// Each listed name must appear in formula with a single space on each side; every such
		// occurrence, spaces included, becomes [VAR_name], e.g. " a + b " with needsParts "a,b"
		// gives "[VAR_a]+[VAR_b]". Because needsParts are replaced first, a name listed in both
		// lists is no longer found during the nonZero pass and throws. The equation is returned so
		// the caller can change it further.
		String[] parts = new String[0];							
		String[] nzVars = new String[0]; 
		if (!InfoText.isEmpty(needsParts)) {
			if (needsParts.indexOf(",") >= 0) {
				parts = needsParts.split(",");
			}else {
				parts = new String[] {needsParts};
			}
		}
		if (!InfoText.isEmpty(nonZero)) {
			if (nonZero.indexOf(",") >= 0) {
				nzVars = nonZero.split(",");
			}else {
				nzVars = new String[] {nonZero};
			}
		}
		Equation eq = new Equation();
		eq.label = label;
		eq.description = description;
		eq.helpDescription = helpDescription;
		for (int i = 0; i < parts.length; i++) {
			String par = parts[i];
			String readable = String.format(" %s ", par);
			String vartxt = String.format("[VAR_%s]",par);
			if (formula.indexOf(readable) < 0) throw new IllegalArgumentException("Invalid formula definition for parameter " + par);
			formula = formula.replace(readable, vartxt);	
			Condition vartmp = new Condition();
			vartmp.label = par;
			vartmp.type = ConditionType.notEmpty; // <>''
			eq.conditions.add(vartmp);
			
		}			
		for (int i = 0; i < nzVars.length; i++) {
			String nzVar = nzVars[i];
			String morereadable = String.format(" %s ", nzVar);
			String vartxt = String.format("[VAR_%s]",nzVar);
			if (formula.indexOf(morereadable) < 0) throw new IllegalArgumentException("Invalid formula definition for parameter " + nzVar);
			formula = formula.replace(morereadable, vartxt);	
			Condition vartmp = new Condition();
			vartmp.label = nzVar;
			vartmp.type = ConditionType.notZero;
			eq.conditions.add(vartmp);						
		}	
		eq.expression = formula;
		equations.add(eq);			
		return eq;		
	}
		
	/**
	 * Gleichung der Produktform (Faktoren durch · getrennt),
	 * die nach jedem Faktor aufgelöst wird
	 *  
	 * @param formula z.B. a·b=c
	 * @param conditions zusätzliche Bedingungen (name=Bedingung, durch &amp; getrennt)
	 * @param description field Equation.description
	 * @param helpDescription field Equation.helpDescription
	 */
	public void addProductFormula(String formula, String conditions, String description, String helpDescription) {
		// The formula must contain exactly one '='. Names are not trimmed, so spaces around '·'
		// become part of the variable names.
		String[] sides = formula.split("=");
		if (sides.length != 2) throw new IllegalArgumentException("Invalid product formula");
		String[] vars; 
		String[] terms;
		if (sides[0].indexOf("\u00b7") >= 0) {
			vars = sides[0].split("\\\u00b7");
		}else {
			vars = new String[] {sides[0]};
		}
		if (sides[1].indexOf("\u00b7") >= 0) {
			terms = sides[1].split("\\\u00b7");
		}else {
			terms = new String[] {sides[1]};
		}
		// Left-side factors are solved against the right side, then right-side factors against the
		// left, so a·b=c gives equations for a, b and c in that order.
		for (int i = 0; i < vars.length; i++) {
			addProductIsolations(vars[i], terms, vars, i, conditions, description, helpDescription);
		}
		for (int i = 0; i < terms.length; i++) {
			addProductIsolations(terms[i], vars, terms, i, conditions, description, helpDescription);
		}

	}
	
	/**
	 * Nur Hilfe, wenn keine Variablen, eine Hilfedatei, kein Ausdruck und imageId == -1
	 */
	public boolean isHelpOnly() {
		// The field default of 0 for imageId makes this false unless imageId was set to -1.
		return this.variables.size() == 0 && this.helpFileId != -1 && InfoText.isEmpty(this.expression) && this.imageId == -1;
	}
	
	/**
	 * Summen-Gleichung (Terme durch + getrennt), die nach jedem Term aufgelöst wird
	 * 
	 * @param formula z.B. p1+p2=p3
	 * @param conditions
	 * @param description
	 * @param helpDescription
	 */
	public void addSumFormula(String formula, String conditions, String description, String helpDescription) {
		// Both sides go through addSumDifferenceIsolations, so p1+p2=p3 yields three equations:
		// p1, p2, then p3.
		String[] sides = formula.split("=");
		if (sides.length != 2) throw new IllegalArgumentException("Invalid product formula");
		String[] vars; 
		String[] terms;
		if (sides[0].indexOf("+") >= 0) {
			vars = sides[0].split("\\+");
		}else {
			vars = new String[] {sides[0]};
		}
		if (sides[1].indexOf("+") >= 0) {
			terms = sides[1].split("\\+");
		}else {
			terms = new String[] {sides[1]};
		}
		for (int i = 0; i < vars.length; i++) {
			addSumDifferenceIsolations(vars[i], terms, vars, i, conditions, description, helpDescription);
		}
		for (int i = 0; i < terms.length; i++) {
			addSumDifferenceIsolations(terms[i], vars, terms, i, conditions, description, helpDescription);
		}
	}
	
	/**
	 * Bsp.: sin([α]) = A1/a 
	 *
	 * @param function sin
	 * @param arguments [α]
	 * @param label target var
	 * @param conditions
	 * @param description
	 * @param helpDescription
	 */
	public void addFunctionFormula(String function, String arguments, String label, String conditions, String description, String helpDescription) {
		// Example: function "sin", arguments "x", label "y" gives y = sin(([VAR_x])) with x
		// notEmpty. When sin has an inverse registered, it also adds x = <inverse>([VAR_y]).
		// Several comma-separated arguments produce one forward equation and no inverse.
		String[] items;
		if (arguments.indexOf(",") >= 0) {
			items = arguments.split(",");
		}else {
			items = new String[] {arguments};
		}
		for (int i = 0; i < FormulaFunction.FUNCTIONS.length; i++) { 
			final FormulaFunction gfunc = FormulaFunction.FUNCTIONS[i];
			// Only the first function with this exact name is used; an unknown name adds no
			// equation and raises no error.
			if (gfunc.getName().compareTo(function) != 0) continue;
			Equation eq; 
			eq = new Equation();
			eq.label = label;
			eq.description = description;
			eq.helpDescription = helpDescription;
			eq.setMode(gfunc.getSolveMode());
			String expr = String.format("%s(", function);
			for (int k = 0; k < items.length; k++) {
				if (k > 0) {expr += ",";}
				Condition condt = new Condition();
				condt.label = items[k];
				condt.type = ConditionType.notEmpty;
				eq.conditions.add(condt);
				expr += String.format("([VAR_%s])",items[k]);
			}
			expr += ")";	
			eq.expression = expr;
			eq.conditions.addAll(parseConditions(conditions));
			equations.add(eq);
			// The inverse uses the whole arguments string as its target, which is valid only
			// because it holds a single name here. It computes inverse([VAR_label]) with the same
			// mode as the forward equation.
			if (!InfoText.isEmpty(gfunc.getInverse()) && items.length == 1) { // Umkehrfunktion bei einem Argument
				Equation liseq; 
				liseq = new Equation();
				liseq.label = arguments; // source var
				liseq.description = description;
				liseq.helpDescription = helpDescription;	
				liseq.setMode(gfunc.getSolveMode());
				liseq.expression = String.format("%s([VAR_%s])", gfunc.getInverse(), label); // target var inverse Function
				Condition condt = new Condition();
				condt.label = label;
				condt.type = ConditionType.notEmpty;
				liseq.conditions.add(condt);
				liseq.conditions.addAll(parseConditions(conditions));
				equations.add(liseq);
			}
			break;
		}				
	}
	
	/**
	 * Quadratsummen-Gleichung
	 * 
	 * @param formula: B1^2 + B2^2 = B3^2
	 * @param conditions
	 * @param description field Equation.description
	 * @param helpDescription field Equation.helpDescription
	 */
	public void addSquareSumFormula(String formula, String conditions, String description, String helpDescription) {
		// Each summand needs ^2 or ² after a non-empty base, otherwise an exception is thrown. The
		// base before the exponent is cut and trimmed in place, so " b^2" becomes "b" before the
		// isolations run. "a^2+b^2=c^2" yields equations for a, b and c.
		String[] sides = formula.split("=");
		if (sides.length != 2) throw new IllegalArgumentException("Invalid square sum formula");
		String[] vars; 
		String[] terms;
		if (sides[0].indexOf("+") >= 0) {
			vars = sides[0].split("\\+");
		}else {
			vars = new String[] {sides[0]};
		}
		if (sides[1].indexOf("+") >= 0) {
			terms = sides[1].split("\\+");
		}else {
			terms = new String[] {sides[1]};
		}
		for (int i = 0; i < vars.length; i++) {
			int exp = findSquareExponent(vars[i]);
			if (exp > 0) {
				vars[i] = vars[i].substring(0,exp).trim();
			}else {
				throw new IllegalArgumentException("Invalid square sum formula (missing ^2 or ²)");
			}
		}
		for (int i = 0; i < terms.length; i++) {
			int exp = findSquareExponent(terms[i]);
			if (exp > 0) {
				terms[i] = terms[i].substring(0,exp).trim();
			}else {
				throw new IllegalArgumentException("Invalid square sum formula (missing ^2 or ²)");
			}
		}
		for (int i = 0; i < vars.length; i++) {
			addSquareRootIsolations(vars[i], terms, vars, i, conditions, description, helpDescription);
		}
		for (int i = 0; i < terms.length; i++) {
			addSquareRootIsolations(terms[i], vars, terms, i, conditions, description, helpDescription);
		}
	}
	
	/**
	 * Split-Formel a=b=c
	 * 
	 * @param formula
	 * @param condition 
	 * @param description
	 * @param helpDescription
	 */
	public void addSplitFormula(String formula, String condition, String description, String helpDescription) {
		// No count check: "a=b=c" gives three items, each solved against the other two, so up to
		// six equations are added. A formula without '=' gives one item and no equations.
		String[] vars; 
		vars = formula.split("=");
		for (int i = 0; i < vars.length; i++) {
			addSumIsolations(vars[i], vars, i, condition, description, helpDescription);
		}	
	}
}
