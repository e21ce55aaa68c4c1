/*
 * Static helpers shared by the app's screens. They cover typed Bundle and Intent accessors keyed
 * by enum constant names, conversions from formula2 drawing types to Android graphics types,
 * screen-size and text-width measurement, image scaling, raw resource reading, and error and info
 * dialogs. showException chooses the message text, using getErrorMessage for a FormulaException,
 * then passes it to showErrorDialog, which logs it under one shared tag before showing an alert.
 * The put methods on Intent pair with the get methods on Bundle, because both use key.name() as
 * the extra name.
 */
package de.belvarex.lib.android.mathExpert.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import de.belvarex.lib.android.mathExpert.R;
import de.belvarex.lib.formula2.LegendEntry;
import de.belvarex.lib.formula2.Rect2;
import de.belvarex.lib.formula2.TextElement;
import de.belvarex.lib.math.CodedException;
import de.belvarex.lib.formula.FormulaException;
import de.belvarex.lib.util.InfoText;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class UiUtils {

	/**
	 * Constant names double as Bundle and Intent extra keys through name(), so renaming a constant
	 * breaks the pairing between a put method and its get method.
	 */
	public enum BooleanKey {
		autoScaleY,
		ackLicence
	}

	public enum PlotKey {
		xMin,
		xMax,
		yMin,
		yMax,
		autoScaleY
	}

	public enum RawKey {
		rawHtmlFileId,
		ptCount
	}

	public enum ArgumentKey {
		activityTitle,
		varName,
		categoryId,
		subCategoryId,
		formulaId
	}

	public enum FormulaListKey {
		formulaNameList,
		formulaCalcList,
		formulaDisplayList
	}

	private static String logTag = "MathExpertLibrary";

	/**
	 * Each getter looks up key.name(). The boolean, float and int getters return the given default
	 * when the key is absent, while getString and getStringArrayList return null.
	 */
	public static boolean getBoolean(final Bundle b, final BooleanKey key, final boolean defaultValue) {
		return b.getBoolean(key.name(), defaultValue);
	}

	public static float getFloat(final Bundle b, final PlotKey key, final float defaultValue) {
		return b.getFloat(key.name(), defaultValue);
	}

	public static int getInt(final Bundle b, final RawKey key, final int defaultValue) {
		return b.getInt(key.name(), defaultValue);
	}

	public static String getString(final Bundle b, final ArgumentKey key) {
		return b.getString(key.name());
	}

	public static ArrayList<String> getStringArrayList(final Bundle b, final FormulaListKey key) {
		return b.getStringArrayList(key.name());
	}

	public static int measureTextWidth(final Paint p, final String text) {
		// A null Paint or null text yields width 0.
		if (p != null && text != null) {
			float[] widths = new float[text.length()];
			p.getTextWidths(text, widths);
			float textWidth = 0;
			for (int i = 0; i < widths.length; i++)
				textWidth += widths[i];
			// Adding .5f before rounding pushes the summed width up: 10.2 becomes 11, and an exact
			// 10.0 also becomes 11.
			return Math.round(.5f + textWidth);
		} else
			return 0;
	}

	public static int getScreenHeight(final Activity activity) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics.heightPixels;
	}

	public static int getScreenWidth(final Activity activity) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics.widthPixels;
	}

	public static int getScreenWidthUnits(final Activity activity) {
		// Integer division counts whole hundreds of pixels, so a 1080-pixel-wide screen yields 10
		// units.
		return (getScreenWidth(activity) / 100);
	}

	public static int toColor(final LegendEntry.ColorName c) {
		// RED is the starting value, so RED itself and any constant without a case below map to
		// Color.RED.
		int retVal = Color.RED;

		switch (c) {
		case GREEN:
			retVal = Color.GREEN;
			break;
		case BLUE:
			retVal = Color.BLUE;
			break;
		case CYAN:
			retVal = Color.CYAN;
			break;
		case MAGENTA:
			retVal = Color.MAGENTA;
			break;
		case BLACK:
			retVal = Color.BLACK;

		}

		return retVal;
	}

	public static Paint.Align toAlign(final TextElement.TextAlignment a) {
		// LEFT is the fallback for any constant without a case.
		Paint.Align retVal = Paint.Align.LEFT;
		switch (a) {
		case CENTER:
			retVal = Paint.Align.CENTER;
			break;
		case LEFT:
			retVal = Paint.Align.LEFT;
			break;
		case RIGHT:
			retVal = Paint.Align.RIGHT;
		}
		return retVal;
	}

	public static Rect toRect(final Rect2 r) {

		return new Rect(r.left, r.top, r.right, r.bottom);

	}

	/**
	 * Decodes the resource and narrows it to the screen width. When scaling is true it then fits
	 * tall images to half the screen height while keeping at least half the screen width, keeping
	 * the aspect ratio in both steps.
	 */
	public static ImageView createScaledImageView(final Activity activity, final int rID, final boolean scaling) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		Bitmap img = BitmapFactory.decodeResource(activity.getResources(), rID, opt);
		ImageView.ScaleType type = ImageView.ScaleType.CENTER_INSIDE;
		int screenWidth = getScreenWidth(activity);
		// Holds half the screen height in pixels, and maxColWidthRatio holds half the screen
		// width.
		double maxColRowRatio = getScreenHeight(activity) / 2.0;
		double maxColWidthRatio = screenWidth / 2.0;
		// outWidth and outHeight are filled by decodeResource above, so they must be read after
		// that call.
		int x = opt.outWidth;
		int y = opt.outHeight;
		// Shrink images that are wider than the screen
		if (x > screenWidth) {
			// Example: a 2160x1000 image on a 1080-wide screen gives f = 0.5 and becomes 1080x500.
			double f = (double) screenWidth / x;
			y = (int) (y * f);
			x = (int) (f * x);
		}
		// Fit large images to half the screen height, but keep at least half the screen width
		if (scaling && (y > (maxColRowRatio)) && (x > (maxColWidthRatio))) {
			// Example on a 1080x1920 screen: a 1000x2000 image gives f = 960/2000 = 0.48, but
			// 1000*0.48 = 480 is under 540, so f becomes 540/1000 = 0.54 and the result is
			// 540x1080.
			double f = maxColRowRatio / y;
			if ((x * f) < maxColWidthRatio)
				f = maxColWidthRatio / x;
			x = (int) (f * x);
			y = (int) (y * f);
		}
		// Only a changed width triggers a rescaled copy with FIT_CENTER. Otherwise the decoded
		// bitmap is shown as is with CENTER_INSIDE.
		if (opt.outWidth != x) {
			img = Bitmap.createScaledBitmap(img, x, y, true);
			type = ImageView.ScaleType.FIT_CENTER;
		}
		ImageView iv = new ImageView(activity);
		iv.setScaleType(type);
		iv.setImageBitmap(img);
		return iv;
	}

	public static String getErrorMessage(final Context ctx, final FormulaException ex) {

		int id;

		// Unlisted error codes fall back to the same text as FormulaCanNotBeResolved.
		switch (ex.errorCode) {
		case ClosingParenthesesIsMissing:
			id = R.string.err_formula_closing_parentheses_missing;
			break;
		case ClosingParenthesisWithoutOpeningParentheses:
			id = R.string.err_formula_closing_parentheses_without_opening_parentheses;
			break;
		case CommaOutsideOfParentheses:
			id = R.string.err_formula_comma_outside_of_parentheses;
			break;
		case FormulaCanNotBeResolved:
			id = R.string.err_formula_formula_cannot_resolved;
			break;
		case MissingArgumentsForFunction:
			id = R.string.err_formula_missing_arguments_for_function;
			break;
		case MissingExpression:
			id = R.string.err_formula_missing_expression;
			break;
		case OperationNotBetweenNumbers:
			id = R.string.err_formula_operation_not_between_numbers;
			break;
		case TooManyClosingParentheses:
			id = R.string.err_formula_too_many_closing_parentheses;
			break;
		case UnknownErrorInFormula:
			id = R.string.err_formula_unknown_error_in_formula;
			break;
		case WrongNumberOfArgumentsForFunction:
			id = R.string.err_formula_wrong_number_of_arguments_for_function;
			break;
		default:
			id = R.string.err_formula_formula_cannot_resolved;
			break;
		}

		// The message starts with the generic prefix, then the code-specific text and then the
		// exception's own message, each appended after a space only when it is non-empty.
		String ret = ctx.getString(R.string.err_formula);

		String extra = ctx.getString(id);

		if (!InfoText.isEmpty(extra))
			ret = String.format("%s %s", ret, extra);

		if (!InfoText.isEmpty(ex.message))
			ret = String.format("%s %s", ret, ex.message);

		return ret;

	}

	public static void showException(final Context ctx, final Exception ex) {
		if (ex instanceof FormulaException)
			showErrorDialog(ctx, getErrorMessage(ctx, (FormulaException) ex));
		else {

			a.a.a.a.a.a.a.a_2.a(ex);

			final String message = ex.getMessage();
			String extra;
			extra = message;

			// For a CodedException, a positive code is used as a string resource ID whose text
			// replaces the message, and an empty resource text falls back to the message. An ID
			// that is not a resource makes getString throw Resources.NotFoundException.
			if (ex instanceof CodedException) {
				int id = ((CodedException) ex).getCode();
				if (id > 0) {
					extra = ctx.getResources().getString(id);
					if (extra == null || extra.length() <= 0) {
						extra = message;
					}
				}
			}

			// If no text was found, toString still shows at least the exception's class name.
			if (extra == null || extra.length() == 0) {
				extra = ex.toString();
			}

			showErrorDialog(ctx, extra);
		}

	}

	public static void showErrorDialog(final Context ctx, final String fehlerTxt) {

		// Every error dialog text is logged first under logTag, so it also reaches the log.
		logError(fehlerTxt);

		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);

		alert.setTitle(R.string.tl_error);
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		// A null listener makes OK simply close the dialog.
		alert.setPositiveButton(android.R.string.ok, null);
		alert.setMessage(fehlerTxt);
		alert.show();

	}

	public static void showErrorMessage(final Context ctx, final int messageId) {
		final Resources rs = ctx.getResources();
		showErrorDialog(ctx, rs.getString(messageId));
	}

	public static void showInfoDialog(final Context ctx, final String title, final String msg) {

		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);

		alert.setTitle(title);
		alert.setIcon(android.R.drawable.ic_dialog_info);
		alert.setPositiveButton(android.R.string.ok, null);
		alert.setMessage(msg);
		alert.show();

	}

	/**
	 * Writes under key.name(), matching the get methods that read the same name from the Intent's
	 * extras Bundle.
	 */
	public static void putBoolean(final Intent data, final BooleanKey key, final boolean part) {
		data.putExtra(key.name(), part);
	}

	public static void putFloat(final Intent data, final PlotKey key, final float part) {
		data.putExtra(key.name(), part);
	}

	public static void putInt(final Intent data, final RawKey key, final int part) {
		data.putExtra(key.name(), part);
	}

	public static void putString(final Intent data, final ArgumentKey key, final String part) {
		data.putExtra(key.name(), part);
	}

	public static void putStringArrayList(final Intent data, final FormulaListKey key, final ArrayList<String> part) {
		data.putStringArrayListExtra(key.name(), part);
	}

	public static void applyPadding(final WebView v) {
		// Ten pixels on each side, the same as the TextView overload.
		v.setPadding(10, 10, 10, 10);
	}

	public static void applyPadding(final TextView v) {
		v.setPadding(10, 10, 10, 10);
	}

	public static void logError(String msg) {
		Log.e(logTag, msg);
	}

	public static void logInfo(String msg) {
		Log.i(logTag, msg);
	}


	static public String readRawResource(final Context ctx, int rawResourceId) {
		final Resources resources = ctx.getResources();

		// Open the file using an InputStream
		InputStream inputStream = resources.openRawResource(rawResourceId);

		String string = "";

		// The stream is closed however the block ends, and an IOException is rethrown unchecked.
		try (inputStream) {
			// A resource for which available() reports 0 bytes throws a RuntimeException carrying
			// the localized invalid-parameters text instead of returning the empty string.
			if ((inputStream != null) && (inputStream.available() > 0)) {
				// The buffer is sized from available() and filled by one read call. new String
				// decodes the bytes with the platform default charset.
				byte[] array = new byte[inputStream.available()];

				inputStream.read(array);
				string = new String(array);
			} else
				throw new RuntimeException(ctx.getString(R.string.err_invalid_parameters));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		return string;
	}
	
	
}
