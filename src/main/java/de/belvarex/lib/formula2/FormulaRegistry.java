package de.belvarex.lib.formula2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Registrierung aller Formeln
 * 
 * @see Category
 * @see OptionList
 * @see Formula
 * @see Equation
 * @see Condition
 */
public class FormulaRegistry {

	public List<Category> categories = null;	
	private Hashtable<String,FormulaElement> index = null;
	public List<String> favorites = new ArrayList<String>(); // used in SubCategory 99

	/**
	 * Builds the id lookup once, on first use. Ids must be non-empty and unique across categories,
	 * option lists and formulas together. Returns false while categories is null, so a later call
	 * tries again.
	 */
	private boolean buildIndex() {
		if (index != null) return true;
		if (categories == null) return false;
		
		index = new Hashtable<String,FormulaElement>();
		try {			
			for (int i = 0; i < categories.size(); i++) {
				Category c = categories.get(i);
				if (c.id == null || c.id.length() == 0) throw new IllegalArgumentException(String.format("Ungültige Formeldefinition (CategoryId=null)"));
				if (index.containsKey(c.id)) throw new IllegalArgumentException(String.format("Ungültige Formeldefinition (id=%s nicht eindeutig)",c.id));
				index.put(c.id, c);
				for (int j = 0; j < c.subCategories.size(); j++) {
					OptionList cl = c.subCategories.get(j);
					if (cl.id == null || cl.id.length() == 0) throw new IllegalArgumentException(String.format("Ungültige Formeldefinition (SubCategoryId=null)"));
					if (index.containsKey(cl.id)) throw new IllegalArgumentException(String.format("Ungültige Formeldefinition (id=%s nicht eindeutig)",cl.id));
					index.put(cl.id, cl);
					for (int k = 0; k < cl.items.size(); k++) {
						Formula f = cl.items.get(k);
						if (f.id == null || f.id.length() == 0) throw new IllegalArgumentException(String.format("Ungültige Formeldefinition (FormelId=null)"));
						if (index.containsKey(f.id)) throw new IllegalArgumentException(String.format("Ungültige Formeldefinition (id=%s nicht eindeutig)",f.id));
						index.put(f.id, f);
					}
				}				
			}
		} catch (IllegalArgumentException e) {
			// Drops the partial index so the next call rebuilds it and reports the same error,
			// rather than serving half the entries.
			index = null;
			throw e;
		}		
		return true;
	}
	
	/**
	 * Ermittlung einer Kategorie anhand der eindeutigen ID
	 *  
	 * @see FormulaElement#id
	 */
	public Category getCategory(String id) {
		// Unknown ids give null. The id must belong to a category, otherwise the cast fails.
		return buildIndex() ? (Category)index.get(id) : null; 
	}
	
	/**
	 * Suche einer Formel anhand des Labels (enthält?)
	 * 
	 * @see FormulaElement#label
	 */
	public List<Formula> searchFormulas(String query, Locale locale) {
		List<Formula> result = new ArrayList<Formula>();
		if (buildIndex()) {
			if (locale == null) locale = Locale.getDefault();
			Collection<FormulaElement> values = index.values();
			for(FormulaElement def : values) {
				// Case-insensitive substring match in the given locale. The results follow
				// Hashtable order, not registry order.
				if ((def instanceof Formula) && def.label.toLowerCase(locale).contains(query.toLowerCase(locale))) {
					Formula fa = (Formula)def;
					result.add(fa);
				}
			}	 
		}
		return result; 		
	}	
	
	/**
	 * Ermittlung einer Option List (id="99" liefert eine Liste der Formeln aus favorites)
	 * @see FormulaElement#id
	 */
	public OptionList getSubCategory(String id) {
		if (!buildIndex()) return null;
		// Id 99 is built on every call. A category with id 99 must exist for its label. Formulas
		// are listed in favorites order, and an unknown id adds a null item.
		if ("99".compareTo(id) == 0) {
			OptionList oc = new OptionList();
			oc.label = getCategory("99").label;
			for (int i = 0; i < favorites.size(); i++) {
				oc.items.add(getFormula(favorites.get(i)));				
			}
			return oc;
		}else {
			return (OptionList)index.get(id); 
		}
	}
	
	/**
	 * Ermittlung einer Formel anhand der eindeutigen id
	 * 
	 * @see FormulaElement#id
	 */
	public Formula getFormula(String id) {
		return buildIndex() ? (Formula)index.get(id) : null; 
	}

}
