// Stand-in for the host framework's model types: finds the shared data lists and the stream
// alignment of the open watershed.
package hec.model;

import java.util.HashMap;
import java.util.Map;

public class DataListLoader
{
	private static DataListLoader _loader = new DataListLoader();

	private final Map<String, CommonDataList> _lists = new HashMap<String, CommonDataList>();
	private StreamAlignment _alignment;

	public static DataListLoader getDataListLoader()
	{
		return _loader;
	}

	/** The open watershed's list of objects of the given class, else one created empty the first time. */
	public CommonDataList getCommonDataList(String className)
	{
		for (CommonDataList list : com.rma.model.Project.getCurrentProject().getManagerListForType(CommonDataList.class))
		{
			if (className.equals(list.getClassName()))
			{
				return list;
			}
		}
		return _lists.computeIfAbsent(className, CommonDataList::new);
	}

	public StreamAlignment getStreamAlignment()
	{
		return _alignment;
	}

	public void setStreamAlignment(StreamAlignment alignment)
	{
		_alignment = alignment;
	}
}
