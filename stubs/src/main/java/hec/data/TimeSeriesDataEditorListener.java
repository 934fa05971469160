// Stand-in for the host framework's time-series editor listener: what the editor asks its owner to do.
package hec.data;

import java.util.List;
import java.util.Map;

public interface TimeSeriesDataEditorListener<T extends java.io.Serializable> {
	void plot(List objects);

	void tabulate(List objects);

	/** The object as stored now; the object itself unless the owner reads it again. */
	default T reload(T object) {
		return object;
	}

	boolean save(T object);

	boolean saveAs(T object);

	int deleteValues(Map<T, TimeWindowMap> timeSeriesTimeWindowMap);
}
