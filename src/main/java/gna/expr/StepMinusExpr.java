package gna.expr;

/**
 * The step function s-(e1, e2), on when the variable e1 is below the threshold
 * e2.
 */
public class StepMinusExpr extends GnaExpr {

	public GnaExpr e1;
	public GnaExpr e2;

	public StepMinusExpr(GnaExpr e1, GnaExpr e2) {
		this.e1 = e1;
		this.e2 = e2;
	}

	public String toString() {
		return "s-(" + e1 + ", " + e2 + ")";
	}
}
