/*
 * Conjunction of two Boolean expressions, both kept in public mutable fields.
 */
package gna.booleanExpr;

public class AndExpr extends BooleanExpr {

	public BooleanExpr leftExpr;
	public BooleanExpr rightExpr;

	public AndExpr(BooleanExpr leftExpr, BooleanExpr rightExpr) {
		this.leftExpr = leftExpr;
		this.rightExpr = rightExpr;
	}
}
