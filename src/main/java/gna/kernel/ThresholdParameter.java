package gna.kernel;

/**
 * A threshold of a state variable. The zero and the box parameter of the
 * variable are thresholds too, at the first and the last flow index.
 */
public class ThresholdParameter {

	private String name;
	private int flowIndex;

	public ThresholdParameter(String name, int flowIndex) {
		this.name = name;
		this.flowIndex = flowIndex;
	}

	public String getName() {
		return name;
	}

	public int getFlowIndex() {
		return flowIndex;
	}

	/**
	 * @return twice the flow index: even coordinates are thresholds, odd ones
	 *         the regions between them
	 */
	public int getFlowCoordinate() {
		return 2 * flowIndex;
	}
}
