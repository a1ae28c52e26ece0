package com.samskivert.mustache;

import java.util.ArrayList;
import java.util.List;

/**
 * Compiles Mustache templates: variables ({{x}} escaped when escapeHTML is on, {{{x}}} and {{&x}} raw),
 * sections, inverted sections, comments, dotted names, "." / "this" and {{=<% %>=}} delimiter changes.
 * Operators: a name starting with "-" is a StringOpFactory operator ({{#-urlEncode}}); "-math", "-date"
 * and "-number" are a MathEvaluator, DateFormatEvaluator and NumberFormatEvaluator whose getters are
 * compound keys ({{#-date.full}}, {{#-number.USThousandsTwoDecimals}}), and the key after a math
 * operator is its parameter, a number or a name ({{#-math.add.5}}, {{#-math.times.rate}}); a section
 * over an operator applies it to its rendered body, a variable applies it to the current context.
 */
public class Mustache {

	public static Compiler compiler() {
		return new Compiler(null, null, true, null);
	}

	public static class Compiler {
		final String nullValue;
		final String defaultValue;
		final boolean escapeHTML;
		final OnKeyLookupListener listener;

		Compiler(String nullValue, String defaultValue, boolean escapeHTML, OnKeyLookupListener listener) {
			this.nullValue = nullValue;
			this.defaultValue = defaultValue;
			this.escapeHTML = escapeHTML;
			this.listener = listener;
		}

		/** Text for a variable whose value is null. */
		public Compiler nullValue(String value) {
			return new Compiler(value, defaultValue, escapeHTML, listener);
		}

		/** Text for a variable that is missing or null. */
		public Compiler defaultValue(String value) {
			return new Compiler(nullValue, value, escapeHTML, listener);
		}

		public Compiler escapeHTML(boolean escape) {
			return new Compiler(nullValue, defaultValue, escape, listener);
		}

		/** Names missing from the context are asked of the listener. */
		public Compiler keyLookupListener(OnKeyLookupListener l) {
			return new Compiler(nullValue, defaultValue, escapeHTML, l);
		}

		public Template compile(String text) {
			List<List<Object>> open = new ArrayList<List<Object>>();
			List<Template.Tag> sections = new ArrayList<Template.Tag>();
			List<Object> segs = new ArrayList<Object>();
			String start = "{{", end = "}}";
			int pos = 0;
			while (true) {
				int s = text.indexOf(start, pos);
				if (s < 0) break;
				if (s > pos) segs.add(text.substring(pos, s));
				int from = s + start.length();
				boolean triple = text.startsWith("{", from);
				String close = triple ? "}" + end : end;
				int e = text.indexOf(close, from);
				if (e < 0) throw new IllegalArgumentException("Unclosed tag at " + s);
				String tag = text.substring(triple ? from + 1 : from, e).trim();
				pos = e + close.length();
				char c = tag.isEmpty() ? ' ' : tag.charAt(0);
				String name = tag.substring(1).trim();
				if (triple) {
					segs.add(new Template.Tag(tag, Template.Tag.RAW));
				} else if (c == '!') {
					// comment
				} else if (c == '=' && tag.endsWith("=") && tag.length() > 2) {
					String[] d = tag.substring(1, tag.length() - 1).trim().split("\\s+");
					if (d.length != 2) throw new IllegalArgumentException("Bad delimiters: " + tag);
					start = d[0];
					end = d[1];
				} else if (c == '&') {
					segs.add(new Template.Tag(name, Template.Tag.RAW));
				} else if (c == '#' || c == '^') {
					Template.Tag t = new Template.Tag(name, c == '#' ? Template.Tag.SECTION : Template.Tag.INVERTED);
					segs.add(t);
					sections.add(t);
					open.add(segs);
					segs = t.body;
				} else if (c == '/') {
					int last = sections.size() - 1;
					if (last < 0 || !sections.get(last).name.equals(name))
						throw new IllegalArgumentException("Unmatched {{/" + name + "}}");
					sections.remove(last);
					segs = open.remove(last);
				} else {
					segs.add(new Template.Tag(tag, Template.Tag.ESCAPED));
				}
			}
			if (!sections.isEmpty())
				throw new IllegalArgumentException("Unclosed section " + sections.get(sections.size() - 1).name);
			if (pos < text.length()) segs.add(text.substring(pos));
			return new Template(segs, this);
		}
	}
}
