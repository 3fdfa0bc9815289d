/*
 * JUnit tests that pin the NuSMV text expected from NuSMVImplicitWriter for one model: input u
 * with threshold t_u, and gene x with thresholds t_x1 and t_x2. The flow coordinates run 0, 2, 4
 * for u and 0, 2, 4, 6 for x. JUnit builds a fresh instance for each test, so buildModel always
 * starts from empty fields.
 */
package gna.mc.nusmv.implicit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import gna.booleanExpr.AndExpr;
import gna.booleanExpr.BooleanVariable;
import gna.booleanExpr.NotExpr;
import gna.expr.IdfExpr;
import gna.expr.StepPlusExpr;
import gna.io.UnsupportedException;
import gna.kernel.AtomicProposition;
import gna.kernel.BooleanRepresentation;
import gna.kernel.CtrlProperty;
import gna.kernel.FocalParameter;
import gna.kernel.InitialConditions;
import gna.kernel.Model;
import gna.kernel.Project;
import gna.kernel.StateEquation;
import gna.kernel.StateVariable;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class NuSMVImplicitWriterTest {

	private NuSMVImplicitWriter writer = new NuSMVImplicitWriter();
	private Model model = new Model();
	private Project project = new Project(model);
	private StateVariable u = new StateVariable("u", true, "t_u");
	private StateVariable x = new StateVariable("x", false, "t_x1", "t_x2");

	/** x is produced at rate k_x when u is above t_u and x is not above t_x2. */
	@Before
	public void buildModel() {
		model.addStateVariable(u);
		model.addStateVariable(x);
		BooleanRepresentation prod = new BooleanRepresentation();
		// Unlike the example, repression is written as the negation of s+(x, t_x2), which the
		// expected text shows as !(...).
		prod.add(new IdfExpr("k_x"), new AndExpr(
				new BooleanVariable(new StepPlusExpr(new IdfExpr("u"), new IdfExpr("t_u"))),
				new NotExpr(new BooleanVariable(new StepPlusExpr(new IdfExpr("x"), new IdfExpr("t_x2"))))));
		BooleanRepresentation degrad = new BooleanRepresentation();
		degrad.add(new IdfExpr("g_x"), null);
		x.setStateEquation(new StateEquation(prod, degrad));
		x.addFocalParameter(new FocalParameter(null, new IdfExpr("g_x"), 0));
		x.addFocalParameter(new FocalParameter(new IdfExpr("k_x"), new IdfExpr("g_x"), 5));
	}

	private String write(InitialConditions ics, Map<String, Object> opts) throws IOException {
		StringWriter out = new StringWriter();
		writer.write(model, ics, opts, out);
		return out.toString();
	}

	private String write(AtomicProposition a) throws IOException {
		StringWriter out = new StringWriter();
		writer.write(a, out);
		return out.toString();
	}

	@Test
	public void writesModel() throws IOException {
		InitialConditions ics = new InitialConditions();
		ics.setBounds(u, u.getThresholdParameters().get(0), true, u.getBoxParameter(), true);
		// u lies strictly between t_u (2) and max_u (4), expected as u = 3; x runs from t_x1 (2)
		// inclusive to t_x2 (4) exclusive, expected as x = 2 | x = 3.
		ics.setBounds(x, x.getThresholdParameters().get(0), false, x.getThresholdParameters().get(1), true);
		Map<String, Object> opts = new HashMap<String, Object>();
		opts.put("fairness.implicit.issteadystate", Boolean.TRUE);
		opts.put("fairness.implicit.userdefined", "x = 4");
		String s = write(ics, opts);
		// u is expected only at odd coordinates 1 and 3, and x over 0..5, with a step nx in -1..1.
		assertTrue(s.contains(" u : {1,3};\n x : 0..5;\nnx: -1..1;\n"));
		assertTrue(s.contains("INIT u = 3;\nINIT x = 2 | x = 3;\n"));
		assertTrue(s.contains("next(u) in (u) & \nnext(x) in (x + nx);"));
		assertTrue(s.contains("  t_u:= 2;\n  t_x1:= 2;\n  t_x2:= 4;\n"));
		// The closed form is expected with >= for s+ and > under the negation, and the open form
		// with the strictness swapped; the next-state form uses x + nx.
		assertTrue(s.contains("  bk_x_1_c:= u >= t_u & !(x > t_x2);\n  bk_x_1_o:= u > t_u & !(x >= t_x2);\n"));
		assertTrue(s.contains("  bk_nx_1_c:= u >= t_u & !(x + nx > t_x2);\n"));
		// When the closed regulation holds, focal coordinate 5 is chosen, otherwise 0, each tagged
		// with the FocalParameter text.
		assertTrue(s.contains("  max_rect_x:=\n    case\n       bk_x_1_c: 5; -- (k_x)/(g_x)\n      !bk_x_1_c: 0; -- (0)/(g_x)\n"));
		assertTrue(s.contains("IsInitialState:=\n    (u=3)\n  & (x=2 | x=3);\n"));
		assertTrue(s.endsWith("FAIRNESS\nIsSteadyState | x = 4\n\n"));
	}

	@Test
	public void unboundedVariablesAreNotConstrained() throws IOException {
		// Empty conditions and null options should give no INIT line, IsInitialState TRUE and no
		// FAIRNESS section.
		String s = write(new InitialConditions(), null);
		assertFalse(s.contains("INIT u") || s.contains("INIT x"));
		assertTrue(s.contains("IsInitialState:=\nTRUE;\n"));
		assertFalse(s.contains("FAIRNESS"));
	}

	@Test(expected = IOException.class)
	public void refusesInputOnThreshold() throws IOException {
		InitialConditions ics = new InitialConditions();
		// Both bounds at t_u and non-strict pin u to the even coordinate 2, which the test expects
		// to raise IOException.
		ics.setBounds(u, u.getThresholdParameters().get(0), false, u.getThresholdParameters().get(0), false);
		write(ics, null);
	}

	@Test
	public void writesAtomicProposition() throws IOException {
		AtomicProposition a = new AtomicProposition(project, "a");
		assertEquals("TRUE", write(a));
		a.setSteadyState(true);
		a.setInitialState(true);
		// A strict lower bound at zero (0) and a non-strict t_x2 (4) give 1<=x & x<=4.
		a.getDomain().setBounds(x, x.getZeroParameter(), true, x.getThresholdParameters().get(1), false);
		// The focal set t_x2 to max_x, coordinates 4 to 6, is expected as an overlap test on
		// min_psi_x and max_psi_x.
		a.getFocalSet().setBounds(x, x.getThresholdParameters().get(1), false, x.getBoxParameter(), false);
		a.getDerivatives().setDerivative(x, 1);
		assertEquals("IsSteadyState & IsInitialState & (1<=x & x<=4) & (min_psi_x<=6 & 4<=max_psi_x)"
				+ " & (dx=1 | dx=2)", write(a));
	}

	@Test
	public void validatesAtomicProposition() throws UnsupportedException {
		AtomicProposition a = new AtomicProposition(project, "high");
		writer.validateAtomicProposition(a);
		a.setInSCC(true);
		assertRefused(a);
		assertRefused(new AtomicProposition(project, "Min_Rect_X"));
		assertRefused(new AtomicProposition(project, "IS_PERSISTENT"));
	}

	private void assertRefused(AtomicProposition a) {
		try {
			// fail throws AssertionError, which the catch of UnsupportedException lets through, so
			// an accepted proposition fails the test.
			writer.validateAtomicProposition(a);
			fail(a.getName());
		} catch (UnsupportedException e) {
		}
	}

	@Test
	public void translatesFormula() throws UnsupportedException {
		project.addAtomicProposition(new AtomicProposition(project, "steady"));
		project.addAtomicProposition(new AtomicProposition(project, "high"));
		// Keywords in any case are expected in NuSMV form: implies as ->, equ as <->, not as !, or
		// as |, r as R.
		assertEquals("AG (steady -> EF high) <-> E[ ! steady R high ] | TRUE", writer.validateFormula(new CtrlProperty(
				project, "AG (steady Implies ef high) equ e[ not steady r high ] or true")));
		// These are refused: an unfinished formula, an unregistered name, two names with no
		// operator, a[ ] without u or r, and a stray semicolon.
		for (String f : new String[] { "ef (steady and", "ef low", "steady high", "a[ steady high ]", "ef steady;" }) {
			try {
				writer.validateFormula(new CtrlProperty(project, f));
				fail(f);
			} catch (UnsupportedException e) {
			}
		}
	}

	@Test
	public void describesWriter() {
		assertEquals("NuSMV", writer.getName());
		assertEquals("[smv]", writer.getExtensions().toString());
		assertEquals(2, writer.authenticate().length);
	}
}
