/*
 * Disjunction of two Boolean expressions, both kept in public mutable fields.
 */
package gna.booleanExpr;

public class OrExpr extends BooleanExpr {

	public BooleanExpr leftExpr;
	public BooleanExpr rightExpr;

	public OrExpr(BooleanExpr leftExpr, BooleanExpr rightExpr) {
		this.leftExpr = leftExpr;
		this.rightExpr = rightExpr;
	}
}
