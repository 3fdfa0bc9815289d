/*
 * Keeps state variables in insertion order and finds them by index or by name, the latter by a
 * linear scan that returns the first match or null. getStateVariables returns the stored list
 * itself, while getModelVariables returns a new list.
 */
package gna.kernel;

import java.util.ArrayList;

public class Model {

	private ArrayList<StateVariable> stateVariables = new ArrayList<StateVariable>();

	public void addStateVariable(StateVariable v) {
		stateVariables.add(v);
	}

	public ArrayList<StateVariable> getStateVariables() {
		return stateVariables;
	}

	public int getStateVariablesCount() {
		return stateVariables.size();
	}

	public StateVariable getStateVariableAt(int i) {
		return stateVariables.get(i);
	}

	/**
	 * @return the state variable of that name, or null
	 */
	public StateVariable findStateVariable(String name) {
		for (StateVariable v : stateVariables)
			if (v.getName().equals(name))
				return v;
		return null;
	}

	public ArrayList<ModelVariable> getModelVariables() {
		return new ArrayList<ModelVariable>(stateVariables);
	}
}
