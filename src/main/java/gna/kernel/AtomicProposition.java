/*
 * Holds one named proposition: four state flags, all false until set, plus a domain, a focal set
 * and derivative codes that start empty. The getters hand out the stored objects themselves, so
 * callers fill them in place, as the example does through getDomain().setBounds.
 * hasActiveDerivative tells only whether a code was stored for a variable, whatever its value.
 */
package gna.kernel;

/**
 * A named set of states of a project: state descriptors, a domain, a focal set
 * and derivative constraints, all of which must hold.
 */
public class AtomicProposition {

	private String name;
	private Project project;
	private boolean steadyState;
	private boolean initialState;
	private boolean inTerminalCycle;
	private boolean inSCC;
	/**
	 * With no bounds set, each variable falls back to its zero and box parameters, so it spans its
	 * whole range.
	 */
	private InitialConditions domain = new InitialConditions();
	private InitialConditions focalSet = new InitialConditions();
	private Derivatives derivatives = new Derivatives();

	public AtomicProposition(Project project, String name) {
		this.project = project;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Project getProject() {
		return project;
	}

	public boolean isSteadyState() {
		return steadyState;
	}

	public void setSteadyState(boolean steadyState) {
		this.steadyState = steadyState;
	}

	public boolean isInitialState() {
		return initialState;
	}

	public void setInitialState(boolean initialState) {
		this.initialState = initialState;
	}

	public boolean isInTerminalCycle() {
		return inTerminalCycle;
	}

	public void setInTerminalCycle(boolean inTerminalCycle) {
		this.inTerminalCycle = inTerminalCycle;
	}

	public boolean isInSCC() {
		return inSCC;
	}

	public void setInSCC(boolean inSCC) {
		this.inSCC = inSCC;
	}

	public InitialConditions getDomain() {
		return domain;
	}

	public InitialConditions getFocalSet() {
		return focalSet;
	}

	public Derivatives getDerivatives() {
		return derivatives;
	}

	public boolean hasActiveDerivative(StateVariable v) {
		return derivatives.isSet(v);
	}
}
