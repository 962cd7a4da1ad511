package stand.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see HallServer): a tiny JSON reader and writer, so that the
 * stand-in runs on the plain JDK. Objects read as M (a LinkedHashMap), arrays as ArrayList, numbers as
 * Long or Double. The reader remembers where the top-level "request_data" value stands in the
 * text, because the request's MD5 sign is made over that text.
 */
final class Json {
	/** A JSON object. */
	static final class M extends LinkedHashMap<String, Object> {
		private static final long serialVersionUID = 1L;

		M() {
		}

		M(Map<String, Object> src) {
			super(src);
		}
	}

	private final String s;
	private int i;
	private int depth;
	int rawStart = -1, rawEnd = -1;

	Json(String s) {
		this.s = s;
	}

	static Object parse(String text) {
		return new Json(text).read();
	}

	Object read() {
		Object v = value();
		ws();
		if (i < s.length()) {
			throw new IllegalArgumentException("trailing text at " + i);
		}
		return v;
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
	}

	private void expect(char c) {
		ws();
		if (i >= s.length() || s.charAt(i) != c) {
			throw new IllegalArgumentException("'" + c + "' expected at " + i);
		}
		i++;
	}

	private Object value() {
		ws();
		if (i >= s.length()) {
			throw new IllegalArgumentException("value expected");
		}
		char c = s.charAt(i);
		if (c == '{') {
			return object();
		} else if (c == '[') {
			i++;
			List<Object> list = new ArrayList<Object>();
			ws();
			if (s.charAt(i) == ']') {
				i++;
				return list;
			}
			do {
				list.add(value());
				ws();
			} while (s.charAt(i++) == ',');
			if (s.charAt(i - 1) != ']') {
				throw new IllegalArgumentException("']' expected at " + i);
			}
			return list;
		} else if (c == '"') {
			return string();
		} else if (s.startsWith("true", i)) {
			i += 4;
			return Boolean.TRUE;
		} else if (s.startsWith("false", i)) {
			i += 5;
			return Boolean.FALSE;
		} else if (s.startsWith("null", i)) {
			i += 4;
			return null;
		}
		int st = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
			i++;
		}
		String n = s.substring(st, i);
		if (n.isEmpty()) {
			throw new IllegalArgumentException("bad value at " + st);
		}
		if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0) {
			return Long.valueOf(n);
		}
		return Double.valueOf(n);
	}

	private M object() {
		i++;
		depth++;
		M m = new M();
		ws();
		if (s.charAt(i) == '}') {
			i++;
		} else {
			do {
				ws();
				String k = string();
				expect(':');
				ws();
				int st = i;
				m.put(k, value());
				if (depth == 1 && "request_data".equals(k)) {
					rawStart = st;
					rawEnd = i;
				}
				ws();
			} while (s.charAt(i++) == ',');
			if (s.charAt(i - 1) != '}') {
				throw new IllegalArgumentException("'}' expected at " + i);
			}
		}
		depth--;
		return m;
	}

	private String string() {
		if (s.charAt(i) != '"') {
			throw new IllegalArgumentException("string expected at " + i);
		}
		StringBuilder b = new StringBuilder();
		for (i++;; i++) {
			char c = s.charAt(i);
			if (c == '"') {
				i++;
				return b.toString();
			}
			if (c == '\\') {
				c = s.charAt(++i);
				switch (c) {
				case 'n': c = '\n'; break;
				case 't': c = '\t'; break;
				case 'r': c = '\r'; break;
				case 'b': c = '\b'; break;
				case 'f': c = '\f'; break;
				case 'u': c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16); i += 4; break;
				default: break;
				}
			}
			b.append(c);
		}
	}

	/** Writes a value; null members of objects are left out. */
	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v) {
		if (v instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				if (!first) {
					b.append(',');
				}
				first = false;
				write(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			boolean first = true;
			for (Object o : (List<?>) v) {
				if (!first) {
					b.append(',');
				}
				first = false;
				write(b, o);
			}
			b.append(']');
		} else if (v instanceof Double || v instanceof Float) {
			double d = ((Number) v).doubleValue();
			if (d == Math.rint(d) && Math.abs(d) < 1e15) {
				b.append((long) d);
			} else {
				b.append(d);
			}
		} else if (v instanceof Number || v instanceof Boolean || v == null) {
			b.append(v);
		} else {
			String str = v.toString();
			b.append('"');
			for (int k = 0; k < str.length(); k++) {
				char c = str.charAt(k);
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			b.append('"');
		}
	}
}
