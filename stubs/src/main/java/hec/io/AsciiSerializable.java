// Stand-in for the host framework's ASCII-serializable object: the serializers read and set
// the object's fields through these two methods.
package hec.io;

import java.lang.reflect.Field;

public interface AsciiSerializable {
	Object getFieldObject(Field field);

	boolean setFieldObject(Field field, Object value);
}
