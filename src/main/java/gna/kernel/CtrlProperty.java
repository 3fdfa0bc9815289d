package gna.kernel;

/**
 * A temporal logic property of a project.
 */
public class CtrlProperty {

	private Project project;
	private String formula;

	public CtrlProperty(Project project, String formula) {
		this.project = project;
		this.formula = formula;
	}

	public Project getProject() {
		return project;
	}

	public String getFormula() {
		return formula;
	}
}
