/*
 * A named variable whose text, via toString, is just its name.
 */
package gna.kernel;

public class ModelVariable {

	private String name;

	public ModelVariable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
