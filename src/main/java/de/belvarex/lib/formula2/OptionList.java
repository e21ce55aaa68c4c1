package de.belvarex.lib.formula2;

import java.util.ArrayList;
import java.util.List;

public class OptionList extends FormulaElement {

	public List<Formula> items = new ArrayList<Formula>();
	public int selectedIndex;
	
	public OptionList() {
		// -1 means nothing is selected, and items starts empty.
		selectedIndex = -1;
	}

}
