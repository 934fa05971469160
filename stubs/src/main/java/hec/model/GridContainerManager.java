// Stand-in for the host framework's model types: a grid data object drawn on the map (its grid,
// extent, elevation range and drawing record), and whether it changed since it was saved.
package hec.model;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import hec.heclib.grid.GridInfo;
import hec.map.GridGlyphDataRecord;
import hec.map.WorldRect;
import hec.map.transform.CoordinateInfo;

public interface GridContainerManager
{
	CoordinateInfo getCoordinateInfo();

	GridInfo getGridInfo();

	double getMinimumElevation();

	double getMaximumElevation();

	WorldRect getExtent();

	GridGlyphDataRecord getDataRecord();

	void setDataRecord(GridGlyphDataRecord record);

	default boolean isModified()
	{
		return Boolean.TRUE.equals(Modified.FLAGS.get(this));
	}

	default void setModified(boolean modified)
	{
		Modified.FLAGS.put(this, modified);
	}

	/** The modified flags of the grid objects. */
	final class Modified
	{
		static final Map<GridContainerManager, Boolean> FLAGS = Collections.synchronizedMap(new WeakHashMap<GridContainerManager, Boolean>());

		private Modified()
		{
		}
	}
}
