package gna.kernel;

import gna.expr.GnaExpr;

/**
 * A focal value kappa/gamma of a state variable, with the flow coordinate
 * where it lies.
 */
public class FocalParameter {

	private GnaExpr kappaExpr;
	private GnaExpr gammaExpr;
	private int flowCoordinate;

	/**
	 * @param kappaExpr sum of production parameters, null for the zero focal
	 *            parameter
	 * @param gammaExpr sum of degradation parameters
	 */
	public FocalParameter(GnaExpr kappaExpr, GnaExpr gammaExpr, int flowCoordinate) {
		this.kappaExpr = kappaExpr;
		this.gammaExpr = gammaExpr;
		this.flowCoordinate = flowCoordinate;
	}

	public GnaExpr getKappaExpr() {
		return kappaExpr;
	}

	public GnaExpr getGammaExpr() {
		return gammaExpr;
	}

	public int getFlowCoordinate() {
		return flowCoordinate;
	}

	public String toString() {
		return "(" + (kappaExpr == null ? "0" : kappaExpr.toString()) + ")/(" + gammaExpr + ")";
	}
}
