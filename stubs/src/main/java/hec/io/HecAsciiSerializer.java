// Stand-in for the host framework's ASCII object writer. It writes an object's fields (all
// non-static, non-transient fields of its own classes) as lines "name=value", nested objects,
// lists, arrays and maps as blocks closed by "@end". Values carry a type tag: "s:" text,
// "i:" int, "l:" long, "d:" double, "f:" float, "b:" boolean, "c:" char, "h:" short, "y:" byte,
// "e:" enum (class#name), "@null". An AsciiSerializable object hands out its field values
// through getFieldObject. Text under the workspace path is written relative to "$WORKSPACE".
package hec.io;

import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class HecAsciiSerializer {
	static final String WORKSPACE = "$WORKSPACE";

	private final BufferedWriter _out;
	private String _workspacePath;
	private Object _dssFileManager;
	private final IdentityHashMap<Object, Boolean> _seen = new IdentityHashMap<>();

	public HecAsciiSerializer(BufferedWriter out) {
		_out = out;
	}

	public void setWorkspacePath(String path) {
		_workspacePath = path;
	}

	/** The record file manager of the workspace, for objects that keep records. */
	public void setDssFileManager(Object dssFileManager) {
		_dssFileManager = dssFileManager;
	}

	public Object getDssFileManager() {
		return _dssFileManager;
	}

	/** Writes the object; returns whether it was written. */
	public boolean serializeObject(Object obj) {
		try {
			writeObject(obj, 0);
			_out.flush();
			return true;
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}

	/** The fields that are written: non-static, non-transient, of the object's non-JDK classes. */
	static List<Field> fields(Class<?> c) {
		List<Field> list = new ArrayList<>();
		for (; c != null && !c.getName().startsWith("java.") && !c.getName().startsWith("javax."); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
					list.add(f);
				}
			}
		}
		return list;
	}

	static Object get(Object obj, Field f) {
		try {
			f.setAccessible(true);
		} catch (RuntimeException e) {
			// the object's own getFieldObject may still reach it
		}
		if (obj instanceof AsciiSerializable) {
			return ((AsciiSerializable) obj).getFieldObject(f);
		}
		try {
			return f.get(obj);
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	private void line(int depth, String text) throws IOException {
		for (int i = 0; i < depth; i++) {
			_out.write('\t');
		}
		_out.write(text);
		_out.newLine();
	}

	private void writeObject(Object obj, int depth) throws IOException {
		_seen.put(obj, Boolean.TRUE);
		line(depth, "@object " + obj.getClass().getName());
		for (Field f : fields(obj.getClass())) {
			writeValue(f.getName(), get(obj, f), depth + 1);
		}
		line(depth, "@end");
	}

	private void writeValue(String name, Object v, int depth) throws IOException {
		String scalar = scalar(v);
		if (scalar != null) {
			line(depth, name + "=" + scalar);
			return;
		}
		if (_seen.containsKey(v) || v instanceof java.awt.Component || v instanceof Thread
			|| v instanceof java.io.Closeable || v instanceof Class) {
			line(depth, name + "=@null");
			return;
		}
		_seen.put(v, Boolean.TRUE);
		if (v.getClass().isArray()) {
			line(depth, name + "=@array " + v.getClass().getComponentType().getName());
			for (int i = 0; i < Array.getLength(v); i++) {
				writeValue("item", Array.get(v, i), depth + 1);
			}
		} else if (v instanceof Collection) {
			line(depth, name + "=@list " + v.getClass().getName());
			for (Object o : (Collection<?>) v) {
				writeValue("item", o, depth + 1);
			}
		} else if (v instanceof Map) {
			line(depth, name + "=@map " + v.getClass().getName());
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				writeValue("key", e.getKey(), depth + 1);
				writeValue("value", e.getValue(), depth + 1);
			}
		} else {
			line(depth, name + "=@object " + v.getClass().getName());
			for (Field f : fields(v.getClass())) {
				writeValue(f.getName(), get(v, f), depth + 1);
			}
		}
		line(depth, "@end");
	}

	private String scalar(Object v) {
		if (v == null) {
			return "@null";
		}
		if (v instanceof String) {
			String s = (String) v;
			if (_workspacePath != null && !_workspacePath.isEmpty() && s.startsWith(_workspacePath)) {
				s = WORKSPACE + s.substring(_workspacePath.length());
			}
			return "s:" + s.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
		}
		if (v instanceof Integer) {
			return "i:" + v;
		}
		if (v instanceof Long) {
			return "l:" + v;
		}
		if (v instanceof Double) {
			return "d:" + v;
		}
		if (v instanceof Float) {
			return "f:" + v;
		}
		if (v instanceof Boolean) {
			return "b:" + v;
		}
		if (v instanceof Character) {
			return "c:" + (int) (Character) v;
		}
		if (v instanceof Short) {
			return "h:" + v;
		}
		if (v instanceof Byte) {
			return "y:" + v;
		}
		if (v instanceof Enum) {
			return "e:" + ((Enum<?>) v).getDeclaringClass().getName() + "#" + ((Enum<?>) v).name();
		}
		return null;
	}
}
