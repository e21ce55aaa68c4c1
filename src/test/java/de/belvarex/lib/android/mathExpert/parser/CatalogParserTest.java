/*
 * Checks that CatalogParser turns catalogue XML into a FormulaRegistry whose categories, formulas,
 * equations, variables and plots carry the data that the solver and the screens read. One test
 * loads the compiled R.xml.formula_definition. The other tests feed small hand-written catalogues
 * through the context that serving builds, which answers every XML resource id with one in-memory
 * parser. These cover disabled entries, string-resource names and a refused parameter name. The
 * last test also shows that a failed load leaves the same parser able to load the real catalogue
 * again.
 */
package de.belvarex.lib.android.mathExpert.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import de.belvarex.android.formulaApp.R;
import de.belvarex.lib.formula2.Equation;
import de.belvarex.lib.formula2.Formula;
import de.belvarex.lib.formula2.FormulaRegistry;
import de.belvarex.lib.formula2.InputSpec;

@RunWith(RobolectricTestRunner.class)
public class CatalogParserTest {

	private static final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Parses the compiled catalogue on every call, so each test works on a registry of its own.
	 */
	private static FormulaRegistry catalogue() {
		return new CatalogParser().loadEntry(app, R.xml.formula_definition);
	}

	/**
	 * Flattens each equation to "label = expression" so that a whole equation list can be compared
	 * as strings.
	 */
	private static List<String> expressions(Formula formula) {
		List<String> lines = new ArrayList<String>();
		for (Equation eq : formula.equations) {
			lines.add(eq.label + " = " + eq.expression);
		}
		return lines;
	}

	/** A context whose every XML resource is the given text; attributes read as the compiled ones do. */
	private static Context serving(String xml) throws Exception {
		// A plain pull parser reads the text. The proxy below presents it as an XmlResourceParser
		// and answers itself the calls that the pull parser has no matching method for.
		XmlPullParser text = XmlPullParserFactory.newInstance().newPullParser();
		text.setInput(new StringReader(xml));
		XmlResourceParser parser = (XmlResourceParser) Proxy.newProxyInstance(CatalogParserTest.class.getClassLoader(),
				new Class<?>[] { XmlResourceParser.class }, (proxy, method, args) -> {
					// The three-argument attribute getters take (namespace, name, default). For
					// those, the raw attribute text is looked up by name with no namespace; for
					// every other call, value stays null.
					String value = args != null && args.length == 3 ? text.getAttributeValue(null, (String) args[1]) : null;
					switch (method.getName()) {
					// close is answered here because XmlPullParser has no close method to forward
					// to.
					case "close":
						return null;
					case "getAttributeResourceValue":
						// A value such as "@string/cat_algebra" becomes the app's id for that
						// resource, as a compiled attribute would hold it. Any other text returns
						// the caller's default, and the test below expects nameId='plain text' to
						// give an empty label.
						return value != null && value.startsWith("@") ? app.getResources().getIdentifier(value.substring(1), null, app.getPackageName()) : args[2];
					case "getAttributeBooleanValue":
						// A missing attribute returns the caller's default, and present text is
						// parsed into the boxed type the interface method returns.
						return value == null ? args[2] : Boolean.valueOf(value);
					case "getAttributeIntValue":
						return value == null ? args[2] : Integer.valueOf(value);
					default:
						// Every other call, such as moving to the next event or reading an element
						// name, is forwarded to the pull parser.
						return method.invoke(text, args);
					}
				});
		// The Resources object shares the app's assets and configuration, and only getXml is
		// replaced. Any id therefore yields the same parser, so the 0 passed to loadEntry does not
		// matter, and that parser can be read through only once.
		Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
			@Override
			public XmlResourceParser getXml(int id) {
				return parser;
			}
		};
		// Only getResources is replaced, and the replacement shares the app's assets, so the
		// string ids resolved above still give their texts, such as "Algebra".
		return new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return resources;
			}
		};
	}

	@Test
	public void everyElementBuildsWhatTheSolverNeeds() {
		FormulaRegistry catalogue = catalogue();
		Formula pythagoras = catalogue.getFormula("111");
		assertEquals("Geometry - Right triangle", pythagoras.title);
		assertEquals(3, pythagoras.parameterPerRow);
		assertEquals(R.drawable.img_right_triangle, pythagoras.imageId);
		assertEquals("c = sqrt((sqr([VAR_a])+sqr([VAR_b])))", expressions(pythagoras).get(2));
		assertEquals(InputSpec.ValueRule.greaterZero, pythagoras.variables.get(0).rule);

		Formula sine = catalogue.getFormula("112");
		// The sine entry yields a function equation and its asin inverse first. It then yields a
		// product equation solved for each of its three factors.
		assertEquals(List.of("s = sin(([VAR_α]))", "α = asin([VAR_s])", "s = ([VAR_a]/[VAR_c])", "c = ([VAR_a]/[VAR_s])",
				"a = ([VAR_s]·[VAR_c])"), expressions(sine));
		InputSpec angle = sine.variables.get(0);
		assertEquals(InputSpec.ValueType.angle, angle.type);
		// The angle variable is limited to 0 through 90, and the fourth variable is kept off
		// screen.
		assertEquals("0≤90", angle.minimum + "≤" + angle.maximum);
		assertTrue(sine.variables.get(3).hidden);

		Formula circle = catalogue.getFormula("121");
		assertEquals("A = PI·[VAR_r]^2", expressions(circle).get(0));
		Equation radius = circle.equations.get(1);
		// The radius is found by a root, so its equation uses root mode, ignores solver errors and
		// is guarded by A ≥ 0.
		assertEquals(Equation.SolveMode.calculationRoot, radius.mode);
		assertTrue(radius.ignoreError);
		assertEquals("A higherEqualZero", radius.conditions.get(0).label + " " + radius.conditions.get(0).type);

		Formula quadratic = catalogue.getFormula("211");
		assertEquals("x1 = quadformula([VAR_a],[VAR_b],[VAR_c],1)", expressions(quadratic).get(0));
		assertEquals("[b notEmpty, c notEmpty, a notZero]", conditions(quadratic.equations.get(0)));
		assertTrue(quadratic.variables.get(3).readOnly);
		// Plot data comes from the same formula entry: a name, two function names, three
		// conditions and a raw help file.
		assertEquals("Quadratic equation", quadratic.plot.name);
		assertEquals(List.of("f(x)", "f'(x)"), quadratic.plot.formulaNames);
		assertEquals(3, quadratic.plot.conditions.size());
		assertEquals(R.raw.quadratic_equation, quadratic.plot.helpFileId);

		Formula parallel = catalogue.getFormula("311");
		assertEquals("U = ([VAR_U1])", expressions(parallel).get(0));
		// Formula 311 holds at least thirteen equations. Each one lists notEmpty conditions before
		// the given ones.
		assertEquals("[I notEmpty, I2 notEmpty, R1 higherZero, R2 higherZero]", conditions(parallel.equations.get(12)));
		assertEquals("V", parallel.variables.get(0).unit);
		assertEquals(R.raw.phy_si_uom, catalogue.getFormula("313").helpFileId);
		// the disabled formula stays out
		assertNull(catalogue.getFormula("212"));
		// Subcategory 21 keeps only its one enabled formula.
		assertEquals(1, catalogue.getSubCategory("21").items.size());
	}

	/**
	 * Renders the conditions in list order as "label type", giving for example "[b notEmpty, c
	 * notEmpty, a notZero]".
	 */
	private static String conditions(Equation eq) {
		List<String> list = new ArrayList<String>();
		eq.conditions.forEach(c -> list.add(c.label + " " + c.type));
		return list.toString();
	}

	@Test
	public void disabledEntriesStayOutAndTextsAreStringResources() throws Exception {
		// Category 2 is disabled as a whole, and category 3 only has its subcategory disabled. The
		// resource id 0 is ignored by serving.
		FormulaRegistry catalogue = new CatalogParser().loadEntry(serving("<Catalog>"
				+ "<Category id='1' nameId='@string/cat_algebra'><SubCategory id='11' nameId='plain text'>"
				+ "<Formula id='111' nameId='@string/f_density'><Parameter name='m' uom='kg'/></Formula></SubCategory></Category>"
				+ "<Category id='2' enable='false'><SubCategory id='21'><Formula id='211'/></SubCategory></Category>"
				+ "<Category id='3'><SubCategory id='31' enable='false'><Formula id='311'/></SubCategory></Category>"
				+ "</Catalog>"), 0);
		// The disabled category is dropped, but category 3 stays as an empty category.
		assertEquals(2, catalogue.categories.size());
		assertEquals("Algebra", catalogue.getCategory("1").label);
		// A nameId that is not an "@" reference resolves to the default and leaves the label
		// empty.
		assertEquals("", catalogue.getSubCategory("11").label);
		assertEquals("kg", catalogue.getFormula("111").variables.get(0).unit);
		assertNull(catalogue.getFormula("211"));
		assertEquals(0, catalogue.getCategory("3").subCategories.size());
	}

	@Test
	public void aParameterNamedLikeAConstantIsRefused() throws Exception {
		CatalogParser parser = new CatalogParser();
		// The refusal surfaces as an IllegalArgumentException from loadEntry whose cause carries
		// the message naming the parameter.
		IllegalArgumentException ex = assertThrows(IllegalArgumentException.class, () -> parser.loadEntry(serving("<Catalog>"
				+ "<Category id='1'><SubCategory id='11'><Formula id='111'><Parameter name='g'/></Formula>"
				+ "</SubCategory></Category></Catalog>"), 0));
		assertEquals("Parameter 'g' is a constant.", ex.getCause().getMessage());
		// nothing half-built is kept: the next load parses again
		assertEquals(4, parser.loadEntry(app, R.xml.formula_definition).categories.size());
	}
}
