package gna.booleanExpr;

/**
 * A step function used as a Boolean variable.
 */
public class BooleanVariable extends BooleanExpr {

	/** a StepPlusExpr or a StepMinusExpr */
	public Object object;

	public BooleanVariable(Object object) {
		this.object = object;
	}
}
