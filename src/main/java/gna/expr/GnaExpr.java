package gna.expr;

/**
 * Base of the expressions of a model. The toString of each expression is its
 * text.
 */
public abstract class GnaExpr {
}
