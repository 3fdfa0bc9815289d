/*
 * Negation of a single Boolean expression, kept in a public field.
 */
package gna.booleanExpr;

public class NotExpr extends BooleanExpr {

	public BooleanExpr expr;

	public NotExpr(BooleanExpr expr) {
		this.expr = expr;
	}
}
