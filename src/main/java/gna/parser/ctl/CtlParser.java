package gna.parser.ctl;

import gna.kernel.Project;

import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parser of the CTL formulas of a project. Keywords are taken in any case, and
 * names must be atomic propositions of the project:
 * 
 * <pre>
 * formula := or { (implies | equ) or }
 * or      := and { or and }
 * and     := unary { and unary }
 * unary   := (not | ef | af | eg | ag | ex | ax) unary
 *          | (a | e) [ formula (u | r) formula ]
 *          | ( formula ) | true | false | name
 * </pre>
 */
public class CtlParser {

	private static final Pattern TOKEN = Pattern.compile("\\s*([A-Za-z_][A-Za-z0-9_]*|[()\\[\\]])");
	private static final String[] UNARY = { "not", "ef", "af", "eg", "ag", "ex", "ax" };

	private Project project;
	private Reader in;
	private List<String> tokens = new ArrayList<String>();
	private int pos;

	public CtlParser(Project project, Reader in) {
		this.project = project;
		this.in = in;
	}

	/**
	 * Reads and checks the whole formula.
	 * 
	 * @throws ParseException on a syntax error, an unknown name or trailing
	 *             input; its offset is the index of the token
	 */
	public void parse() throws IOException, ParseException {
		StringBuilder s = new StringBuilder();
		for (int c = in.read(); c != -1; c = in.read())
			s.append((char) c);
		Matcher m = TOKEN.matcher(s);
		int end = 0;
		while (m.region(end, s.length()).lookingAt()) {
			tokens.add(m.group(1));
			end = m.end();
		}
		if (s.substring(end).trim().length() > 0)
			throw new ParseException("Unexpected character: " + s.substring(end).trim(), tokens.size());
		formula();
		if (pos < tokens.size())
			throw new ParseException("Unexpected input: " + tokens.get(pos), pos);
	}

	private void formula() throws ParseException {
		or();
		while (accept("implies") || accept("equ"))
			or();
	}

	private void or() throws ParseException {
		and();
		while (accept("or"))
			and();
	}

	private void and() throws ParseException {
		unary();
		while (accept("and"))
			unary();
	}

	private void unary() throws ParseException {
		for (String k : UNARY) {
			if (accept(k)) {
				unary();
				return;
			}
		}
		if (accept("a") || accept("e")) {
			expect("[");
			formula();
			if (!accept("u") && !accept("r"))
				throw new ParseException("Expected u or r", pos);
			formula();
			expect("]");
		} else if (accept("(")) {
			formula();
			expect(")");
		} else if (!accept("true") && !accept("false")) {
			if (pos >= tokens.size())
				throw new ParseException("Unexpected end of formula", pos);
			if (project.findAtomicProposition(tokens.get(pos)) == null)
				throw new ParseException("Unknown atomic proposition: " + tokens.get(pos), pos);
			pos++;
		}
	}

	private boolean accept(String token) {
		if (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(token)) {
			pos++;
			return true;
		}
		return false;
	}

	private void expect(String token) throws ParseException {
		if (!accept(token))
			throw new ParseException("Expected " + token, pos);
	}
}
