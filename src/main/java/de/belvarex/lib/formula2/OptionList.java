package de.belvarex.lib.formula2;

import java.util.ArrayList;
import java.util.List;

public class OptionList extends FormulaElement {

	public List<Formula> items = new ArrayList<Formula>();
	public int helpFileId;
	
	public OptionList() {
		// -1 means there is no help file, and items starts empty.
		helpFileId = -1;
	}

}
