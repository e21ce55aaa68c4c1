/*
 * Builds and reads tab-separated key/value info text that begins with a fixed header line. The
 * append method writes lines in the form that parse expects.
 */
package de.belvarex.lib.util;

import java.util.Hashtable;

/**
 * Utility class to process the information text.
 */
public class InfoText {

	public static void append(StringBuffer sbInfoText, String sInfoText, String option){
		if (sbInfoText.length() == 0){
			sbInfoText.append("Math Expert");
		}
		sbInfoText.append(String.format("\n%s\t%s", sInfoText, option));
	}
	
	public static boolean isEmpty(String infoText){
		if (infoText == null){
			return true;
		} else {
			return infoText.length() == 0;
		}
		
	}
	
	public static Hashtable<String, String> parse(String infoText){
		
		Hashtable<String, String> hInfotext = new Hashtable<String, String>();
		
		// Text without the header yields null rather than an empty table. Lines without exactly
		// one tab are dropped, and a repeated key keeps its last value.
		if (!infoText.startsWith("Math Expert")){
			hInfotext = null;
		} else {
			
			// the first line is the header
			String[] lines = infoText.split("\n");
			for (int i = 1; i < lines.length; i++) {
				String[] arr = lines[i].split("\t");
				
				if (arr != null && arr.length == 2){
					
					hInfotext.put(arr[0], arr[1]);
				}
			}
		}
		
		return hInfotext;
		
	}
	
}
