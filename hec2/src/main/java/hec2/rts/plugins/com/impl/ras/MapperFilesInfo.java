package hec2.rts.plugins.com.impl.ras;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The output grid files of a plan's mapper results, filed by their type (the folder part of
 * their name, such as "Depth").
 */
class MapperFilesInfo
{
	private final Map<String, List<String>> _filesByType = new LinkedHashMap<>();

	void addFileForType(String type, String file)
	{
		_filesByType.computeIfAbsent(type == null ? "" : type, k -> new ArrayList<>()).add(file);
	}

	Set<String> getTypes()
	{
		return _filesByType.keySet();
	}

	List<String> getFilesForType(String type)
	{
		List<String> files = _filesByType.get(type);
		return files == null ? new ArrayList<>() : files;
	}

	int getNumberOfFiles()
	{
		int n = 0;
		for (List<String> files : _filesByType.values())
		{
			n += files.size();
		}
		return n;
	}
}
