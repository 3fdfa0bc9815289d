package gna.kernel;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Bounds of state variables between two of their thresholds, each strict or
 * not. Serves as initial conditions, and as the domain and the focal set of an
 * atomic proposition.
 */
public class InitialConditions {

	private Map<StateVariable, ThresholdParameter> lower = new LinkedHashMap<StateVariable, ThresholdParameter>();
	private Map<StateVariable, ThresholdParameter> upper = new LinkedHashMap<StateVariable, ThresholdParameter>();
	private Set<StateVariable> lowerStrict = new HashSet<StateVariable>();
	private Set<StateVariable> upperStrict = new HashSet<StateVariable>();

	public void setBounds(StateVariable v, ThresholdParameter lowerBound, boolean lowerBoundStrict,
			ThresholdParameter upperBound, boolean upperBoundStrict) {
		lower.put(v, lowerBound);
		upper.put(v, upperBound);
		if (lowerBoundStrict)
			lowerStrict.add(v);
		else
			lowerStrict.remove(v);
		if (upperBoundStrict)
			upperStrict.add(v);
		else
			upperStrict.remove(v);
	}

	public Collection<StateVariable> getStateVariables() {
		return lower.keySet();
	}

	/**
	 * @return the lower bound of v, its zero parameter where none is set
	 */
	public ThresholdParameter getLowerBound(StateVariable v) {
		return lower.containsKey(v) ? lower.get(v) : v.getZeroParameter();
	}

	/**
	 * @return the upper bound of v, its box parameter where none is set
	 */
	public ThresholdParameter getUpperBound(StateVariable v) {
		return upper.containsKey(v) ? upper.get(v) : v.getBoxParameter();
	}

	public boolean isLowerBoundStrict(StateVariable v) {
		return lowerStrict.contains(v);
	}

	public boolean isUpperBoundStrict(StateVariable v) {
		return upperStrict.contains(v);
	}
}
