package com.samskivert.mustache;

import com.samskivert.mustache.date.DateFormatEvaluator;
import com.samskivert.mustache.encode.StringOpFactory;
import com.samskivert.mustache.encode.StringOperator;
import com.samskivert.mustache.math.MathEvaluator;
import com.samskivert.mustache.math.MathOperator;
import com.samskivert.mustache.string.NumberFormatEvaluator;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** A compiled template (see Mustache for the syntax). */
public class Template {
	private static final Object MISSING = new Object();

	static class Tag {
		static final int ESCAPED = 0, RAW = 1, SECTION = 2, INVERTED = 3;
		final String name;
		final int kind;
		final List<Object> body = new ArrayList<Object>();

		Tag(String name, int kind) {
			this.name = name;
			this.kind = kind;
		}
	}

	private final List<Object> segs;
	private final Mustache.Compiler compiler;

	Template(List<Object> segs, Mustache.Compiler compiler) {
		this.segs = segs;
		this.compiler = compiler;
	}

	public String execute(Object context) {
		List<Object> stack = new ArrayList<Object>();
		stack.add(context);
		StringBuilder out = new StringBuilder();
		render(segs, stack, out);
		return out.toString();
	}

	private void render(List<Object> segs, List<Object> stack, StringBuilder out) {
		Object top = stack.get(stack.size() - 1);
		for (Object seg : segs) {
			if (seg instanceof String) {
				out.append((String) seg);
				continue;
			}
			Tag tag = (Tag) seg;
			Object value = resolve(tag.name, stack, true);
			if (tag.kind == Tag.ESCAPED || tag.kind == Tag.RAW) {
				String s;
				if (value == MISSING) s = compiler.defaultValue;
				else {
					if (value instanceof Operator) value = apply((Operator) value, top);
					s = value != null ? value.toString() : compiler.nullValue != null ? compiler.nullValue : compiler.defaultValue;
				}
				if (s == null) throw new IllegalStateException("No value for {{" + tag.name + "}}");
				out.append(tag.kind == Tag.ESCAPED && compiler.escapeHTML ? escape(s) : s);
			} else if (tag.kind == Tag.INVERTED) {
				if (isEmpty(value)) render(tag.body, stack, out);
			} else if (value instanceof Operator) {
				StringBuilder body = new StringBuilder();
				render(tag.body, stack, body);
				Object result = apply((Operator) value, body.toString());
				if (result != null) out.append(result);
			} else if (!isEmpty(value)) {
				if (Boolean.TRUE.equals(value)) render(tag.body, stack, out);
				else if (value instanceof Iterable || value.getClass().isArray()) {
					Collection<Object> items = new ArrayList<Object>();
					if (value instanceof Iterable) for (Object item : (Iterable<?>) value) items.add(item);
					else for (int i = 0; i < Array.getLength(value); i++) items.add(Array.get(value, i));
					for (Object item : items) {
						stack.add(item);
						render(tag.body, stack, out);
						stack.remove(stack.size() - 1);
					}
				} else {
					stack.add(value);
					render(tag.body, stack, out);
					stack.remove(stack.size() - 1);
				}
			}
		}
	}

	private static boolean isEmpty(Object v) {
		return v == MISSING || v == null || Boolean.FALSE.equals(v) || "".equals(v)
			|| (v instanceof Collection && ((Collection<?>) v).isEmpty())
			|| (v.getClass().isArray() && Array.getLength(v) == 0);
	}

	private static Object apply(Operator op, Object param) {
		return op instanceof StringOperator ? ((StringOperator) op).operate(param) : ((MathOperator) op).evaluate(toLong(param));
	}

	/** A number as text or value; anything else counts as 0. */
	private static long toLong(Object o) {
		try {
			return (long) Double.parseDouble(("" + o).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Resolves a dotted name: the first key from the innermost context out, then the listener;
	 * the other keys inside the value found so far.
	 */
	private Object resolve(String name, List<Object> stack, boolean ask) {
		Object top = stack.get(stack.size() - 1);
		if (name.equals(".") || name.equals("this")) return top;
		String[] keys = name.split("\\.");
		Object v = operator(keys[0], top);
		for (int i = stack.size() - 1; v == MISSING && i >= 0; i--) v = get(stack.get(i), keys[0]);
		if (v == MISSING && ask && compiler.listener != null) v = ask(keys[0], stack);
		for (int k = 1; k < keys.length && v != MISSING; k++) {
			if (v instanceof MathOperator) {
				Object p = keys[k].matches("-?\\d+") ? keys[k] : resolve(keys[k], stack, true);
				((MathOperator) v).setParameter(toLong(p));
			} else v = get(v, keys[k]);
		}
		return v;
	}

	private static Object operator(String key, Object top) {
		if (!key.startsWith("-")) return MISSING;
		if (key.equals("-math")) return new MathEvaluator(top);
		if (key.equals("-date")) return new DateFormatEvaluator(top);
		if (key.equals("-number")) return new NumberFormatEvaluator(top);
		StringOperator op = StringOpFactory.getOperator(top, key);
		return op != null ? op : MISSING;
	}

	/**
	 * A name missing from the context: a lookup feed joined on its key path when the context holds
	 * that path, else the whole feed when it has stories, else a plain lookup.
	 */
	private Object ask(final String key, List<Object> stack) {
		final OnKeyLookupListener l = compiler.listener;
		String path = l.getKeyPath(key);
		Object join = path != null ? resolve(path, stack, false) : MISSING;
		if (join != MISSING && join != null) return l.lookup(key, join.toString());
		final int size = l.size(key);
		if (size > 0) return new AbstractList<Object>() {
			public Object get(int i) {
				return l.lookup(key, i);
			}

			public int size() {
				return size;
			}
		};
		Object v = l.lookup(key);
		return v != null ? v : MISSING;
	}

	/** A key of a map, an index of a list, or a getter, method or public field of a bean. */
	private static Object get(Object ctx, String key) {
		if (ctx == null) return MISSING;
		if (ctx instanceof Map) return ((Map<?, ?>) ctx).containsKey(key) ? ((Map<?, ?>) ctx).get(key) : MISSING;
		if (ctx instanceof List && key.matches("\\d+")) {
			int i = Integer.parseInt(key);
			return i < ((List<?>) ctx).size() ? ((List<?>) ctx).get(i) : MISSING;
		}
		String cap = key.isEmpty() ? key : Character.toUpperCase(key.charAt(0)) + key.substring(1);
		for (String m : new String[] { "get" + cap, "is" + cap, key }) {
			try {
				Method method = ctx.getClass().getMethod(m);
				if (method.getDeclaringClass() != Object.class && method.getReturnType() != void.class) return method.invoke(ctx);
			} catch (NoSuchMethodException e) {
			} catch (Exception e) {
				throw new IllegalStateException("Cannot read " + key, e);
			}
		}
		try {
			java.lang.reflect.Field f = ctx.getClass().getField(key);
			if (!Modifier.isStatic(f.getModifiers())) return f.get(ctx);
		} catch (Exception e) {
		}
		return MISSING;
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
