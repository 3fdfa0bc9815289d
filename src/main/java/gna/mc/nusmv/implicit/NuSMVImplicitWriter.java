package gna.mc.nusmv.implicit;

import gna.booleanExpr.AndExpr;
import gna.booleanExpr.BooleanExpr;
import gna.booleanExpr.BooleanVariable;
import gna.booleanExpr.NotExpr;
import gna.booleanExpr.OrExpr;
import gna.expr.GnaExpr;
import gna.expr.IdfExpr;
import gna.expr.PlusExpr;
import gna.expr.StepMinusExpr;
import gna.expr.StepPlusExpr;
import gna.io.AbstractImplicitMCWriter;
import gna.io.UnsupportedException;
import gna.kernel.AtomicProposition;
import gna.kernel.BooleanRepresentation;
import gna.kernel.CtrlProperty;
import gna.kernel.FocalParameter;
import gna.kernel.InitialConditions;
import gna.kernel.Model;
import gna.kernel.ModelVariable;
import gna.kernel.StateVariable;
import gna.kernel.ThresholdParameter;
import gna.parser.ctl.CtlParser;

import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NuSMVImplicitWriter extends AbstractImplicitMCWriter {

	/**
	 * 
	 * @param b sub boolean expression to write as variable
	 * @param prefix namespace prefix; when non-empty (and the variable is not an
	 *            input) the next value idf + nidf is compared instead of idf
	 * @param isProd true for a production term, flipped under negation
	 * @param isClosed together with isProd selects a non-strict comparison
	 * @param model the model used to look up the state variable
	 * @return the comparison of the variable with its threshold in NuSMV syntax
	 */
	private static String write(BooleanVariable b, String prefix, boolean isProd, boolean isClosed, Model model) {
		//prefix is "" when the current value of the variable is used.
		String rtn="";

		GnaExpr e1ForIdf=null, e2ForBound=null;
		Object o=b.object;
		if (o instanceof StepPlusExpr) {
			e1ForIdf = ((StepPlusExpr) o).e1;
			e2ForBound = ((StepPlusExpr) o).e2;
		} else {
			// Any object that is not a StepPlusExpr is cast to StepMinusExpr. The model must only
			// hold these two step kinds, or this throws ClassCastException.
			e1ForIdf = ((StepMinusExpr) o).e1;
			e2ForBound = ((StepMinusExpr) o).e2;
		}

		boolean isInput = model.findStateVariable(((IdfExpr) e1ForIdf).getName()).isExogenous();

		// The prefixed form compares the next value "x + nx". Exogenous variables get no
		// n-variable, so they always keep their current value.
		if (!prefix.equals("") && !isInput)
			rtn += e1ForIdf + " + n";

		rtn += e1ForIdf;

		if (o instanceof StepPlusExpr) {
			// The bound is inclusive when isProd and isClosed agree, and strict otherwise. A
			// NotExpr flips isProd, so s+(x,t) in closed form gives "x >= t" plain but "!(x > t)"
			// under a negation, which is x <= t.
			if ((isProd && isClosed) || (!isProd && !isClosed))
				rtn += (" >= " + e2ForBound);
			else
				rtn += (" > " + e2ForBound);
		} else {
			if ((isProd && isClosed) || (!isProd && !isClosed))
				rtn += (" <= " + e2ForBound);
			else
				rtn += (" < " + e2ForBound);
		}
		return rtn;
	}

	/**
	 * 
	 * @param b is the parent boolean expression of phi in: \kappa(MM, k, v) or
	 *            \gamma(MM, k, v)
	 * @param prefix is the namespace prefix passed on to the variables
	 * @param isProd is true if k(P->T) (ie, param of a production rate)
	 * @param isClosed is true for the closed form of the expression
	 * @param model is the Model itself
	 * @return a string representation in NuSMV format of b
	 */
	private static String write(BooleanExpr b, String prefix, boolean isProd, boolean isClosed, Model model) {
		String rtn = "";
		if (b instanceof NotExpr)
			rtn += ("!(" + write(((NotExpr) b).expr, prefix, !isProd, isClosed, model) + ")");
		else if (b instanceof AndExpr)
			rtn += (write(((AndExpr) b).leftExpr, prefix, isProd, isClosed, model) + " & " + write(
					((AndExpr) b).rightExpr, prefix, isProd, isClosed, model));
		else if (b instanceof OrExpr)
			rtn += (write(((OrExpr) b).leftExpr, prefix, isProd, isClosed, model) + " | " + write(
					((OrExpr) b).rightExpr, prefix, isProd, isClosed, model));
		else if (b instanceof BooleanVariable)
			rtn += write((BooleanVariable) b, prefix, isProd, isClosed, model);

		return rtn;
	}

	/**
	 * get all IdfExpr belonging to e, regardless of any operator
	 * @param list of all IdfExrp out param
	 * @param e expression to be scan for identifiers
	 */
	private static void extractIdfExpr(List<IdfExpr> list, GnaExpr e) {
		// Only IdfExpr and PlusExpr are handled. Any other expression type adds no identifiers.
		if (e instanceof IdfExpr)
			list.add((IdfExpr) e);
		else if (e instanceof PlusExpr) {
			extractIdfExpr(list, ((PlusExpr) e).e1);
			extractIdfExpr(list, ((PlusExpr) e).e2);
		}
	}

	/**
	 * Compose the variables part of the case ... esac expression for Kmin and Kmax
	 * of each state variable. It cycles through the focal parameters that the
	 * variable has, and composes the flow coordinate of each one in the expression.
	 * 
	 * @param v the state variable
	 * @param bProdName associate each kappa expression to its NuSMV boolean param
	 *            unique name
	 * @param bDegradName associate each gamma expression to its NuSMV boolean param
	 *            unique name
	 * @param suffix is o for open, c for close
	 * @return the list of conditions to be used in case ... esac
	 */
	private static String caseConditions(StateVariable v, Map<IdfExpr, String> bProdName, Map<IdfExpr, String> bDegradName,
			String suffix) {
		StringBuilder rtn = new StringBuilder();
		Set<String> appeared = new HashSet<String>();
		FocalParameter r;
		List<IdfExpr> idfs;
		StringBuilder aux;
		int el;
		// Focal parameters are walked from last to first. NuSMV takes the first matching case
		// branch, so this order decides which flow coordinate wins when conditions overlap.
		for (int r_i = v.getFocalParameters().size() - 1; r_i >= 0; r_i--) {
			r = v.getFocalParameters().get(r_i);
			idfs = new ArrayList<IdfExpr>();
			extractIdfExpr(idfs, r.getKappaExpr());
			extractIdfExpr(idfs, r.getGammaExpr());
			// aux is the single condition of the case...esac expression
			aux = new StringBuilder("      ");
			el = 0;
			// special case for assigning 1 instead of T
			if (r.getFlowCoordinate() == 0 && !bProdName.isEmpty() && !bDegradName.isEmpty())
				aux.append(" 1");
			else {
				for (Map.Entry<IdfExpr, String> entry : bProdName.entrySet()) {
					// Each boolean parameter is required when its identifier appears in the kappa
					// or gamma expression, and negated otherwise. The suffix picks the open or the
					// closed definition.
					aux.append((el != 0 ? " & " : "")).append((idfs.contains(entry.getKey()) ? " " : "!")).append(entry.getValue())
							.append(suffix);
					el = 1;
				}
				for (Map.Entry<IdfExpr, String> entry : bDegradName.entrySet()) {
					aux.append((el != 0 ? " & " : "")).append((idfs.contains(entry.getKey()) ? " " : "!")).append(entry.getValue())
							.append(suffix);
					el = 1;
				}
			}
			// just to be sure, if no condition was set, put TRUE in place
			if (aux.toString().trim().isEmpty())
				aux.append("TRUE");
			// in order to avoid duplication of case we do not report twice the
			// same case
			if (!appeared.contains(aux.toString())) {
				rtn.append(aux.toString()).append(": ").append(r.getFlowCoordinate()).append("; -- ").append(r.toString())
						.append("\n");
			}
			appeared.add(aux.toString());

		}
		return rtn.toString();
	}

	/**
	 * Declare NuSMV boolean parameters for the current BooleanRepresentation and
	 * link them to the boolean expression.
	 * 
	 * @param varName name of the state variable, including the prefix
	 * @param p prefix for boolean parameter of the current modelvariable
	 * @param l label for boolean parameter (k or g)
	 * @param out map from parameter expression to the produced parameter name
	 * @param br boolean representation (either productions or degradations) to be declared
	 * @param model to be used as global reference
	 * @return a string listing boolean parameters with respective linked boolean
	 *         expression
	 */
	private static String declareBfunctions(String varName, String p, String l, Map<IdfExpr, String> out,
			BooleanRepresentation br, Model model) {
		StringBuilder rtn = new StringBuilder();
		String condition;
		for (int ri=0;ri<br.parametersCount();ri++) {
			
			// Passing the prefix p makes the "n" namespace compare next values.
			condition = write(br.getBooleanExprAt(ri), p, true, true, model);
			if (condition.length() > 0) {
				// The map stores the name without the _c/_o suffix, which caseConditions appends.
				// The index is 1-based, and a parameter gets an entry only when its closed form is
				// non-empty.
				out.put(br.getParameterExprAt(ri), "b" + l + "_" + varName + "_" + (ri + 1) + "_");
				rtn.append("  b").append(l).append("_").append(varName).append("_").append(ri + 1).append("_c:= ").append(condition)
						.append(";\n");
			}
			condition = write(br.getBooleanExprAt(ri), p, true, false, model);
			if (condition.length() > 0) {
				rtn.append("  b").append(l).append("_").append(varName).append("_").append(ri + 1).append("_o:= ").append(condition)
						.append(";\n");
			}
		}
		return rtn.toString();
	}

	/**
	 * Compose minimum and maximum values reachable in one
	 * time-step for all possible state variables
	 * 
	 * @param model
	 * @param p prefix to be added to variable names in order to have a different namespace
	 * @return a list of DEFINE instructions assigning minx and maxx formula for
	 *         each state variables, following Threshold Boolean approach
	 */
	private static String minMaxRectVar(Model model, String p) {
		String rtn = "";
		StateVariable v;
		String varName;
		Map<IdfExpr, String> bProdName;
		Map<IdfExpr, String> bDegradName;
		for (int el_i = 0; el_i < model.getStateVariablesCount(); el_i++) {
			v = model.getStateVariableAt(el_i);
			if (v.isExogenous())
				continue;
			
			varName = p + v.getName();
			rtn += "\n-- " + varName + "\n";
			// LinkedHashMap keeps parameters in declaration order. Equal conditions then build
			// equal strings, which the duplicate check in caseConditions relies on.
			bProdName = new LinkedHashMap<IdfExpr, String>();
			
			rtn += declareBfunctions(varName, p, "k", bProdName, v.getStateEquation().getBrProd(), model);

			bDegradName = new LinkedHashMap<IdfExpr, String>();
			rtn += declareBfunctions(varName, p, "g", bDegradName, v.getStateEquation().getBrDegrad(), model);

			rtn += "  min_rect_" + varName + ":=\n";
			rtn += "    case\n";

			// The minimum uses the open definitions and the maximum uses the closed ones.
			rtn += caseConditions(v, bProdName, bDegradName, "o");
			rtn += "    esac;\n";
			rtn += "  max_rect_" + varName + ":=\n";
			rtn += "    case\n";
			rtn += caseConditions(v, bProdName, bDegradName, "c");
			rtn += "    esac;\n";
		}
		return rtn;
	}

	/**
	 * Write the model in NuSMV syntax.
	 * 
	 * @param model to write in NuSMV syntax
	 * @param ics initial conditions of the model
	 * @param opts are the user defined option to be passed as write properties
	 * @param out final output 
	 */
	public void write(Model model, InitialConditions ics, Map<String, Object> opts, Writer out) throws IOException {
		
		
		int svl = model.getStateVariablesCount();
		StateVariable v;
		List<ThresholdParameter> lt;
		out.write("--------------------------------------------------\n");
		out.write("--        GNA (Genetic Network Analyzer)        --\n");
		out.write("-- Implicit model export to NuSMV model checker --\n");
		out.write("--------------------------------------------------\n");
		out.write("\n");
		out.write("MODULE main\n");
		out.write("\n");
		out.write("----------------------------\n");
		out.write("-- Variable Declaration\n");
		out.write("----------------------------\n");
		out.write("\n");
		out.write("VAR\n");
		
		out.write("\ntype : {inc, dec, sl};\n\n");
		
		for (int el_i = 0; el_i < svl; el_i++) {
			v = model.getStateVariableAt(el_i);
			if (!v.isExogenous()) {
				out.write(" " + v + " : 0.." + (v.getMaxFlowCoordinate() - 1) + ";\n");
				out.write("n" + v + ": -1..1;\n");
			} else {
				StringBuilder declaration = new StringBuilder();
				declaration.append(v).append(" : {");
				// Exogenous variables may only take odd coordinates, the regions between
				// thresholds. For a max flow coordinate of 4 this writes "{1,3}".
				for (int i = 1; i < v.getMaxFlowCoordinate(); i += 2) {
					declaration.append(i);
					if (i + 1 < v.getMaxFlowCoordinate())
						declaration.append(",");
				}
				declaration.append("};\n");
				out.write(" " + declaration.toString());
			}
		}

		out.write("\n");
		out.write("----------------------------\n");
		out.write("-- Variable Initialization\n");
		out.write("----------------------------\n");
		out.write("\n");
		
		
		int min, max;
			for (StateVariable sv_i : ics.getStateVariables()) {
				// A flow index times 2 gives the coordinate, and a strict bound moves one step
				// inward. For example, a strict lower bound at index 1 gives 3.
				min = ics.getLowerBound(sv_i).getFlowIndex()*2;
				max = ics.getUpperBound(sv_i).getFlowIndex()*2;
				
				if (ics.isLowerBoundStrict(sv_i)) min++;
				if (ics.isUpperBoundStrict(sv_i)) max--;
				
				// When the bounds span the whole range, no INIT constraint is written.
				if (min==0 && max == sv_i.getMaxFlowCoordinate())
					continue;

				out.write("INIT ");
				if (!sv_i.isExogenous()) {
					for (int i = min; i <= max; i++) {
						out.write(sv_i + " = " + i);
						out.write((i<max ? " | " : ""));
					}

				} else {
					// A single even coordinate would put an input on a threshold, which has no
					// legal value.
					if (min==max) {
						if (min % 2 == 0)
							throw new IOException("Invalid initial condition: Input variable " + sv_i.getName() + " cannot be set on a threshold.");
					}
					
					// Even bounds are pulled inward to the nearest odd coordinate, since inputs
					// only take odd values.
					if (min%2==0) min++;
					if (max%2==0) max--;
					
					for (int i = min; i <= max; i += 2) {
						out.write(sv_i + " = " + i);
						out.write((i<max ? " | " : ""));
					}
				}
				out.write(";\n");
			}
		out.write("\n");
		out.write("INIT type = sl;\n");
		out.write("\n");
		out.write("----------------------------\n");
		out.write("-- Variable Update\n");
		out.write("----------------------------\n");
		out.write("\n");
		out.write("TRANS\n");

		for (int el_i = 0; el_i < svl; el_i++) {
			v = model.getStateVariableAt(el_i);
			if (el_i > 0) out.write(" & \n");
			
			if (!v.isExogenous()) {
				out.write("next(" + v + ") in (" + v + " + n" + v + ")");
			} else {
				out.write("next(" + v + ") in (" + v + ")");
			}
		}
		out.write(";\n");
		out.write("\n");
		for (int el_i = 0; el_i < svl; el_i++) {
			v = model.getStateVariableAt(el_i);
			if (!v.isExogenous()) {
				out.write("ASSIGN\n");
				out.write("  n" + v + ":=\n");
				out.write("    case\n");
				// Case order matters here because the first matching branch wins. Each restricted
				// branch must come before the general one of the same type. At 0 the step cannot
				// be -1, and at the top it cannot be +1.
				out.write("      type = dec & " + v + " mod 2 = 0 : ");
				out.write("0;\n");
				out.write("      type = dec : ");
				out.write("{-1, 0, 1};\n");
				out.write("      type = inc & " + v + " mod 2 = 1 : ");
				out.write("0;\n");
				out.write("      type = inc & " + v + " = 0 : ");
				out.write("{0,1};\n");
				out.write("      type = inc & " + v + " >= ");
				out.write((v.getMaxFlowCoordinate() - 1) + " : ");
				out.write("{-1, 0};\n");
				out.write("      type = inc : ");
				out.write("{-1, 0, 1};\n");
				// Under type sl no variable moves, which is the type set by INIT.
				out.write("      type = sl : 0;\n");
				out.write("    esac;\n");
			}
		}
		out.write("\n");
		out.write("----------------------------\n");
		out.write("-- Transition invariants    \n");
		out.write("----------------------------\n");
		out.write("\n");
		out.write("INVAR\n");
		// A dec or inc step must change at least one non-exogenous variable.
		out.write("  (type = dec -> (\n");
		boolean notFirst = false;
		for (int el_i = 0; el_i < svl; el_i++) {
			v = model.getStateVariableAt(el_i);
			if (!v.isExogenous()) {
				if (notFirst)
					out.write(" |\n");

				out.write("     (n" + v + " != 0)");
				notFirst = true;
			}
		}
		out.write(") &\n"
				+ "    is_persistent & flow_OK_dec)\n");
		out.write("  & \n");
		out.write("  (type = inc -> (\n");
		notFirst = false;
		for (int el_i = 0; el_i < svl; el_i++) {
			v = model.getStateVariableAt(el_i);
			if (!v.isExogenous()) {
				if (notFirst)
					out.write(" |\n");

				out.write("     (n" + v + " != 0)");
				notFirst = true;
			}
		}
		out.write(") &\n"
				+ "    n_is_persistent & flow_OK_inc);\n");
		out.write("\n");
		out.write("DEFINE\n");
		for (int el_i = 0; el_i < svl; el_i++) {
			v = model.getStateVariableAt(el_i);
			lt = v.getThresholdParameters();
			for (ThresholdParameter tt : lt) {
				out.write("  " + tt.getName() + ":= " + tt.getFlowCoordinate() + ";\n");
			}
		}
		out.write(minMaxRectVar(model, ""));
		out.write("\n");
		out.write("  is_persistent:=");
		notFirst = false;
		for (int el_i = 0; el_i < svl; el_i++) {
			v = model.getStateVariableAt(el_i);
			if (v.isExogenous()) continue;
			if (notFirst)
				out.write("\n    &");
			// An odd coordinate always counts as persistent. An even one counts only when it lies
			// within [min_rect, max_rect].
			out.write("\n    ((" + v + " mod 2 = 1) | ");
			out.write("(" + v + ">= min_rect_" + v + " & ");
			out.write(v + "<= max_rect_" + v + "))");
			notFirst = true;
		}
		out.write("\n  ;\n");
		out.write("\n");
		// The "n" namespace rebuilds the rectangle bounds from next values x + nx. n_is_persistent
		// and flow_OK_inc use these bounds.
		out.write(minMaxRectVar(model, "n"));
		out.write("\n");
		out.write("  n_is_persistent:=");
		notFirst = false;
		for (int el_i = 0; el_i < svl; el_i++) {
			v = model.getStateVariableAt(el_i);
			if (v.isExogenous()) continue;
			if (notFirst)
				out.write("\n    &");
			out.write("\n    (((" + v + "+ n" + v + ") mod 2 = 1) | ");
			out.write("(" + v + " + n" + v + ">= min_rect_n" + v + " & ");
			out.write(v + "+ n" + v + "<= max_rect_n" + v + "))");
			notFirst = true;
		}
		out.write("\n  ;\n");
		out.write("\n");
		out.write("  flow_OK_dec:= flow_OK_dec_1 | flow_OK_dec_2;\n");
		out.write("  flow_OK_dec_1:=\n");
		notFirst = false;
		for (int el_i = 0; el_i < svl; el_i++) {
			v = model.getStateVariableAt(el_i);
			if (v.isExogenous()) continue;
			if (notFirst) out.write("    &\n");
			out.write("    ((n" + v + " = 1) ");
			// Moving up by 1 requires max_rect to exceed x + 1, and moving down requires min_rect
			// below x - 1.
			out.write("-> (max_rect_" + v + " > " + v + " + 1)) &\n");
			out.write("    ((n" + v + " = -1) ");
			out.write("-> (min_rect_" + v + " < " + v + " - 1))\n");
			notFirst = true;
		}
		out.write("  ;\n");
		out.write("  flow_OK_dec_2:=\n");
		notFirst = false;
		for (int el_i = 0; el_i < svl; el_i++) {
			v = model.getStateVariableAt(el_i);
			if (v.isExogenous()) continue;
			if (notFirst) out.write("    &\n");
			out.write("    min_rect_" + v + " <= " + v + " + n" + v);
			out.write(" & max_rect_" + v + " >= " + v + " + n" + v +"\n");
			notFirst = true;
		}
		out.write("  ;\n");
		out.write("  flow_OK_inc:=\n");
		notFirst = false;
		for (int el_i = 0; el_i < svl; el_i++) {
			v = model.getStateVariableAt(el_i);
			if (v.isExogenous()) continue;
			if (notFirst)
				out.write("    &\n");
			out.write("    ((n" + v + " = 1) -> ");
			out.write("(max_rect_n" + v + " > " + v + ")) &\n");
			out.write("    ((n" + v + " = -1) -> ");
			out.write("(min_rect_n" + v + " < " + v + "))\n");
			notFirst = true;
					}
		out.write("  ;\n");
		out.write("\n");
		out.write("----------------------------\n"
				+ "-- Macros\n"
				+ "----------------------------\n"
				);
		out.write("\n");
		out.write("\n-- State descriptors\n");
		out.write("IsSteadyState:= is_persistent");
		for (int el_i = 0; el_i < svl; el_i++) {
			v = model.getStateVariableAt(el_i);
			if (v.isExogenous()) continue;
			out.write("\n  & (min_rect_" + v + " <= " + v);
			out.write(" & "+ v + " <= max_rect_" + v + ")");
		}
		out.write(";\n");
		out.write("IsInitialState:=\n");
		notFirst=false;
		for(int el_i = 0; el_i<svl; el_i++) {
			v = model.getStateVariableAt(el_i);
			// Here the bounds are read with getFlowCoordinate, not getFlowIndex*2 as in INIT. A
			// strict bound still moves one step inward.
			int min_ics = ics.getLowerBound(v).getFlowCoordinate();
			if (ics.isLowerBoundStrict(v)) min_ics++;
			int max_ics = ics.getUpperBound(v).getFlowCoordinate();
			if (ics.isUpperBoundStrict(v)) max_ics--;
			if (min_ics == v.getZeroParameter().getFlowCoordinate() && max_ics == v.getBoxParameter().getFlowCoordinate())
				continue;
			if (notFirst) out.write("\n  & ");else out.write("    ");
			out.write("(");
			for (int ji=min_ics;ji<=max_ics;ji++) {
				if (ji>min_ics) out.write(" | ");
				out.write(v.getName()+"="+ji);
			}
			out.write(")");
			notFirst=true;
		}
		// When every variable spans its full range, the macro becomes TRUE.
		if (!notFirst)
			out.write("TRUE");
		out.write(";\n");
		out.write("\n-- Derivatives\n");
		for (int el_i = 0; el_i < svl; el_i++) {
			v = model.getStateVariableAt(el_i);
			if (v.isExogenous()) continue;
			out.write("minDSign_" + v + ":=\n");
			out.write("  case\n");
			// A non-persistent state is reported as -2 before any other test, because the first
			// matching branch wins.
			out.write("    is_persistent = 0: -2; -- instantaneous\n");
			out.write("    " + v + " mod 2 = 0: 0;      -- singletonSet\n");
			out.write("    " + v + " > min_rect_" + v + ": -1;\n");
			out.write("    " + v + " = min_rect_" + v + ": 0;\n");
			out.write("    1: 1;\n");
			out.write("  esac;\n");
			out.write("maxDSign_" + v + ":=\n");
			out.write("  case\n");
			out.write("    is_persistent = 0: -2; -- instantaneous\n");
			out.write("    " + v + " mod 2 = 0: 0;      -- singletonSet\n");
			out.write("    " + v + " < max_rect_" + v + ": 1;\n");
			out.write("    " + v + " = max_rect_" + v + ": 0;\n");
			out.write("    1: -1;\n");
			out.write("  esac;\n");
			out.write("d" + v + ":=\n");
			out.write("  case\n");
			// The sign pair is encoded as 0 = std, -1 = dec, 1 = inc, 2 = all, and -2 = undef for
			// any other pair.
			out.write("    (minDSign_" + v + " =  0 & maxDSign_" + v + " =  0): 0;  -- std\n");
			out.write("    (minDSign_" + v + " = -1 & maxDSign_" + v + " = -1): -1; -- dec\n");
			out.write("    (minDSign_" + v + " =  1 & maxDSign_" + v + " =  1): 1;  -- inc\n");
			out.write("    (minDSign_" + v + " = -1 & maxDSign_" + v + " =  1): 2;  -- all\n");
			out.write("    1: -2;                                       -- undef\n");
			out.write("  esac;\n");
		}
		out.write("\n-- Focal Sets\n");
		for (int el_i = 0; el_i < svl; el_i++) {
			v = model.getStateVariableAt(el_i);
			if (v.isExogenous()) continue;
			out.write("min_psi_" + v + ":=\n");
			out.write("  case\n");
			out.write("    is_persistent = 0: -2; -- instantaneous\n");
			out.write("    " + v + " mod 2 = 0: " + v + ";\n");
			out.write("    1: min_rect_" + v + ";\n");
			out.write("  esac;\n");
			out.write("max_psi_" + v + ":=\n");
			out.write("  case\n");
			out.write("    is_persistent = 0: -2; -- instantaneous\n");
			out.write("    " + v + " mod 2 = 0: " + v + ";\n");
			out.write("    1: max_rect_" + v + ";\n");
			out.write("  esac;\n");
		}
		out.write("\n");
		out.write("----------------------------\n");
		out.write("-- Properties\n");
		out.write("----------------------------\n");
		out.write("\n");

		if (opts != null) {
			notFirst = false;
			String fairness = "";
			if (opts.containsKey("fairness.implicit.issteadystate")){
				// These casts assume the option values are a Boolean and a String, otherwise they
				// throw ClassCastException. The two conditions are joined with "|", and FAIRNESS
				// is written only when at least one applies.
				if (opts.get("fairness.implicit.issteadystate")!=null && (Boolean)opts.get("fairness.implicit.issteadystate")) {
					fairness+="IsSteadyState";
					notFirst = true;
				}
			}
			
			if (opts.containsKey("fairness.implicit.userdefined")){
				if (opts.get("fairness.implicit.userdefined")!=null && ((String)opts.get("fairness.implicit.userdefined")).trim().length()>0) {
					if (notFirst) fairness+=" | ";
					fairness+=opts.get("fairness.implicit.userdefined");
					notFirst = true;
				}
			}
			
			if (notFirst) {
				out.write("FAIRNESS\n");
				out.write(fairness + "\n");
			}
		}
		
		out.write("\n");
	}

	public void write(AtomicProposition a, Writer out) throws IOException {
		boolean notFirst = false;

		int el_i;
		StateVariable v;
		int size = a.getProject().getModel().getStateVariables().size();

		ArrayList<StateVariable> l = a.getProject().getModel().getStateVariables();

		if (a.isSteadyState()) {
			out.write("IsSteadyState");
			notFirst = true;
		}

		if (a.isInitialState()) {
			if (notFirst)
				out.write(" & ");
			out.write("IsInitialState");
			notFirst = true;
		}


		//domain 
		int min_d, max_d;
		for (el_i = 0; el_i < size; el_i++) {
			v = l.get(el_i);
			min_d = a.getDomain().getLowerBound(v).getFlowCoordinate();
			if (a.getDomain().isLowerBoundStrict(v)) min_d++;
			max_d = a.getDomain().getUpperBound(v).getFlowCoordinate();
			if (a.getDomain().isUpperBoundStrict(v)) max_d--;

			if (min_d == v.getZeroParameter().getFlowCoordinate() && max_d == v.getBoxParameter().getFlowCoordinate())
				continue;

			if (notFirst)
				out.write(" & ");

			out.write("(" + min_d+"<="+v.getName());
			out.write(" & ");
			out.write(v.getName()+"<="+max_d+")");

			notFirst=true;

		}


		for (el_i = 0; el_i < size; el_i++) {
			v = l.get(el_i);
			min_d = a.getFocalSet().getLowerBound(v).getFlowCoordinate();
			if (a.getFocalSet().isLowerBoundStrict(v)) min_d++;
			max_d = a.getFocalSet().getUpperBound(v).getFlowCoordinate();
			if (a.getFocalSet().isUpperBoundStrict(v)) max_d--;

			if (min_d == v.getZeroParameter().getFlowCoordinate() && max_d == v.getBoxParameter().getFlowCoordinate())
				continue;

			if (notFirst)
				out.write(" & ");

			// This tests that the focal interval [min_psi, max_psi] overlaps [min_d, max_d].
			out.write("(min_psi_" + v.getName()+"<="+max_d);
			out.write(" & ");
			out.write(min_d+ "<=max_psi_" + v.getName()+")");

			notFirst=true;
		}


		for (el_i = 0; el_i < size; el_i++) {
			v = l.get(el_i);
			if (!a.hasActiveDerivative(v))
				continue;

			if (notFirst)
				out.write(" & ");
			// Derivative codes map to the d macro: -1 to undef (-2), 0 to std or all, 1 to inc or
			// all, 2 to dec or all, and 3 to all only. Any other code writes nothing, yet it still
			// sets notFirst.
			switch (a.getDerivatives().getDerivative(v)) {
			case -1:
				out.write("d" + v.getName() + "=-2");
				break;
			case 0:
				out.write("(d" + v.getName() + "=0");
				out.write(" | d" + v.getName() + "=2)");
				break;
			case 1:
				out.write("(d" + v.getName() + "=1");
				out.write(" | d" + v.getName() + "=2)");
				break;
			case 2:
				out.write("(d" + v.getName() + "=-1");
				out.write(" | d" + v.getName() + "=2)");
				break;
			case 3:
				out.write("d" + v.getName() + "=2");
				break;
			default:
				break;
			}
			notFirst = true;
		}

		// An atomic proposition with no constraints is written as TRUE.
		if (!notFirst)
			out.write("TRUE");

	}

	public String getFileFilterDescription() {
		return "NuSMV description of GNA state transition graphs (*.smv)";
	}

	public String getDefaultExtension() {
		return "smv";
	}

	public Collection<String> getExtensions() {
		Collection<String> extensions = new ArrayList<String>();
		extensions.add(getDefaultExtension());
		return extensions;
	}

	public String getName() {
		return "NuSMV";
	}

	public String getVersion() {
		return "1.2";
	}

	public String[] authenticate() {
		return new String[] { "", "" };
	}

	public void validateAtomicProposition(AtomicProposition a)
			throws UnsupportedException {
		ArrayList<String> names = new ArrayList<String>();
		names.add("sl");
		names.add("is_persistent");
		names.add("n_is_persistent");
		names.add("flow_OK_dec");
		names.add("flow_OK_inc");
		names.add("mod");
		names.add("flow_OK_dec_1");
		names.add("flow_OK_dec_2");

		for (ModelVariable v : a.getProject().getModel().getModelVariables()) {
			names.add("min_rect_" + v.getName());
			names.add("max_rect_" + v.getName());
			names.add("minDSign_" + v.getName());
			names.add("maxDSign_" + v.getName());
			names.add("min_psi_" + v.getName());
			names.add("max_psi_" + v.getName());
			names.add("d" + v.getName());
		}
		// Names defined in the generated model are rejected case-insensitively, so a proposition
		// cannot shadow them.
		for (String s : names) {
			if (a.getName().compareToIgnoreCase(s) == 0)
				throw new UnsupportedException("Atomic proposition "
						+ a.getName()
						+ " uses a keyword not allowed for " + getName()
						+ ". Please choose another name first");
		}
		String err = null;
		if (a.isInTerminalCycle()) {
			err = "isInTerminalCycle";
		} else if (a.isInSCC()) {
			err = "isInSCC";
		}
		if (err != null) {
			throw new UnsupportedException("NuSMV implicit does not allow the "
					+ err + " state descriptor for atomic proposition "
					+ a.getName());
		}

	}

	public String validateFormula(CtrlProperty p) throws UnsupportedException {
		// Any parse failure, whatever its cause, is reported as an unsupported formula.
		try {
			new CtlParser(p.getProject(),
					new StringReader(p.getFormula())).parse();
		} catch (Exception e) {
			throw new UnsupportedException(
					"Invalid temporal logic formula: only CTL expressions are supported in NuSMV");
		}
		String s = p.getFormula();
		// Each pattern is replaced with the NuSMV operator at the same index. For example, "ef x
		// and not y" becomes "EF x & ! y". The \b word boundaries keep "a", "e", "u" and "r" from
		// matching inside longer words. These single letters match lowercase only.
		String[] a = new String[] { "[eE][qQ][uU]",
				"[iI][mM][pP][lL][iI][eE][sS]", "[oO][rR]", "[aA][nN][dD]",
				"[nN][oO][tT]", "[eE][fF]", "[aA][fF]", "[eE][gG]", "[aA][gG]",
				"[eE][xX]", "[aA][xX]", "a", "e", "u", "r",
				"[tT][rR][uU][eE]", "[fF][aA][lL][sS][eE]" };
		String[] b = new String[] { "<->", "->", "|", "&", "!", "EF", "AF",
				"EG", "AG", "EX", "AX", "A", "E", "U", "R", "TRUE", "FALSE" };
		for (int i = 0; i < a.length; i++) {
			s = s.replaceAll("\\b" + a[i] + "\\b", b[i]);
		}
		return s;
	}
}
