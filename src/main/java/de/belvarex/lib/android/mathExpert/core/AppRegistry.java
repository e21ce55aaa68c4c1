/*
 * Holds a single shared CatalogParser behind the EntryLoader type, created eagerly with the class,
 * so every caller of getInstance gets the same loader.
 */
package de.belvarex.lib.android.mathExpert.core;

import de.belvarex.lib.android.mathExpert.parser.CatalogParser;
import de.belvarex.lib.android.mathExpert.util.EntryLoader;

/**
 * Holds the app's catalogue loader, so every screen reads the same parsed catalogue.
 */
public class AppRegistry {

	private static final AppRegistry instance = new AppRegistry();

	private final EntryLoader entryLoader = new CatalogParser();

	public static AppRegistry getInstance() {
		return instance;
	}

	public EntryLoader getEntryLoader() {
		return entryLoader;
	}
}
