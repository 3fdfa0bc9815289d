package gna.booleanExpr;

/**
 * Base of the Boolean expressions over step functions that regulate a
 * production or degradation term.
 */
public abstract class BooleanExpr {
}
