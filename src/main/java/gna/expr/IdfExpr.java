package gna.expr;

/**
 * An identifier of a variable or a parameter, equal to any other identifier of
 * the same name.
 */
public class IdfExpr extends GnaExpr {

	private String name;

	public IdfExpr(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}

	public boolean equals(Object o) {
		return o instanceof IdfExpr && ((IdfExpr) o).name.equals(name);
	}

	public int hashCode() {
		return name.hashCode();
	}
}
