/*
 * A text label placed at a position, with alignment and size set by the constructor and a color
 * that starts as BLACK.
 */
package de.belvarex.lib.formula2;

public class TextElement {

	public enum TextAlignment {
		LEFT, CENTER, RIGHT
	}

	public LegendEntry.ColorName color = LegendEntry.ColorName.BLACK;
	public float positionX;
	public float positionY;
	public TextAlignment alignment;
	public String text;
	public float size;

	public TextElement(float positionX, float positionY, String text, TextAlignment alignment,
			float size) {
		this.positionX = positionX;
		this.positionY = positionY;
		this.alignment = alignment;
		this.text = text;
		this.size = size;
	}

}
