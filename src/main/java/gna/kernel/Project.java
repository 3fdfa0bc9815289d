package gna.kernel;

import java.util.ArrayList;
import java.util.List;

/**
 * A model with the atomic propositions that its formulas use.
 */
public class Project {

	private Model model;
	private List<AtomicProposition> atomicPropositions = new ArrayList<AtomicProposition>();

	public Project(Model model) {
		this.model = model;
	}

	public Model getModel() {
		return model;
	}

	public void addAtomicProposition(AtomicProposition a) {
		atomicPropositions.add(a);
	}

	/**
	 * @return the atomic proposition of that name, or null
	 */
	public AtomicProposition findAtomicProposition(String name) {
		for (AtomicProposition a : atomicPropositions)
			if (a.getName().equals(name))
				return a;
		return null;
	}
}
