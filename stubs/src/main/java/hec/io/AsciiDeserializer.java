// Stand-in for the host framework's ASCII object reader: reads what HecAsciiSerializer wrote
// back into an object's fields. Nested objects are made with their no-argument constructors;
// a value that can't be made or set leaves the field as it was. An AsciiSerializable object
// takes its field values through setFieldObject.
package hec.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsciiDeserializer {
	private final BufferedReader _in;
	private final Map<String, String> _classMap = new HashMap<>();
	protected String _workspacePath;
	private String _pending;

	public AsciiDeserializer(BufferedReader in) {
		_in = in;
	}

	/** Reads objects written under an old class name as the new class. */
	public void addClassMapping(String oldName, String newName) {
		_classMap.put(oldName, newName);
	}

	/** Reads the next object into the given one; returns whether one was read. */
	public boolean deserializeObject(Object target) {
		try {
			String l;
			while ((l = next()) != null && !l.startsWith("@object ")) {
				// skip text before the object
			}
			if (l == null) {
				return false;
			}
			readFields(target);
			return true;
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}

	private String next() throws IOException {
		if (_pending != null) {
			String p = _pending;
			_pending = null;
			return p;
		}
		String l = _in.readLine();
		return l == null ? null : l.trim();
	}

	private Class<?> type(String name) throws IOException {
		String n = _classMap.getOrDefault(name, name);
		switch (n) {
			case "int": return int.class;
			case "long": return long.class;
			case "double": return double.class;
			case "float": return float.class;
			case "boolean": return boolean.class;
			case "char": return char.class;
			case "short": return short.class;
			case "byte": return byte.class;
			default:
				try {
					return Class.forName(n, false, getClass().getClassLoader());
				} catch (ClassNotFoundException e) {
					return null;
				}
		}
	}

	private static Object make(Class<?> c) {
		if (c == null) {
			return null;
		}
		try {
			Constructor<?> k = c.getDeclaredConstructor();
			k.setAccessible(true);
			return k.newInstance();
		} catch (ReflectiveOperationException | RuntimeException e) {
			return null;
		}
	}

	private void readFields(Object target) throws IOException {
		Map<String, Field> byName = new HashMap<>();
		if (target != null) {
			for (Field f : HecAsciiSerializer.fields(target.getClass())) {
				byName.putIfAbsent(f.getName(), f);
			}
		}
		for (String l; (l = next()) != null && !l.equals("@end");) {
			int eq = l.indexOf('=');
			if (eq < 0) {
				continue;
			}
			Object v = value(l.substring(eq + 1));
			Field f = byName.get(l.substring(0, eq));
			if (f != null && v != Skip.VALUE) {
				set(target, f, v);
			}
		}
	}

	private static void set(Object target, Field f, Object v) {
		try {
			f.setAccessible(true);
		} catch (RuntimeException e) {
			// the object's own setFieldObject may still reach it
		}
		if (target instanceof AsciiSerializable) {
			((AsciiSerializable) target).setFieldObject(f, v);
			return;
		}
		try {
			f.set(target, v);
		} catch (IllegalAccessException | IllegalArgumentException e) {
			// the field keeps its value
		}
	}

	private enum Skip { VALUE }

	@SuppressWarnings({"unchecked", "rawtypes"})
	private Object value(String text) throws IOException {
		if (text.equals("@null")) {
			return null;
		}
		if (text.startsWith("@object ")) {
			Object o = make(type(text.substring(8)));
			readFields(o);
			return o == null ? Skip.VALUE : o;
		}
		if (text.startsWith("@list ")) {
			Object o = make(type(text.substring(6)));
			List<Object> items = items();
			if (o instanceof Collection) {
				((Collection) o).addAll(items);
				return o;
			}
			return new ArrayList<>(items);
		}
		if (text.startsWith("@array ")) {
			Class<?> c = type(text.substring(7));
			List<Object> items = items();
			if (c == null) {
				return Skip.VALUE;
			}
			Object a = Array.newInstance(c, items.size());
			for (int i = 0; i < items.size(); i++) {
				try {
					Array.set(a, i, items.get(i));
				} catch (IllegalArgumentException e) {
					// an item of another type is left out
				}
			}
			return a;
		}
		if (text.startsWith("@map ")) {
			Object o = make(type(text.substring(5)));
			Map m = o instanceof Map ? (Map) o : new HashMap<>();
			List<Object> items = items();
			for (int i = 0; i + 1 < items.size(); i += 2) {
				m.put(items.get(i), items.get(i + 1));
			}
			return m;
		}
		if (text.length() < 2 || text.charAt(1) != ':') {
			return Skip.VALUE;
		}
		String s = text.substring(2);
		switch (text.charAt(0)) {
			case 's': return string(s);
			case 'i': return Integer.valueOf(s);
			case 'l': return Long.valueOf(s);
			case 'd': return Double.valueOf(s);
			case 'f': return Float.valueOf(s);
			case 'b': return Boolean.valueOf(s);
			case 'c': return (char) Integer.parseInt(s);
			case 'h': return Short.valueOf(s);
			case 'y': return Byte.valueOf(s);
			case 'e':
				Class<?> c = type(s.substring(0, s.indexOf('#')));
				return c == null ? Skip.VALUE : Enum.valueOf((Class) c, s.substring(s.indexOf('#') + 1));
			default:
				return Skip.VALUE;
		}
	}

	private List<Object> items() throws IOException {
		List<Object> list = new ArrayList<>();
		for (String l; (l = next()) != null && !l.equals("@end");) {
			int eq = l.indexOf('=');
			if (eq >= 0) {
				Object v = value(l.substring(eq + 1));
				if (v != Skip.VALUE) {
					list.add(v);
				}
			}
		}
		return list;
	}

	private String string(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				b.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
			} else {
				b.append(c);
			}
		}
		String out = b.toString();
		if (_workspacePath != null && out.startsWith(HecAsciiSerializer.WORKSPACE)) {
			out = _workspacePath + out.substring(HecAsciiSerializer.WORKSPACE.length());
		}
		return out;
	}
}
