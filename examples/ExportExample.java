/*
 * Builds a two-variable model, its initial conditions, fairness options, two atomic propositions
 * and a CTL property, then prints a NuSMV file to standard output. The writer checks both
 * propositions and the formula before anything is written, so a refused one throws
 * UnsupportedException and no partial file appears. The model text comes first, then a DEFINE
 * section naming each proposition, then the SPEC line built from the translated formula.
 */
import gna.booleanExpr.AndExpr;
import gna.booleanExpr.BooleanVariable;
import gna.expr.IdfExpr;
import gna.expr.StepMinusExpr;
import gna.expr.StepPlusExpr;
import gna.kernel.AtomicProposition;
import gna.kernel.BooleanRepresentation;
import gna.kernel.CtrlProperty;
import gna.kernel.FocalParameter;
import gna.kernel.InitialConditions;
import gna.kernel.Model;
import gna.kernel.Project;
import gna.kernel.StateEquation;
import gna.kernel.StateVariable;
import gna.mc.nusmv.implicit.NuSMVImplicitWriter;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Does the host's part: builds a small model, has the writer check it, and
 * prints the complete NuSMV file.
 */
public class ExportExample {

	public static void main(String[] args) throws Exception {
		// An input u with one threshold, and a gene x whose production k_x needs u
		// above t_u and is repressed by x above t_x2.
		Model model = new Model();
		StateVariable u = new StateVariable("u", true, "t_u");
		// Flow coordinates are twice the flow index: zero_x 0, t_x1 2, t_x2 4, max_x 6.
		StateVariable x = new StateVariable("x", false, "t_x1", "t_x2");
		model.addStateVariable(u);
		model.addStateVariable(x);
		BooleanRepresentation prod = new BooleanRepresentation();
		prod.add(new IdfExpr("k_x"), new AndExpr(
				new BooleanVariable(new StepPlusExpr(new IdfExpr("u"), new IdfExpr("t_u"))),
				new BooleanVariable(new StepMinusExpr(new IdfExpr("x"), new IdfExpr("t_x2")))));
		BooleanRepresentation degrad = new BooleanRepresentation();
		degrad.add(new IdfExpr("g_x"), null);
		x.setStateEquation(new StateEquation(prod, degrad));
		// 0/g_x lies at zero and k_x/g_x above t_x2.
		x.addFocalParameter(new FocalParameter(null, new IdfExpr("g_x"), 0));
		// Coordinate 5 is odd, the open region between t_x2 at 4 and max_x at 6.
		x.addFocalParameter(new FocalParameter(new IdfExpr("k_x"), new IdfExpr("g_x"), 5));

		// u starts above t_u, x below t_x1.
		InitialConditions ics = new InitialConditions();
		ics.setBounds(u, u.getThresholdParameters().get(0), true, u.getBoxParameter(), true);
		// The lower bound zero is non-strict and t_x1 is strict, so x covers zero up to but not
		// including t_x1.
		ics.setBounds(x, x.getZeroParameter(), false, x.getThresholdParameters().get(0), true);
		Map<String, Object> opts = new HashMap<String, Object>();
		opts.put("fairness.implicit.issteadystate", Boolean.TRUE);
		opts.put("fairness.implicit.userdefined", "x >= t_x2");

		Project project = new Project(model);
		AtomicProposition steady = new AtomicProposition(project, "steady");
		steady.setSteadyState(true);
		AtomicProposition high = new AtomicProposition(project, "high");
		high.getDomain().setBounds(x, x.getThresholdParameters().get(1), false, x.getBoxParameter(), false);
		high.getDerivatives().setDerivative(x, 0);
		// Registering both names lets the formula refer to them; the test shows that a formula
		// with an unregistered name is refused.
		project.addAtomicProposition(steady);
		project.addAtomicProposition(high);
		CtrlProperty property = new CtrlProperty(project, "ef (steady and high)");

		NuSMVImplicitWriter writer = new NuSMVImplicitWriter();
		writer.validateAtomicProposition(steady);
		writer.validateAtomicProposition(high);
		String spec = writer.validateFormula(property);

		Writer out = new OutputStreamWriter(System.out);
		writer.write(model, ics, opts, out);
		out.write("DEFINE\n");
		for (AtomicProposition a : new AtomicProposition[] { steady, high }) {
			out.write("  " + a.getName() + " := ");
			writer.write(a, out);
			out.write(";\n");
		}
		out.write("\nSPEC " + spec + "\n");
		// OutputStreamWriter buffers, so without this flush the text may never reach System.out;
		// the stream is left open.
		out.flush();
	}
}
