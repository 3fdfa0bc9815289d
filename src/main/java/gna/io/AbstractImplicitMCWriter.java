package gna.io;

import gna.kernel.AtomicProposition;
import gna.kernel.CtrlProperty;
import gna.kernel.InitialConditions;
import gna.kernel.Model;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

/**
 * The writer through which a host exports an implicit model, its atomic
 * propositions and its properties to a model checker.
 */
public abstract class AbstractImplicitMCWriter {

	public abstract void write(Model model, InitialConditions ics, Map<String, Object> opts, Writer out)
			throws IOException;

	public abstract void write(AtomicProposition a, Writer out) throws IOException;

	public abstract String getFileFilterDescription();

	public abstract String getDefaultExtension();

	public abstract Collection<String> getExtensions();

	public abstract String getName();

	public abstract String getVersion();

	public abstract String[] authenticate();

	public abstract void validateAtomicProposition(AtomicProposition a) throws UnsupportedException;

	public abstract String validateFormula(CtrlProperty p) throws UnsupportedException;
}
