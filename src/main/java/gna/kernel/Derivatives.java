package gna.kernel;

import java.util.HashMap;
import java.util.Map;

/**
 * The derivative constraints of an atomic proposition, by state variable: -1
 * undefined, 0 steady, 1 increasing, 2 decreasing, 3 all.
 */
public class Derivatives {

	private Map<StateVariable, Integer> codes = new HashMap<StateVariable, Integer>();

	public void setDerivative(StateVariable v, int code) {
		codes.put(v, code);
	}

	public int getDerivative(StateVariable v) {
		return codes.get(v);
	}

	boolean isSet(StateVariable v) {
		return codes.containsKey(v);
	}
}
