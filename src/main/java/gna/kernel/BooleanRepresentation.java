package gna.kernel;

import gna.booleanExpr.BooleanExpr;
import gna.expr.IdfExpr;

import java.util.ArrayList;
import java.util.List;

/**
 * A production or degradation term: a sum of parameters, each switched on by a
 * Boolean expression over step functions.
 */
public class BooleanRepresentation {

	private List<IdfExpr> parameters = new ArrayList<IdfExpr>();
	private List<BooleanExpr> exprs = new ArrayList<BooleanExpr>();

	/**
	 * @param expr the regulation of the parameter, null when it is unregulated
	 */
	public void add(IdfExpr parameter, BooleanExpr expr) {
		parameters.add(parameter);
		exprs.add(expr);
	}

	public int parametersCount() {
		return parameters.size();
	}

	public IdfExpr getParameterExprAt(int i) {
		return parameters.get(i);
	}

	public BooleanExpr getBooleanExprAt(int i) {
		return exprs.get(i);
	}
}
