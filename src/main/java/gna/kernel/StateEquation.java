package gna.kernel;

/**
 * The production and degradation terms of a state variable.
 */
public class StateEquation {

	private BooleanRepresentation brProd;
	private BooleanRepresentation brDegrad;

	public StateEquation(BooleanRepresentation brProd, BooleanRepresentation brDegrad) {
		this.brProd = brProd;
		this.brDegrad = brDegrad;
	}

	public BooleanRepresentation getBrProd() {
		return brProd;
	}

	public BooleanRepresentation getBrDegrad() {
		return brDegrad;
	}
}
