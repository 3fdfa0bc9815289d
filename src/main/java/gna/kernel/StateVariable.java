/*
 * A model variable with its ordered thresholds, bracketed by a zero parameter at flow index 0 and
 * a box parameter just past the last threshold, plus focal parameters and a state equation set
 * after construction. Both lists are returned as stored, so additions through them change the
 * variable.
 */
package gna.kernel;

import java.util.ArrayList;
import java.util.List;

public class StateVariable extends ModelVariable {

	private boolean exogenous;
	private ThresholdParameter zero;
	private List<ThresholdParameter> thresholds = new ArrayList<ThresholdParameter>();
	private ThresholdParameter box;
	private List<FocalParameter> focalParameters = new ArrayList<FocalParameter>();
	private StateEquation stateEquation;

	/**
	 * @param exogenous true for an input variable
	 * @param thresholdNames the names of the thresholds, in increasing order
	 */
	public StateVariable(String name, boolean exogenous, String... thresholdNames) {
		super(name);
		this.exogenous = exogenous;
		zero = new ThresholdParameter("zero_" + name, 0);
		for (String t : thresholdNames)
			thresholds.add(new ThresholdParameter(t, thresholds.size() + 1));
		box = new ThresholdParameter("max_" + name, thresholds.size() + 1);
	}

	public boolean isExogenous() {
		return exogenous;
	}

	public List<ThresholdParameter> getThresholdParameters() {
		return thresholds;
	}

	public ThresholdParameter getZeroParameter() {
		return zero;
	}

	public ThresholdParameter getBoxParameter() {
		return box;
	}

	public int getMaxFlowCoordinate() {
		return box.getFlowCoordinate();
	}

	public List<FocalParameter> getFocalParameters() {
		return focalParameters;
	}

	public void addFocalParameter(FocalParameter r) {
		focalParameters.add(r);
	}

	public StateEquation getStateEquation() {
		return stateEquation;
	}

	public void setStateEquation(StateEquation stateEquation) {
		this.stateEquation = stateEquation;
	}
}
