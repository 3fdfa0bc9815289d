/*
 * Sum of two expressions whose text joins theirs with " + ".
 */
package gna.expr;

public class PlusExpr extends GnaExpr {

	public GnaExpr e1;
	public GnaExpr e2;

	public PlusExpr(GnaExpr e1, GnaExpr e2) {
		this.e1 = e1;
		this.e2 = e2;
	}

	public String toString() {
		return e1 + " + " + e2;
	}
}
