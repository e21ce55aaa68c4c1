/*
 * Custom view that draws a CurvePlot and forwards touches to it. Each onDraw resizes the plot to
 * the view's bounds and paints in a fixed order: white plot area, grey grid, black axes, visible
 * series, background-coloured top and bottom strips, labels, and last the cursor lines and label.
 * Touches move the cursor, a finger lift also toggles the series at that point, and every touch
 * triggers a redraw.
 */
package de.belvarex.lib.android.mathExpert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import de.belvarex.lib.android.mathExpert.R;
import de.belvarex.lib.android.mathExpert.util.UiUtils;
import de.belvarex.lib.formula2.LegendEntry;
import de.belvarex.lib.formula2.TextElement;
import de.belvarex.lib.solver.CurvePlot;

public class PlotView extends View implements View.OnTouchListener {

	private Paint     paint = new Paint();
	private CurvePlot plotFormula = null;
	/**
	 * Defaults used until setPlotFormulaObj derives the widths from the plot's unit.
	 */
	private int selectedStrokeWidth = 2;
	private int axisStrokeWidth = 1;
	private int curveStrokeWidth = 1;

	public PlotView(Context context) {
		super(context);
		this.setOnTouchListener(this);
	}

	@Override 
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(getResources().getColor(R.color.background_color));
		if (plotFormula != null) {
			// Layout neu berechnen
			plotFormula.resize(getWidth(), getHeight(), paint.getTextSize());

			// Plot-Bereich
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(0);
			canvas.drawRect(UiUtils.toRect(plotFormula.getPlotArea()), paint);
			// Gitter
			paint.setColor(Color.LTGRAY);
			paint.setStrokeWidth(axisStrokeWidth);
			canvas.drawLines(plotFormula.getGridLines(), paint);
			// Achsen
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(curveStrokeWidth);
			canvas.drawLines(plotFormula.getAxisLines(), paint);
			// Kurven
			for (int i = 0; i < plotFormula.getSeries().length; i++) {
				LegendEntry le = plotFormula.getSeries()[i]; 
				if (le.visible) {
					paint.setColor(UiUtils.toColor(le.color));
					paint.setStrokeWidth(selectedStrokeWidth);
					canvas.drawLines(le.points, paint);
				}
			}
			// Plot-Bereiche oben und unten
			paint.setColor(getResources().getColor(R.color.background_color));
			// Painted after the curves, so any curve segments lying in the strips above or below
			// the plot area are covered.
			canvas.drawRect(UiUtils.toRect(plotFormula.getTopArea()), paint);
			canvas.drawRect(UiUtils.toRect(plotFormula.getBottomArea()), paint);
			// Text
			for (int i = 0; i < plotFormula.getLabels().length; i++) {
				TextElement label = plotFormula.getLabels()[i];
				// setTextScaleX scales glyph width only, so label.size acts as a horizontal factor
				// here, not as a text size.
				paint.setTextScaleX(label.size);
				paint.setTextAlign(UiUtils.toAlign(label.alignment));
				paint.setColor(UiUtils.toColor(label.color));
				canvas.drawText(label.text, label.positionX, label.positionY, paint);
			}
			// Cursor
			TextElement cursorLabel = plotFormula.getCursorLabel();
			if (cursorLabel != null) {
				paint.setColor(Color.DKGRAY);
				paint.setStrokeWidth(axisStrokeWidth);
				canvas.drawLines(plotFormula.getCursorLines(), paint);
				paint.setColor(UiUtils.toColor(cursorLabel.color));
				paint.setTextScaleX(cursorLabel.size);
				paint.setTextAlign(UiUtils.toAlign(cursorLabel.alignment));
				// Offset 2 pixels right and up so the text sits beside the cursor lines rather
				// than on them.
				canvas.drawText(cursorLabel.text, cursorLabel.positionX + 2, cursorLabel.positionY - 2, paint);
			}
		}
	}

	// automatisch vom Event OnTouchListener
	@Override 
	public boolean onTouch(View view, MotionEvent event) {
		try {
			if (plotFormula != null) {
				// Only ACTION_UP toggles a series; down and move events just move the cursor, so a
				// tap toggles once.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					plotFormula.toggleSeriesAt(event.getX(), event.getY());
				}
				plotFormula.updateCursor(event.getX(), event.getY());
				if (event.getAction() == MotionEvent.ACTION_UP) {
					view.performClick();
				}
			}
		} catch (Exception e) {
			// The error is shown, yet the view is still invalidated and the touch is consumed
			// either way.
			UiUtils.showException(getContext(), e);
		}
		// call onDraw()
		invalidate();
		return true;
	}

	@Override public boolean performClick() {
		super.performClick();
		return true;
	}

	/**
	 * Zuweisen und Strichbreiten aus der Schriftgroesse berechnen ...
	 * 
	 * @param plotFormula Formel
	 */
	public void setPlotFormulaObj(CurvePlot plotFormula) {
		this.plotFormula = plotFormula;
		if (plotFormula != null) {
			float unit = plotFormula.getUnit();
			paint.setTextSize(unit);
			// Example: unit 30 gives axis 30/12 = 2 after truncation, curve 4 and selected 8; any
			// unit below 12 gives axis 1, curve 2, selected 4. Axes are drawn with
			// curveStrokeWidth and the grid with axisStrokeWidth.
			int div = 12;
			axisStrokeWidth = (int) (unit / div);   if (axisStrokeWidth < 1) { axisStrokeWidth = 1; }
			curveStrokeWidth = axisStrokeWidth * 2; if (curveStrokeWidth < 1) { curveStrokeWidth = 1; } 
			selectedStrokeWidth = axisStrokeWidth * 4; if (selectedStrokeWidth < 1) { selectedStrokeWidth = 1; } 
		}
	}
}
